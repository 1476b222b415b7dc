package pl.com.tt.android.edsclient.feature.accountsettings;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.viewpageindicator.slidingtab.SlidingTabLayout;

/**
 * Binds stlAccount and vpAccount from the inflated layout. unbind() releases both fields.
 */
public class AccountActivity_ViewBinding implements Unbinder {
  public AccountActivity target;

  @UiThread
  public AccountActivity_ViewBinding(AccountActivity target, View source) {
    this.target = target;

    target.stlAccount = Utils.findRequiredViewAsType(source, R.id.stlAccount, "field 'stlAccount'", SlidingTabLayout.class);
    target.vpAccount = Utils.findRequiredViewAsType(source, R.id.vpAccount, "field 'vpAccount'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountActivity target = this.target;
    // unbind() may run only once. target is nulled before the fields are cleared, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stlAccount = null;
    target.vpAccount = null;
  }
}
