package app.report;

import android.content.Context;
import android.content.Intent;

import pl.com.tt.android.edsclient.activity.BaseActivity;

import app.trend.model.GroupRecord;

/**
 * List entry for a point group, labelled with the group's name.
 */
public class PointGroupItem extends ListItem {
    
    public final GroupRecord group;
    
    public PointGroupItem(GroupRecord pointGroup) {
        super(pointGroup.getName(), ItemType.POINT_GROUP);
        this.group = pointGroup;
    }
    
    @Override
    public void bind(final Context context) {
        // Opens the groups screen on this group (by name until that screen is in the build).
        final Intent intent = new Intent().setClassName(context, BaseActivity.POINTS_GROUPS_SCREEN).putExtra("group_id_key", group.getId());
        context.startActivity(intent);
    }

}
