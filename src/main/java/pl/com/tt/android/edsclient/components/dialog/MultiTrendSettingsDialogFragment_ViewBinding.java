/*
 * Connects a MultiTrendSettingsDialogFragment to views in an inflated layout. The constructor
 * looks up each required id, casts the view, stores it in the fragment's fields, and hooks four
 * image views to the fragment's scale click handlers. unbind reverses this and may run only once
 * per binding; a second call throws. The four clickable views are also kept in this object's
 * fields, so their listeners can still be removed after the fragment's fields are cleared.
 */
package pl.com.tt.android.edsclient.components.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pl.com.tt.android.edsclient.R;

public class MultiTrendSettingsDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already cleared.
   */
  public MultiTrendSettingsDialogFragment target;

  public View viewScaleBbTb;

  public View viewScaleMinMax;

  public View viewScaleBbTbAll;

  public View viewScaleMinMaxAll;

  @UiThread
  public MultiTrendSettingsDialogFragment_ViewBinding(final MultiTrendSettingsDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // A missing id or wrong view type makes the lookup throw, with the quoted description in the
    // message.
    target.pbMTColors = Utils.findRequiredViewAsType(source, R.id.pbMTColors, "field 'pbMTColors'", ProgressBar.class);
    target.llMTPointsColors = Utils.findRequiredViewAsType(source, R.id.llMTPointsColors, "field 'llMTPointsColors'", LinearLayout.class);
    // The description names both the field and the click method, because this one view serves
    // both.
    view = Utils.findRequiredView(source, R.id.ivMTScaleBbTb, "field 'ivMTScaleBbTb' and method 'onScaleBbTbClick'");
    target.ivMTScaleBbTb = Utils.castView(view, R.id.ivMTScaleBbTb, "field 'ivMTScaleBbTb'", ImageView.class);
    viewScaleBbTb = view;
    // DebouncingOnClickListener filters rapid repeated clicks, so a fast double tap runs the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onScaleBbTbClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivMTScaleMinMax, "field 'ivMTScaleMinMax' and method 'onScaleMinMaxClick'");
    target.ivMTScaleMinMax = Utils.castView(view, R.id.ivMTScaleMinMax, "field 'ivMTScaleMinMax'", ImageView.class);
    viewScaleMinMax = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onScaleMinMaxClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivMTScaleBbTbAll, "field 'ivMTScaleBbTbAll' and method 'onScaleBbTbAllClick'");
    target.ivMTScaleBbTbAll = Utils.castView(view, R.id.ivMTScaleBbTbAll, "field 'ivMTScaleBbTbAll'", ImageView.class);
    viewScaleBbTbAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onScaleBbTbAllClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivMTScaleMinMaxAll, "field 'ivMTScaleMinMaxAll' and method 'onScaleMinMaxAllClick'");
    target.ivMTScaleMinMaxAll = Utils.castView(view, R.id.ivMTScaleMinMaxAll, "field 'ivMTScaleMinMaxAll'", ImageView.class);
    viewScaleMinMaxAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onScaleMinMaxAllClick();
      }
    });
    target.tvMTChosenIess = Utils.findRequiredViewAsType(source, R.id.tvMTChosenIess, "field 'tvMTChosenIess'", TextView.class);
    target.tvMTChosenIessServer = Utils.findRequiredViewAsType(source, R.id.tvMTChosenIessServer, "field 'tvMTChosenIessServer'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MultiTrendSettingsDialogFragment target = this.target;
    // The fragment reference is read into a local and cleared first, so a second unbind hits the
    // check above.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pbMTColors = null;
    target.llMTPointsColors = null;
    target.ivMTScaleBbTb = null;
    target.ivMTScaleMinMax = null;
    target.ivMTScaleBbTbAll = null;
    target.ivMTScaleMinMaxAll = null;
    target.tvMTChosenIess = null;
    target.tvMTChosenIessServer = null;

    // Removing the listeners drops the views' references to the fragment held by the click
    // handlers.
    viewScaleBbTb.setOnClickListener(null);
    viewScaleBbTb = null;
    viewScaleMinMax.setOnClickListener(null);
    viewScaleMinMax = null;
    viewScaleBbTbAll.setOnClickListener(null);
    viewScaleBbTbAll = null;
    viewScaleMinMaxAll.setOnClickListener(null);
    viewScaleMinMaxAll = null;
  }
}
