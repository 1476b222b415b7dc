package pl.com.tt.android.edsclient.feature.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.click.b_2;
import app.click.c_2;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;

import pl.com.tt.android.edsclient.R;

/**
 * Fills the dialog's view fields and wires its three buttons; unbind reverses both.
 */
public class RequestCredentialsDialogFragment_ViewBinding implements Unbinder {
  public RequestCredentialsDialogFragment target;

  public View loginView;

  public View skipView;

  public View cancelView;

  @UiThread
  public RequestCredentialsDialogFragment_ViewBinding(final RequestCredentialsDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.tvConfigurationName = c_2.e(source, R.id.tv_configuration_name, "field 'tvConfigurationName'", TextView.class);
    target.tvServerName = c_2.e(source, R.id.tv_server_name, "field 'tvServerName'", TextView.class);
    target.tilConfigurationLogin = c_2.e(source, R.id.til_configuration_login, "field 'tilConfigurationLogin'", TextInputLayout.class);
    target.tilConfigurationPassword = c_2.e(source, R.id.til_configuration_password, "field 'tilConfigurationPassword'", TextInputLayout.class);
    target.etConfigurationLogin = c_2.e(source, R.id.et_configuration_login, "field 'etConfigurationLogin'", EditText.class);
    target.etConfigurationPassword = c_2.e(source, R.id.et_configuration_password, "field 'etConfigurationPassword'", EditText.class);
    // The buttons have no fields on the dialog, so these references exist only to let unbind
    // remove their click listeners.
    view = c_2.d(source, R.id.btn_login, "method 'onLoginCLicked'");
    loginView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void c(View clicked) {
        target.onLoginCLicked();
      }
    });
    view = c_2.d(source, R.id.btn_skip, "method 'onSkipClicked'");
    skipView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void c(View clicked) {
        target.onSkipClicked();
      }
    });
    view = c_2.d(source, R.id.btn_cancel, "method 'onCancelClicked'");
    cancelView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void c(View clicked) {
        target.onCancelClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RequestCredentialsDialogFragment target = this.target;
    // A second unbind throws here, since target is cleared right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvConfigurationName = null;
    target.tvServerName = null;
    target.tilConfigurationLogin = null;
    target.tilConfigurationPassword = null;
    target.etConfigurationLogin = null;
    target.etConfigurationPassword = null;

    // After this, clicks no longer reach the dialog, whose view fields are already null.
    loginView.setOnClickListener(null);
    loginView = null;
    skipView.setOnClickListener(null);
    skipView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
