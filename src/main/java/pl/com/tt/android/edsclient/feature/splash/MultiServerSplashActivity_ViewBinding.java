/*
 * Butter Knife binding that looks up tvBottomLoginInfo in the inflated view and assigns it to the
 * activity, then clears it again in unbind. findRequiredViewAsType throws if the id is missing or
 * the view is not a TextView.
 */
package pl.com.tt.android.edsclient.feature.splash;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.android.edsclient.R;

public class MultiServerSplashActivity_ViewBinding implements Unbinder {
  public MultiServerSplashActivity target;

  @UiThread
  public MultiServerSplashActivity_ViewBinding(MultiServerSplashActivity target, View source) {
    this.target = target;

    target.tvBottomLoginInfo = Utils.findRequiredViewAsType(source, R.id.tv_bottom_login_info, "field 'tvBottomLoginInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MultiServerSplashActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBottomLoginInfo = null;
  }
}
