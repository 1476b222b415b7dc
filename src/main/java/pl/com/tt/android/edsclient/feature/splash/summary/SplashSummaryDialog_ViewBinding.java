/*
 * Butter Knife binding that assigns the summary dialog's RecyclerView and message TextView from
 * its view and nulls both on unbind. Each lookup throws if its id is missing or the view has the
 * wrong type, so the layout must contain both views.
 */
package pl.com.tt.android.edsclient.feature.splash.summary;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.android.edsclient.R;

public class SplashSummaryDialog_ViewBinding implements Unbinder {
  public SplashSummaryDialog target;

  @UiThread
  public SplashSummaryDialog_ViewBinding(SplashSummaryDialog target, View source) {
    this.target = target;

    target.rvSplashSummary = Utils.findRequiredViewAsType(source, R.id.rv_splash_summary, "field 'rvSplashSummary'", RecyclerView.class);
    target.tvSummaryDialogMessage = Utils.findRequiredViewAsType(source, R.id.tv_summary_dialog_message, "field 'tvSummaryDialogMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashSummaryDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled first, so a second unbind throws instead of clearing the fields again.
    this.target = null;

    target.rvSplashSummary = null;
    target.tvSummaryDialogMessage = null;
  }
}
