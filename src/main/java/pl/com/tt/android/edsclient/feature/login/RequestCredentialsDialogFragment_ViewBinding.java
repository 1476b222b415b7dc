/*
 * Binds the credentials dialog's six views into the fragment's fields. It routes the login, skip
 * and cancel buttons through DebouncedClickListener to the fragment's matching handlers. The three
 * button views are held here, not in the fragment, so unbind can detach their listeners. unbind
 * nulls every bound field and listener, and a second call throws.
 */
package pl.com.tt.android.edsclient.feature.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.click.DebouncedClickListener;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import pl.com.tt.android.edsclient.R;

public class RequestCredentialsDialogFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  public RequestCredentialsDialogFragment target;

  public View loginView;

  public View skipView;

  public View cancelView;

  @UiThread
  public RequestCredentialsDialogFragment_ViewBinding(final RequestCredentialsDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has the wrong type; the quoted text names the field
    // in that error.
    target.tvConfigurationName = Utils.findRequiredViewAsType(source, R.id.tv_configuration_name, "field 'tvConfigurationName'", TextView.class);
    target.tvServerName = Utils.findRequiredViewAsType(source, R.id.tv_server_name, "field 'tvServerName'", TextView.class);
    target.tilConfigurationLogin = Utils.findRequiredViewAsType(source, R.id.til_configuration_login, "field 'tilConfigurationLogin'", TextInputLayout.class);
    target.tilConfigurationPassword = Utils.findRequiredViewAsType(source, R.id.til_configuration_password, "field 'tilConfigurationPassword'", TextInputLayout.class);
    target.etConfigurationLogin = Utils.findRequiredViewAsType(source, R.id.et_configuration_login, "field 'etConfigurationLogin'", EditText.class);
    target.etConfigurationPassword = Utils.findRequiredViewAsType(source, R.id.et_configuration_password, "field 'etConfigurationPassword'", EditText.class);
    // The description repeats the handler's name exactly as the fragment declares it, for use in
    // the error message.
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onLoginCLicked'");
    loginView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View clicked) {
        target.onLoginCLicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_skip, "method 'onSkipClicked'");
    skipView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View clicked) {
        target.onSkipClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancelClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View clicked) {
        target.onCancelClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RequestCredentialsDialogFragment target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvConfigurationName = null;
    target.tvServerName = null;
    target.tilConfigurationLogin = null;
    target.tilConfigurationPassword = null;
    target.etConfigurationLogin = null;
    target.etConfigurationPassword = null;

    // Removing the listeners drops the anonymous listeners, each of which holds the fragment.
    loginView.setOnClickListener(null);
    loginView = null;
    skipView.setOnClickListener(null);
    skipView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
