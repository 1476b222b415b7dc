/*
 * ButterKnife binding that fills the fragment's annotated view fields from the inflated layout and
 * clears them again on unbind. The constructor performs all the lookups against the source view,
 * and unbind nulls the same fields, leaving the binding unusable afterwards.
 */
package pl.com.tt.android.edsclient.fragment.graphics;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.overlay.RegionMapView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.android.edsclient.R;

public class GraphicsFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind, which sets it to null to mark the binding as cleared.
     */
    public GraphicsFragment target;

    @UiThread
    public GraphicsFragment_ViewBinding(GraphicsFragment target, View source) {
        this.target = target;

        target.graphicErrorDrawer = Utils.findRequiredViewAsType(source, R.id.slide_drawer_error, "field 'graphicErrorDrawer'", SlidingDrawer.class);
        target.graphicsAmazingView = Utils.findRequiredViewAsType(source, R.id.graphics_amazing_view, "field 'graphicsAmazingView'", RegionMapView.class);
        target.graphicProgressBar = Utils.findRequiredViewAsType(source, R.id.graphic_progress_bar, "field 'graphicProgressBar'", ProgressBar.class);
        // graphicsBorder is a plain View, so the untyped lookup is enough.
        target.graphicsBorder = Utils.findRequiredView(source, R.id.graphics_border, "field 'graphicsBorder'");
        target.graphicErrorMsg = Utils.findRequiredViewAsType(source, R.id.graphic_error_msg, "field 'graphicErrorMsg'", TextView.class);
        target.buttonNext = Utils.findRequiredViewAsType(source, R.id.button_next, "field 'buttonNext'", ImageButton.class);
        target.buttonPrevious = Utils.findRequiredViewAsType(source, R.id.button_previous, "field 'buttonPrevious'", ImageButton.class);
        target.buttonHome = Utils.findRequiredViewAsType(source, R.id.button_home, "field 'buttonHome'", ImageButton.class);
        target.btnBookmarks = Utils.findRequiredViewAsType(source, R.id.btn_bookmarks, "field 'btnBookmarks'", ImageButton.class);
        target.graphicActiveAreasBtn = Utils.findRequiredViewAsType(source, R.id.graphic_active_areas_btn, "field 'graphicActiveAreasBtn'", ImageButton.class);
        target.flHomeGraphic = Utils.findRequiredViewAsType(source, R.id.fl_home_graphic, "field 'flHomeGraphic'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GraphicsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.graphicErrorDrawer = null;
        target.graphicsAmazingView = null;
        target.graphicProgressBar = null;
        target.graphicsBorder = null;
        target.graphicErrorMsg = null;
        target.buttonNext = null;
        target.buttonPrevious = null;
        target.buttonHome = null;
        target.btnBookmarks = null;
        target.graphicActiveAreasBtn = null;
        target.flHomeGraphic = null;
    }
}
