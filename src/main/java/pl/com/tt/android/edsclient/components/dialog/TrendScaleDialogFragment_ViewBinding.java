/*
 * Binds the three text views of a TrendScaleDialogFragment and sends clicks on its min/max and
 * BB/TB buttons to the matching handlers. The buttons are not fields on the fragment; they are
 * kept here only so that unbind can detach their listeners. unbind may run once per binding.
 */
package pl.com.tt.android.edsclient.components.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pl.com.tt.android.edsclient.R;

public class TrendScaleDialogFragment_ViewBinding implements Unbinder {
  public TrendScaleDialogFragment target;

  public View viewScaleBbTb;

  public View viewScaleMinMax;

  @UiThread
  public TrendScaleDialogFragment_ViewBinding(final TrendScaleDialogFragment target, View source) {
    this.target = target;

    View view;
    target.tvBBInScale = Utils.findRequiredViewAsType(source, R.id.tvBBInScale, "field 'tvBBInScale'", TextView.class);
    target.tvTBInScale = Utils.findRequiredViewAsType(source, R.id.tvTBInScale, "field 'tvTBInScale'", TextView.class);
    target.tvScaleIess = Utils.findRequiredViewAsType(source, R.id.tvScaleIess, "field 'tvScaleIess'", TextView.class);
    // Only the method is named in the description, because the fragment has no field for this
    // button.
    view = Utils.findRequiredView(source, R.id.btnScaleMinMax, "method 'onScaleMinMaxClick'");
    viewScaleMinMax = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onScaleMinMaxClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnScaleBbTb, "method 'onScaleBbTbClick'");
    viewScaleBbTb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onScaleBbTbClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TrendScaleDialogFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBBInScale = null;
    target.tvTBInScale = null;
    target.tvScaleIess = null;

    // Detaching the listeners removes the buttons' references to the fragment.
    viewScaleMinMax.setOnClickListener(null);
    viewScaleMinMax = null;
    viewScaleBbTb.setOnClickListener(null);
    viewScaleBbTb = null;
  }
}
