/*
 * A list entry for a search point that, when bound, shows the point-actions dialog for the point
 * and its category.
 */
package app.report;

import android.content.Context;

import app.dialog.PointActionsDialogFragment;
import app.model.ServerDto;

import pl.com.tt.android.edsclient.activity.SearchActivity;

public class PointItem extends ListItem {

    public final ServerDto category;

    public PointItem(String pointID, ServerDto category) {
        super(pointID, ItemType.POINT);
        this.category = category;
    }
    
    @Override
    public void bind(final Context context) {
        // The cast requires that the context be a SearchActivity, and any other context throws
        // ClassCastException.
        PointActionsDialogFragment.newInstance(this, category).show(((SearchActivity)context).getSupportFragmentManager(), "search_point_dialog_tag");    
    }

}
