/*
 * Connects the PointItemViewHolder's name, description and value TextViews to the views with
 * matching ids in the row, after the base class has made its own bindings. unbind clears these
 * fields, then lets the base class clear its own. A second unbind throws IllegalStateException
 * because target2 is already null.
 */
package pl.com.tt.android.edsclient.components.adapters.points;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.list.AbstractSectioningViewHolder_ViewBinding;

public class PointsRecyclerViewAdapter$PointItemViewHolder_ViewBinding extends AbstractSectioningViewHolder_ViewBinding {
    public PointsRecyclerViewAdapter.PointItemViewHolder target2;

    @UiThread
    public PointsRecyclerViewAdapter$PointItemViewHolder_ViewBinding(PointsRecyclerViewAdapter.PointItemViewHolder target2, View source) {
        super(target2, source);

        this.target2 = target2;

        // findRequiredViewAsType fails with the quoted field name if the id is absent or the view
        // is not a TextView.
        target2.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target2.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        target2.tvValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'tvValue'", TextView.class);
    }

    @Override
    public void unbind() {
        PointsRecyclerViewAdapter.PointItemViewHolder target2 = this.target2;
        if (target2 == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target2 = null;

        target2.tvName = null;
        target2.tvDesc = null;
        target2.tvValue = null;

        super.unbind();
    }
}
