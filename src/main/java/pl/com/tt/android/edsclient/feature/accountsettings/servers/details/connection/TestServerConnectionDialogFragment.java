/*
 * Shows a dialog where the user enters a login and password to test a server, and it cannot be
 * closed by back press or an outside touch. After every text change, both fields are trimmed,
 * written into one CredentialDto and passed to the presenter, and the login button is
 * re-evaluated. The login button clears old errors and runs Saripaar validation; on success the
 * credentials are saved again, the listener is asked to log in and the dialog closes. Simple
 * connect and cancel notify the listener and close without validating. On resume the fields are
 * refilled from the presenter's TestConnectionData, so the listener must be set before the dialog
 * resumes.
 */
package pl.com.tt.android.edsclient.feature.accountsettings.servers.details.connection;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import app.model.CredentialDto;
import app.report.AppUtils;

import java.io.Serializable;
import java.util.List;

import ui.filter.TextInputErrorWatcher;

import pl.com.tt.android.edsclient.EdsClientApplication;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.utils.SaripaarLayoutDataAdapters;
import pl.com.tt.android.edsclient.feature.accountsettings.servers.details.ServerDetailsPresenter;

public class TestServerConnectionDialogFragment extends DialogFragment implements Validator.ValidationListener {

    public String title;
    /**
     * A single instance is reused for every save, so the presenter is handed this same object each
     * time.
     */
    public CredentialDto credentials = new CredentialDto();
    public Validator validator;

    @BindView(R.id.tilConfigurationLogin)
    @NotEmpty(trim = true)
    public TextInputLayout tilConfigurationLogin;
    @BindView(R.id.tilConfigurationPassword)
    @NotEmpty(trim = true)
    public TextInputLayout tilConfigurationPassword;
    @BindView(R.id.etConfigurationLogin)
    public EditText etConfigurationLogin;
    @BindView(R.id.etConfigurationPassword)
    public EditText etConfigurationPassword;
    @BindView(R.id.btLoginFull)
    public Button btLoginFull;
    @BindView(R.id.btSimpleTestConnect)
    public Button btSimpleTestConnect;
    @BindView(R.id.tvDialogTitle)
    public TextView tvDialogTitle;

    /**
     * Must be set through setListener before the dialog resumes, because onResume, every text
     * change and each button reach the presenter through it.
     */
    public Listener listener;

    /**
     * Implementations decide what each request does. getPresenter supplies the presenter whose
     * TestConnectionData this dialog reads and writes.
     */
    public interface Listener extends Serializable {
        void onLoginRequested();

        void onCancel();

        void onSimpleConnectRequested();

        ServerDetailsPresenter getPresenter();
    }

    /**
     * The title travels in the arguments bundle under dialog_title_arg and is read back in
     * onCreate; a null title hides the title view.
     */
    public static TestServerConnectionDialogFragment newInstance(String title) {

        TestServerConnectionDialogFragment f = new TestServerConnectionDialogFragment();
        Bundle args = new Bundle();
        args.putString("dialog_title_arg", title);
        f.setArguments(args);

        return f;
    }

    @NonNull
    public final CredentialDto getCredentials() {
        return listener.getPresenter().getTestConnectionData().getCredentialDto();
    }

    @OnClick
    public void onCancelClicked() {
        listener.onCancel();
        dismiss();
    }

    @OnClick
    public void onSimpleConnect() {
        listener.onSimpleConnectRequested();
        dismiss();
    }

    @OnClick
    public void onLoginCLicked() {
        clearErrors();
        // The outcome arrives through onValidationSucceeded or onValidationFailed, which this
        // fragment registered as the listener.
        validator.validate();
    }

    public final void setupValidator() {
        validator = new Validator(this);
        validator.setValidationListener(this);
        validator.registerAdapter(TextInputLayout.class, new SaripaarLayoutDataAdapters.TextInputLayoutDataAdapter());
    }

    /**
     * Enabled when at least one field has text. For example, login "a" with an empty password
     * enables the button, and validation then flags the empty password.
     */
    public final void updateLoginButton() {
        String login = tilConfigurationLogin.getEditText()
                .getText()
                .toString();
        String password = tilConfigurationPassword.getEditText()
                .getText()
                .toString();

        btLoginFull.setEnabled(login.length() != 0 || password.length() != 0);
    }

    /**
     * Values are trimmed before they are stored, so " admin " is saved as "admin". Because this
     * runs after every edit, the presenter holds the text as of the last change.
     */
    public final void saveCredentials() {
        credentials.setLogin(AppUtils.getLayoutText(tilConfigurationLogin)
                .trim());
        credentials.setPassword(AppUtils.getLayoutText(tilConfigurationPassword)
                .trim());

        listener.getPresenter()
                .setCredentials(credentials);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public final void setupTextWatchers() {
        etConfigurationLogin.addTextChangedListener(new FieldTextWatcher(tilConfigurationLogin));
        etConfigurationPassword.addTextChangedListener(new FieldTextWatcher(tilConfigurationPassword));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdsClientApplication.appComponent.injectConnectionDialog(this);

        // Together with setCanceledOnTouchOutside(false) below, this means only the buttons
        // dismiss the dialog, and login does so only after validation passes.
        setCancelable(false);
        if (getArguments() != null) {
            title = getArguments().getString("dialog_title_arg");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        @SuppressLint("InflateParams") View view = View.inflate(getActivity(), R.layout.fragment_test_connection, null);
        // Binding has to come before setupValidator and setupTextWatchers, which both use the
        // bound views.
        ButterKnife.bind(this, view);

        setupValidator();
        setupTextWatchers();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialog).setView(view)
                .setCancelable(false);

        if (title != null) {
            tvDialogTitle.setText(title);
        } else {
            tvDialogTitle.setVisibility(View.GONE);
        }

        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calling setText fires the text watchers, which save the trimmed values back to the
        // presenter and update the login button.
        CredentialDto credentials = getCredentials();
        etConfigurationLogin.setText(credentials.getLogin());
        etConfigurationPassword.setText(credentials.getPassword());
    }

    @Override
    public void onValidationSucceeded() {
        // Saves once more so the presenter holds the latest trimmed values before the login is
        // requested.
        saveCredentials();
        listener.onLoginRequested();
        dismiss();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Errors from an earlier run are cleared first. Each failing layout then shows its
        // collated message, and failing views that are not a TextInputLayout get no message.
        clearErrors();
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getActivity());

            if (view instanceof TextInputLayout) {
                ((TextInputLayout) view).setErrorEnabled(true);
                ((TextInputLayout) view).setError(message);
            }
        }
    }

    public final void clearErrors() {
        clearError(tilConfigurationLogin);
        clearError(tilConfigurationPassword);
    }

    public final void clearError(TextInputLayout til) {
        til.setErrorEnabled(false);
        til.setError(null);
    }

    /**
     * On top of its base behaviour for the layout passed in, this watcher saves the credentials
     * and refreshes the login button after every edit.
     */
    public class FieldTextWatcher extends TextInputErrorWatcher {
        public FieldTextWatcher(TextInputLayout layoutToErase) {
            super(layoutToErase);
        }

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            saveCredentialsFromText(TestServerConnectionDialogFragment.this);
            updateButtonState(TestServerConnectionDialogFragment.this);
        }
    }

    /**
     * Static helpers called from the watcher, which forward to the fragment's instance methods.
     */
    public static void updateButtonState(TestServerConnectionDialogFragment fragment) {
        fragment.updateLoginButton();
    }

    public static void saveCredentialsFromText(TestServerConnectionDialogFragment fragment) {
        fragment.saveCredentials();
    }
}
