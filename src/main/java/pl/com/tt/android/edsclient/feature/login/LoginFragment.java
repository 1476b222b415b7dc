/*
 * MVP login form whose presenter, an AccountPresenter created in createPresenter, drives the view
 * through the SettingsView callbacks: account list, server list, checkboxes and field errors. On a
 * fresh start onViewCreated asks the presenter to load servers; after recreation it restores the
 * spinner from saved state. Picking an account in the spinner tells the presenter and clears field
 * errors. Pressing log in runs Saripaar validation, and on success proceedToLogin resets the
 * session, stores the selection and starts either the multi-server or the single-server splash
 * before finishing the activity.
 */
package pl.com.tt.android.edsclient.feature.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import app.model.AccountConfigDto;
import app.model.AccountServerCredentialDto;
import app.model.CredentialDto;

import app.prefs.PreferenceStore;
import app.base.ConnectionController;
import app.base.MvpFragment;
import app.presenter2.AccountPresenter;
import app.presenter2.ConnectionView;
import app.presenter2.SettingsView;
import app.report.AppUtils;
import ui.filter.MapSelectionPoint;
import dagger.android.support.AndroidSupportInjection;

import java.util.ArrayList;
import java.util.List;

import pl.com.tt.android.edsclient.EdsClientApplication;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.activity.Splash2Activity;
import pl.com.tt.android.edsclient.components.utils.SaripaarLayoutDataAdapters;
import pl.com.tt.android.edsclient.feature.splash.MultiServerSplashActivity;

public class LoginFragment extends MvpFragment<ConnectionView> implements SettingsView, Validator.ValidationListener {

    /**
     * Same value as the account-settings request code used in LoginActivity's options menu.
     */
    private static final int SELECT_ACCOUNT_REQUEST = 12;
    private static final String KEY_SPINNER_ITEMS = "spinner_items";
    private static final String KEY_SPINNER_SELECTED_POSITION = "selected_item_position";

    /**
     * Kept alongside the adapter so onSaveInstanceState can store the list and position.
     */
    public List<String> spinnerItems;
    public int selectedPosition;
    public Validator validator;
    public ArrayAdapter<String> configurationsAdapter;
    public PreferenceStore settings;
    public ConnectionController sessionManager;
    @BindView(R.id.et_configuration_login) public EditText etConfigurationLogin;
    @BindView(R.id.et_configuration_password) public EditText etConfigurationPassword;
    /**
     * Saripaar rejects these layouts when empty after trimming, so whitespace-only input fails.
     * Their text is read through the adapter registered in setupValidator.
     */
    @BindView(R.id.til_configuration_login) @NotEmpty(trim = true) public TextInputLayout tilConfigurationLogin;
    @BindView(R.id.til_configuration_password) @NotEmpty(trim = true) public TextInputLayout tilConfigurationPassword;
    @BindView(R.id.tv_servers_list) public TextView tvServersList;
    @BindView(R.id.cb_remember_login_password) public CheckBox cbRememberLoginPassword;
    @BindView(R.id.cb_same_for_all_servers) public CheckBox cbSameForAllServers;
    @BindView(R.id.sp_configurations) public Spinner spConfigurations;

