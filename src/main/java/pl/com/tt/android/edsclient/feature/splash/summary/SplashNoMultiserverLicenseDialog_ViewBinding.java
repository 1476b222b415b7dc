/*
 * Butter Knife binding that assigns tvSummaryDialogMessage from the dialog's inflated view and
 * nulls it on unbind. The lookup throws if the id is missing or the view is not a TextView.
 */
package pl.com.tt.android.edsclient.feature.splash.summary;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.android.edsclient.R;

public class SplashNoMultiserverLicenseDialog_ViewBinding implements Unbinder {
  public SplashNoMultiserverLicenseDialog target;

  @UiThread
  public SplashNoMultiserverLicenseDialog_ViewBinding(SplashNoMultiserverLicenseDialog target,
      View source) {
    this.target = target;

    target.tvSummaryDialogMessage = Utils.findRequiredViewAsType(source, R.id.tv_summary_dialog_message, "field 'tvSummaryDialogMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashNoMultiserverLicenseDialog target = this.target;
    // A repeated unbind throws, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSummaryDialogMessage = null;
  }
}
