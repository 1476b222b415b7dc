/*
 * Fills the eight view fields of PointViewHolder from a source view and clears them on unbind.
 * ButterKnife.bind(this, view) in the holder's constructor finds this class by the holder's name
 * with _ViewBinding appended. A separate binding class fills the nested aggregation rows.
 */
package pl.com.tt.android.edsclient.components.adapters.pointgroup;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.EllipsizingTextView;
import pl.com.tt.android.edsclient.components.groups.ColoredFunctionView;

public class PointViewHolder_ViewBinding implements Unbinder {
    public PointViewHolder target;

    @UiThread
    public PointViewHolder_ViewBinding(PointViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the source lacks that id or holds a view of another type, naming
        // the field in the error, so a layout that drops one of these ids fails as soon as a
        // holder is created.
        target.cbSelection = Utils.findRequiredViewAsType(source,R.id.cb_common, "field 'cbSelection'", CheckBox.class);
        target.tvIess = Utils.findRequiredViewAsType(source,R.id.tv_iess, "field 'tvIess'", EllipsizingTextView.class);
        target.tvScale = Utils.findRequiredViewAsType(source,R.id.tv_scale, "field 'tvScale'", TextView.class);
        target.cfvColors = Utils.findRequiredViewAsType(source,R.id.cfvColors, "field 'cfvColors'", ColoredFunctionView.class);
        target.llScale = Utils.findRequiredViewAsType(source,R.id.llScale, "field 'llScale'", LinearLayout.class);
        target.erlAggregatedFunctions = Utils.findRequiredViewAsType(source,R.id.erlAggregatedFunctions, "field 'erlAggregatedFunctions'", LinearLayout.class);
        target.ivToggleButton = Utils.findRequiredViewAsType(source,R.id.ivToggleButton, "field 'ivToggleButton'", ImageView.class);
        target.flToggleButton = Utils.findRequiredViewAsType(source,R.id.flToggleButton, "field 'flToggleButton'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PointViewHolder target = this.target;
        // A second unbind throws; the target is cleared before its fields, so this binding keeps
        // no reference to the holder.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cbSelection = null;
        target.tvIess = null;
        target.tvScale = null;
        target.cfvColors = null;
        target.llScale = null;
        target.erlAggregatedFunctions = null;
        target.ivToggleButton = null;
        target.flToggleButton = null;
    }
}