    public LoginFragment() {
        // Defaults let onSaveInstanceState run before the presenter has ever called
        // showConfigurations.
        this.spinnerItems = new ArrayList();
        this.selectedPosition = 0;
    }

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_log_in;
    }

    @Override
    public int getPresenterId() {
        return R.id.account_presenter;
    }

    @Override
    public void showConfigurations(List<String> accounts, int selectedPosition) {
        this.spinnerItems = accounts;
        this.selectedPosition = selectedPosition;
        this.configurationsAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_spinner_account);
        this.configurationsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.spConfigurations.setAdapter(this.configurationsAdapter);
        this.configurationsAdapter.addAll(accounts);
        this.spConfigurations.setSelection(this.selectedPosition);
        this.spConfigurations.setOnItemSelectedListener(this.itemSelectedListener);
    }

    @Override
    public void setCheckboxesEnabled(boolean enabled) {
        this.cbSameForAllServers.setEnabled(enabled);
        this.cbRememberLoginPassword.setEnabled(enabled);
    }

    public final void clearErrors() {
        clearLayoutError(this.tilConfigurationLogin);
        clearLayoutError(this.tilConfigurationPassword);
    }

    public final void clearLayoutError(TextInputLayout textInputLayout) {
        // Disables the error state and also removes the message, so no stale text stays under the
        // field.
        textInputLayout.setErrorEnabled(false);
        textInputLayout.setError(null);
    }

    /**
     * Login and password are both trimmed, matching the trimmed NotEmpty check that passed.
     */
    public final CredentialDto buildCredentials() {
        CredentialDto credentialDto = new CredentialDto();
        credentialDto.setLogin(AppUtils.getLayoutText(this.tilConfigurationLogin).trim());
        credentialDto.setPassword(AppUtils.getLayoutText(this.tilConfigurationPassword).trim());
        return credentialDto;
    }

    @Override
    public ConnectionView createPresenter() {
        return new AccountPresenter();
    }

    public final void setupValidator() {
        // The Validator scans this fragment's annotated fields, so it must be created after the
        // views are bound. Registering the adapter lets it read text from TextInputLayout.
        this.validator = new Validator(this);
        this.validator.setValidationListener(this);
        this.validator.registerAdapter(TextInputLayout.class, new SaripaarLayoutDataAdapters.TextInputLayoutDataAdapter());
    }

    @Override
    public void setRememberPassword(boolean isChecked) {
        this.cbRememberLoginPassword.setChecked(isChecked);
    }

    @Override
    public void showLoginError(String error) {
        // Puts the given string into the login field through AppUtils and moves the cursor to the
        // end of it.
        AppUtils.setLayoutText(this.tilConfigurationLogin, error);
        AppUtils.moveCursorToEnd(this.tilConfigurationLogin);
    }

    public final void setupTextWatchers() {
        this.etConfigurationLogin.addTextChangedListener(new MapSelectionPoint(this.tilConfigurationLogin));
        this.etConfigurationPassword.addTextChangedListener(new MapSelectionPoint(this.tilConfigurationPassword));
    }

    @Override
    public void setSameForAllServersChecked(boolean z) {
        this.cbSameForAllServers.setChecked(z);
    }

    public final void proceedToLogin() {
        // Does nothing unless the selected account has both a configuration and server
        // credentials.
        AccountServerCredentialDto selectedAccount = getPresenter().getSelectedAccount();
        if (selectedAccount.getAccountConfig() != null && selectedAccount.getServerCredentials() != null) {
            // The session is reset before the new configuration is set, so nothing from an earlier
            // login carries over.
            this.sessionManager.reset();
            this.sessionManager.setLoggedConfiguration(selectedAccount);

            // Stores the account id and its remember flag under the given preference keys.
            settings.putLong2("sp_selected_account_id", selectedAccount.getAccountConfig().getId());
            settings.putBoolean2("sp_selected_account_id_auto_login", selectedAccount.getAccountConfig().isRemember());
            Intent intent;
            // Uses the multi-server splash unless there is exactly one server credential and the
            // account is not generic. With three servers, it passes the account id and form
            // credentials to MultiServerSplashActivity; with one non-generic server, it uses the
            // single-server path below.
            if (selectedAccount.getServerCredentials().size() != 1 || selectedAccount.getAccountConfig().isGenericMode()) {
                AccountConfigDto accountConfig = selectedAccount.getAccountConfig();
                intent = new MultiServerSplashActivity.MultiServerSplashIntent(getActivity(), accountConfig.getId(), buildCredentials());
            } else {
                EdsClientApplication.setLastTag(selectedAccount.getAccountConfig().getName());
                // The single server is queued for login, and the credentials typed in the form are
                // mapped to it.
                AccountServerCredentialDto.ServerCredentialDto serverCredentialDto = selectedAccount.getServerCredentials().iterator().next();
                this.sessionManager.getAllServersToLogIn().add(serverCredentialDto.getServerDto());
                this.sessionManager.getTempCredentials().put(serverCredentialDto.getServerDto(), buildCredentials());
                intent = new Intent(getContext(), Splash2Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Sets an OK result on the hosting activity and clears the static foreground flag
                // before leaving.
                getActivity().setResult(-1, intent);
                ((LoginActivity) getActivity()).setInForeground(false);
            }
            // Both branches start the chosen splash and then finish the hosting activity.
            startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public void setFieldsEnabled(boolean enabled) {
        this.tilConfigurationLogin.setEnabled(enabled);
        this.tilConfigurationPassword.setEnabled(enabled);
    }

    @Override
    public void showServersList(String str) {
        this.tvServersList.setText(str);
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Reloads servers when account settings, opened by LoginActivity with this code, returns
        // OK.
        if (i == SELECT_ACCOUNT_REQUEST && i2 == -1) {
            getPresenter().loadServers();
        }
    }

    @OnCheckedChanged
    public void onAllServersCheckChanged(boolean isChecked) {
        // Passes the "same for all servers" checkbox state to the presenter's setMobileEnabled.
        getPresenter().setMobileEnabled(isChecked);
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach so injected fields exist before any later lifecycle
        // code uses them.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @OnClick
    public void onLogInClicked() {
        // The result arrives asynchronously in onValidationSucceeded or onValidationFailed.
        this.validator.validate();
    }

    @OnCheckedChanged
    public void onRememberCheckedChanged(boolean isChecked) {
        // Passes the "remember" checkbox state to the presenter's setWifiEnabled.
        getPresenter().setWifiEnabled(isChecked);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, in addition to the first-creation load in onViewCreated.
        getPresenter().loadServers();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast requires spinnerItems to be an ArrayList, as the constructor's default is; a
        // list of another type from the presenter would fail here.
        outState.putStringArrayList(KEY_SPINNER_ITEMS, (ArrayList) this.spinnerItems);
        outState.putInt(KEY_SPINNER_SELECTED_POSITION, this.selectedPosition);
    }

    @Override
    public void onValidationFailed(List<ValidationError> list) {
        // All field errors are cleared first, then set again only for failing views that are
        // TextInputLayouts.
        clearErrors();
        for (ValidationError validationError : list) {
            View view = validationError.getView();
            String collatedErrorMessage = validationError.getCollatedErrorMessage(getActivity());
            if (view instanceof TextInputLayout) {
                TextInputLayout textInputLayout = (TextInputLayout) view;
                textInputLayout.setErrorEnabled(true);
                textInputLayout.setError(collatedErrorMessage);
            }
        }
    }

    @Override
    public void onValidationSucceeded() {
        clearErrors();
        if (getView() != null) {
            // Shows the confirmation only while the fragment still has a view; login goes ahead
            // either way.
            Snackbar.make(getView(), "Validated", -1).show();
        }
        proceedToLogin();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupValidator();
        setupTextWatchers();
        // INVISIBLE keeps the checkbox's layout space when multi-server mode is off.
        this.cbSameForAllServers.setVisibility(this.settings.getBoolean("MULTISERVER_ENABLED", false) ? View.VISIBLE : View.INVISIBLE);
        // Loads from the presenter on first creation; after recreation, restores the saved list
        // and position, which defaults to 0.
        if (savedInstanceState == null) {
            getPresenter().loadServers();
            return;
        }
        showConfigurations(savedInstanceState.getStringArrayList(KEY_SPINNER_ITEMS), savedInstanceState.getInt(KEY_SPINNER_SELECTED_POSITION, 0));
    }

    @Override
    public void showPasswordError(String error) {
        AppUtils.setLayoutText(this.tilConfigurationPassword, error);
        AppUtils.moveCursorToEnd(this.tilConfigurationPassword);
    }

    /**
     * Static accessor used by the anonymous spinner listener below.
     */
    public static ArrayAdapter getConfigurationsAdapter(LoginFragment fragment) {
        return fragment.configurationsAdapter;
    }

    public static void clearFragmentErrors(LoginFragment fragment) {
        fragment.clearErrors();
    }

    public final AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            // Maps the position to the account name in the adapter, selects it in the presenter,
            // then clears any field errors.
            LoginFragment.this.getPresenter().selectAccountByName((String) LoginFragment.getConfigurationsAdapter(LoginFragment.this).getItem(position));
            LoginFragment.clearFragmentErrors(LoginFragment.this);
        }
    };
}
