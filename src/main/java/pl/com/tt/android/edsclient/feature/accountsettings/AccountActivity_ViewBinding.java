package pl.com.tt.android.edsclient.feature.accountsettings;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import app.click.c_2;

import butterknife.Unbinder;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.viewpageindicator.slidingtab.SlidingTabLayout;

/**
 * Binds stlAccount and vpAccount from the inflated layout. a() releases both fields.
 */
public class AccountActivity_ViewBinding implements Unbinder {
  public AccountActivity target;

  @UiThread
  public AccountActivity_ViewBinding(AccountActivity target, View source) {
    this.target = target;

    target.stlAccount = c_2.e(source, R.id.stlAccount, "field 'stlAccount'", SlidingTabLayout.class);
    target.vpAccount = c_2.e(source, R.id.vpAccount, "field 'vpAccount'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void a() {
    AccountActivity target = this.target;
    // a() may run only once. target is nulled before the fields are cleared, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stlAccount = null;
    target.vpAccount = null;
  }
}
