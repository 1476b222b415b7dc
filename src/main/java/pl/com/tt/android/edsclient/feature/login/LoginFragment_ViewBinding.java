/*
 * Binds the login layout's views into a LoginFragment's fields and wires three listeners: the two
 * checkboxes forward their new checked state, and the login button's clicks go through a
 * DebouncedClickListener. The constructor must run before the fragment touches those fields.
 * unbind clears the fields and detaches the listeners, and a second call throws. The views that
 * carry listeners are held in this object's own fields so unbind can still reach them after the
 * fragment's references are gone.
 */
package pl.com.tt.android.edsclient.feature.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.click.DebouncedClickListener;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import pl.com.tt.android.edsclient.R;

public class LoginFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled first thing in unbind; a null value means the bindings were
   * already cleared.
   */
  public LoginFragment target;

  /**
   * The fragment has no field for the login button, so it is kept here only so unbind can remove
   * its click listener.
   */
  public View logInView;

  public View sameForAllServersView;

  public View rememberLoginPasswordView;

  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.spConfigurations = Utils.findRequiredViewAsType(source, R.id.sp_configurations, "field 'spConfigurations'", Spinner.class);
    target.tvServersList = Utils.findRequiredViewAsType(source, R.id.tv_servers_list, "field 'tvServersList'", TextView.class);
    // One lookup serves both the field and the listener, so the description names both for the
    // error message.
    view = Utils.findRequiredView(source, R.id.cb_remember_login_password, "field 'cbRememberLoginPassword' and method 'onRememberCheckedChanged'");
    target.cbRememberLoginPassword = Utils.castView(view, R.id.cb_remember_login_password, "field 'cbRememberLoginPassword'", CheckBox.class);
    // Kept so unbind can detach the change listener after the fragment's field is nulled.
    rememberLoginPasswordView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The fragment receives only the new state; the CompoundButton argument is dropped.
        target.onRememberCheckedChanged(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_same_for_all_servers, "field 'cbSameForAllServers' and method 'onAllServersCheckChanged'");
    target.cbSameForAllServers = Utils.castView(view, R.id.cb_same_for_all_servers, "field 'cbSameForAllServers'", CheckBox.class);
    sameForAllServersView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onAllServersCheckChanged(isChecked);
      }
    });
    target.tilConfigurationLogin = Utils.findRequiredViewAsType(source, R.id.til_configuration_login, "field 'tilConfigurationLogin'", TextInputLayout.class);
    target.tilConfigurationPassword = Utils.findRequiredViewAsType(source, R.id.til_configuration_password, "field 'tilConfigurationPassword'", TextInputLayout.class);
    target.etConfigurationLogin = Utils.findRequiredViewAsType(source, R.id.et_configuration_login, "field 'etConfigurationLogin'", EditText.class);
    target.etConfigurationPassword = Utils.findRequiredViewAsType(source, R.id.et_configuration_password, "field 'etConfigurationPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onLogInClicked'");
    logInView = view;
    // Clicks reach the fragment only through onDebouncedClick, not a plain onClick override.
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View clicked) {
        target.onLogInClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    // A second unbind fails here instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spConfigurations = null;
    target.tvServersList = null;
    target.cbRememberLoginPassword = null;
    target.cbSameForAllServers = null;
    target.tilConfigurationLogin = null;
    target.tilConfigurationPassword = null;
    target.etConfigurationLogin = null;
    target.etConfigurationPassword = null;

    ((CompoundButton) rememberLoginPasswordView).setOnCheckedChangeListener(null);
    rememberLoginPasswordView = null;
    ((CompoundButton) sameForAllServersView).setOnCheckedChangeListener(null);
    sameForAllServersView = null;
    logInView.setOnClickListener(null);
    logInView = null;
  }
}
