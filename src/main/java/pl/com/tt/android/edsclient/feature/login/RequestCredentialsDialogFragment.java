/*
 * Shows a dialog that asks for a login and password for a named configuration and server, and
 * reports the user's choice to a CredentialsListener. newInstance puts both names and the listener
 * into the fragment arguments, and onCreate reads them back. onCreateDialog inflates the layout
 * and binds the views, then sets up validation, fills the labels and adds error-clearing watchers;
 * each of those steps needs the bound views. A login click clears old errors and runs Saripaar
 * validation. Success builds a trimmed CredentialDto, calls the listener and dismisses, while
 * failure shows messages on the input layouts. Skip and cancel call their listener method and then
 * dismiss.
 */
package pl.com.tt.android.edsclient.feature.login;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.model.CredentialDto;
import app.report.AppUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.io.Serializable;
import java.util.List;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.utils.SaripaarLayoutDataAdapters;

import ui.filter.TextInputErrorWatcher;

public class RequestCredentialsDialogFragment extends DialogFragment implements Validator.ValidationListener {

  /**
   * Extends Serializable so it can travel in the argument Bundle; an implementation must be
   * serializable for putSerializable to succeed.
   */
  public interface CredentialsListener extends Serializable {

    void onSkip();

    void onCredentialsEntered(CredentialDto credentialDto);

    void onCancel();
  }

  @BindView(R.id.tv_configuration_name)
  public TextView tvConfigurationName;
  @BindView(R.id.tv_server_name)
  public TextView tvServerName;
  @BindView(R.id.til_configuration_login)
  @NotEmpty(trim = true)
  public TextInputLayout tilConfigurationLogin;
  @BindView(R.id.til_configuration_password)
  @NotEmpty(trim = true)
  public TextInputLayout tilConfigurationPassword;
  @BindView(R.id.et_configuration_login)
  public EditText etConfigurationLogin;
  @BindView(R.id.et_configuration_password)
  public EditText etConfigurationPassword;

  private static final String CURRENT_SERVER_NAME_ARG = "current_server_name_arg";
  private static final String ACCOUNT_CONFIG_NAME_ARG = "account_config_name_arg";
  private static final String DIALOG_LISTENER_ARG = "dialog_listener_arg";

  /**
   * Created in onCreateDialog; it is null before the dialog is built.
   */
  public Validator validator;
  public String configurationName;
  public String serverName;
  /**
   * Read from the arguments in onCreate; each button handler calls it without a null check.
   */
  public CredentialsListener listener;

  public static RequestCredentialsDialogFragment newInstance(String accountConfigName, String serverName, CredentialsListener listener) {
    RequestCredentialsDialogFragment fragment = new RequestCredentialsDialogFragment();
    Bundle args = new Bundle();
    args.putString(ACCOUNT_CONFIG_NAME_ARG, accountConfigName);
    args.putString(CURRENT_SERVER_NAME_ARG, serverName);
    args.putSerializable(DIALOG_LISTENER_ARG, listener);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Back presses no longer dismiss the dialog, so it closes only through one of the three
    // buttons.
    setCancelable(false);
    if(getArguments() != null) {
      configurationName = getArguments().getString(ACCOUNT_CONFIG_NAME_ARG);
      serverName = getArguments().getString(CURRENT_SERVER_NAME_ARG);
      listener = (CredentialsListener) getArguments().getSerializable(DIALOG_LISTENER_ARG);
    }
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    View dialogContent = View.inflate(getActivity(), R.layout.fragment_dialog_login, null);
    // Fills the @BindView fields and hooks up the @OnClick methods; the three calls below use
    // those fields, so they must come after it.
    ButterKnife.bind(this, dialogContent);
    setupValidator();
    showServerInfo();
    addClearErrorWatchers();

    Dialog dialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
        .setView(dialogContent)
        .setCancelable(false)
        .create();
    // Touches outside the dialog do not dismiss it either.
    dialog.setCanceledOnTouchOutside(false);
    return dialog;
  }

  @Override
  public void onValidationFailed(List<ValidationError> errors) {
    // Clears every field first, so a field that is valid now loses an old message.
    clearErrors();
    for (ValidationError error : errors) {
      View view = error.getView();
      String message = error.getCollatedErrorMessage(getActivity());
      // Display error messages ;)
      if (view instanceof TextInputLayout) {
        ((TextInputLayout) view).setErrorEnabled(true);
        ((TextInputLayout) view).setError(message);
      }
    }
  }

  @Override
  public void onValidationSucceeded() {
    CredentialDto credentialDto = new CredentialDto();
    // Trimmed the same way the validator judged it, so " joe " is sent as "joe".
    credentialDto.setLogin(AppUtils.getLayoutText(tilConfigurationLogin).trim());
    credentialDto.setPassword(AppUtils.getLayoutText(tilConfigurationPassword).trim());
    listener.onCredentialsEntered(credentialDto);
    // Dismissed only after the listener has the credentials.
    dismiss();
  }

  @OnClick(R.id.btn_login)
  public void onLoginCLicked() {
    clearErrors();
    // The result arrives through onValidationSucceeded or onValidationFailed, via the listener set
    // in setupValidator.
    validator.validate();
  }

  @OnClick(R.id.btn_skip)
  public void onSkipClicked() {
    listener.onSkip();
    dismiss();
  }

  @OnClick(R.id.btn_cancel)
  public void onCancelClicked() {
    listener.onCancel();
    dismiss();
  }

  public final void clearErrors() {
    clearError(tilConfigurationLogin);
    clearError(tilConfigurationPassword);
  }

  public final void clearError(TextInputLayout textInputLayout) {
    // Both calls together leave the layout with no message shown.
    textInputLayout.setErrorEnabled(false);
    textInputLayout.setError(null);
  }

  public final void setupValidator() {
    validator = new Validator(this);
    validator.setValidationListener(this);
    // Without this adapter, Saripaar could not read the @NotEmpty fields, which are typed
    // TextInputLayout rather than EditText.
    validator.registerAdapter(TextInputLayout.class, new SaripaarLayoutDataAdapters.TextInputLayoutDataAdapter());
  }

  public final void showServerInfo() {
    tvConfigurationName.setText(configurationName);
    tvServerName.setText(serverName);
  }

  public final void addClearErrorWatchers() {
    // Each watcher is given the layout that shows errors for its own edit text.
    etConfigurationLogin.addTextChangedListener(new TextInputErrorWatcher(tilConfigurationLogin));
    etConfigurationPassword.addTextChangedListener(new TextInputErrorWatcher(tilConfigurationPassword));
  }
}
