/*
 * Fills and clears the four row fields of PointViewHolder.AggregationFunctionsViewHolder;
 * ButterKnife.bind on that holder finds this class by the holder's binary class name with
 * _ViewBinding appended.
 */
package pl.com.tt.android.edsclient.components.adapters.pointgroup;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.groups.TabularRowView;

public class PointViewHolder$AggregationFunctionsViewHolder_ViewBinding implements Unbinder {
    public PointViewHolder.AggregationFunctionsViewHolder target;

    @UiThread
    public PointViewHolder$AggregationFunctionsViewHolder_ViewBinding(PointViewHolder.AggregationFunctionsViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the source has no view with that id or the view is of another
        // type; the quoted field name goes into that error.
        target.trvVal = Utils.findRequiredViewAsType(source,R.id.trvVal, "field 'trvVal'", TabularRowView.class);
        target.trvAvg = Utils.findRequiredViewAsType(source,R.id.trvAvg, "field 'trvAvg'", TabularRowView.class);
        target.trvMin = Utils.findRequiredViewAsType(source,R.id.trvMin, "field 'trvMin'", TabularRowView.class);
        target.trvMax = Utils.findRequiredViewAsType(source,R.id.trvMax, "field 'trvMax'", TabularRowView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PointViewHolder.AggregationFunctionsViewHolder target = this.target;
        // unbind works once: the target reference is dropped first, and a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.trvVal = null;
        target.trvAvg = null;
        target.trvMin = null;
        target.trvMax = null;
    }
}
