/*
 * A list entry for a point group that, when bound, opens the groups screen for that group's id.
 */
package app.report;

import android.content.Context;
import android.content.Intent;


import app.trend.model.GroupRecord;
import pl.com.tt.android.edsclient.activity.PointsGroupsActivity;

public class PointGroupItem extends ListItem {
    
    public final GroupRecord group;
    
    public PointGroupItem(GroupRecord pointGroup) {
        super(pointGroup.getName(), ItemType.POINT_GROUP);
        this.group = pointGroup;
    }
    
    @Override
    public void bind(final Context context) {
        final Intent intent = new PointsGroupsActivity.PointsGroupsIntent(context, group.getId());
        context.startActivity(intent);
    }

}
