/*
 * A form for one AccountManager account. onCreate fills the fields with defaults for CREATE or
 * from an existing account otherwise; save validates, writes the account and its user data, and
 * finishes with RESULT_OK. The action decides editedAccount: kept for EDIT, cleared for DUPLICATE
 * so save adds a new account, never set for CREATE. The password is shown decrypted and encrypted
 * again with deriveKey's key on save.
 */
package pl.com.tt.android.edsclient.activity;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.account.AccountUtils;
import app.core.AppConfig;
import app.exceptions.ImportException;
import app.report.AppUtils;
import app.report.CryptoUtils;
import lombok.Data;
import pl.com.tt.android.edsclient.R;

/**
 * The editor of the legacy (AccountManager) accounts, written from its callers: ChooseAccountActivity
 * opens it to create, edit or duplicate a named account, the authenticator to add one (the
 * response extra then gets the new account). The form holds what AccountUtils reads back; the
 * password is stored encrypted, as EdsAccountAuthenticator decrypts it.
 */
public class EdsAccountActivity extends AppCompatActivity {

    /**
     * The action travels as a Serializable enum, read back with getSerializableExtra.
     */
    public static final String EXTRA_ACCOUNT_NAME = "extra_account_name";
    public static final String EXTRA_ACTION = "extra_action";

    public enum Action { CREATE, EDIT, DUPLICATE }

    public static class EdsAccountIntent extends Intent {
        /**
         * A null accountName is allowed; for CREATE, onCreate then picks a free name from the
         * configured default.
         */
        public EdsAccountIntent(Context context, String accountName, Action action) {
            super(context, EdsAccountActivity.class);
            putExtra(EXTRA_ACCOUNT_NAME, accountName);
            putExtra(EXTRA_ACTION, action);
        }
    }

    /**
     * One legacy account as the form shows it. The port is kept as the text stored in the
     * account; gfxSpinnerSelection is the position of the refresh period in its spinner.
     */
    @Data
    public static class AccountInfo {
        private String name;
        private String address;
        private String port;
        private boolean generic;
        private boolean autoLogin;
        private boolean savePassword;
        private boolean useHttps;
        private String login;
        private String password;
        private String model;
        private String source;
        private boolean newAccount;
        private String homeGraphicSourceName;
        private String homeGraphicFileName;
        private int gfxSpinnerSelection;
    }

    /**
     * Null for CREATE and DUPLICATE; save adds an account when it is null and edits it otherwise.
     */
    public Action action;
    public Account editedAccount;
    public EditText etName, etAddress, etPort, etLogin, etPassword, etModel, etSource;
    public CheckBox cbUseHttps, cbSavePassword, cbGeneric;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eds_account);
        etName = findViewById(R.id.etEdsAccountName);
        etAddress = findViewById(R.id.etEdsAccountAddress);
        etPort = findViewById(R.id.etEdsAccountPort);
        etLogin = findViewById(R.id.etEdsAccountLogin);
        etPassword = findViewById(R.id.etEdsAccountPassword);
        etModel = findViewById(R.id.etEdsAccountModel);
        etSource = findViewById(R.id.etEdsAccountSource);
        cbUseHttps = findViewById(R.id.cbEdsAccountHttps);
        cbSavePassword = findViewById(R.id.cbEdsAccountSavePassword);
        cbGeneric = findViewById(R.id.cbEdsAccountGeneric);
        findViewById(R.id.btnEdsAccountSave).setOnClickListener(v -> save());

        // A missing action extra counts as CREATE.
        action = (Action) getIntent().getSerializableExtra(EXTRA_ACTION);
        if (action == null) {
            action = Action.CREATE;
        }
        String name = getIntent().getStringExtra(EXTRA_ACCOUNT_NAME);
        AccountInfo info = new AccountInfo();
        // Defaults for a new account; a successful lookup below replaces the whole info, these
        // included.
        info.setAddress(AppConfig.getServerDefaultAddress());
        info.setPort(String.valueOf(AppConfig.getServerDefaultPort()));
        if (action != Action.CREATE) {
            try {
                editedAccount = AccountUtils.getAccountByName(this, name);
                info = AccountUtils.buildAccountInfo(AccountManager.get(this), editedAccount, this);
                // Decrypted with the key from deriveKey, so the field shows plain text that save
                // encrypts again.
                info.setPassword(CryptoUtils.decrypt(CryptoUtils.deriveKey(this), info.getPassword()));
            } catch (ImportException e) {
                // An ImportException switches to CREATE, so the name below is chosen as for a new
                // account.
                action = Action.CREATE;
            }
        }
        // Copies every field but drops editedAccount, and takes the name findAccountName finds
        // from the source name.
        if (action == Action.DUPLICATE) {
            editedAccount = null;
            info.setName(AccountUtils.findAccountName(name, this));
        } else if (action == Action.CREATE) {
            // A passed name is kept even if taken, and save then refuses it; with none,
            // findAccountName starts from the configured default.
            info.setName(name != null ? name : AccountUtils.findAccountName(AppConfig.getAccountDefaultAccountName(), this));
        }
        etName.setText(info.getName());
        etAddress.setText(info.getAddress());
        etPort.setText(info.getPort());
        etLogin.setText(info.getLogin());
        etPassword.setText(info.getPassword());
        etModel.setText(info.getModel());
        etSource.setText(info.getSource());
        cbUseHttps.setChecked(info.isUseHttps());
        cbSavePassword.setChecked(info.isSavePassword());
        cbGeneric.setChecked(info.isGeneric());
    }

    /**
     * Case-insensitive and counts the edited account too, so an edit that only changes the case of
     * a name is refused, matching itself.
     */
    public final boolean isTaken(AccountManager am, String name) {
        for (Account account : AccountUtils.getAccounts(am)) {
            if (account.name.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Refuses a blank name or address and a name another account has; otherwise stores the account
     * and closes.
     */
    public final void save() {
        String name = etName.getText().toString().trim();
        AccountManager am = AccountManager.get(this);
        if (AppUtils.isBlank(name)) {
            etName.setError(getString(R.string.eds_account_name_required));
            return;
        }
        if (AppUtils.isBlank(etAddress.getText().toString())) {
            etAddress.setError(getString(R.string.eds_account_address_required));
            return;
        }
        // True for every new account, so each new name is checked against the existing ones; an
        // edit keeping its exact name skips the check.
        boolean renamed = editedAccount == null || !editedAccount.name.equals(name);
        if (renamed && isTaken(am, name)) {
            etName.setError(getString(R.string.eds_account_name_taken));
            return;
        }
        // Null unless save-password is checked; only then is the typed text encrypted.
        String password = cbSavePassword.isChecked()
                ? CryptoUtils.encrypt(CryptoUtils.deriveKey(this), etPassword.getText().toString()) : null;
        Account account = editedAccount;
        if (account == null) {
            account = new Account(name, "pl.com.tt.android.edsclient.account");
            am.addAccountExplicitly(account, password, null);
        } else {
            if (renamed) {
                // The old Account object keeps the old name, so a new one with the new name and
                // the same type addresses the account below.
                am.renameAccount(account, name, null, null);
                account = new Account(name, account.type);
            }
            // Box checked: the encrypted text replaces the password; box off with text typed: the
            // password is cleared to null; box off and field empty: the stored password stays.
            if (cbSavePassword.isChecked() || !etPassword.getText().toString().isEmpty()) {
                am.setPassword(account, password);
            }
        }
        // Every save rewrites all eight entries; text is trimmed and each checkbox is stored as
        // the text true or false.
        am.setUserData(account, "EXTRA_ADDRESS", etAddress.getText().toString().trim());
        am.setUserData(account, "EXTRA_PORT", etPort.getText().toString().trim());
        am.setUserData(account, "EXTRA_LOGIN", etLogin.getText().toString().trim());
        am.setUserData(account, "EXTRA_MODEL", etModel.getText().toString().trim());
        am.setUserData(account, "EXTRA_SOURCE", etSource.getText().toString().trim());
        am.setUserData(account, "EXTRA_USE_HTTPS", String.valueOf(cbUseHttps.isChecked()));
        am.setUserData(account, "EXTRA_SAVE_PASSWORD", String.valueOf(cbSavePassword.isChecked()));
        am.setUserData(account, "EXTRA_GENERIC", String.valueOf(cbGeneric.isChecked()));

        AccountAuthenticatorResponse response =
                getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        // Present only when the authenticator opened the form; it gets the account's final name
        // and type.
        if (response != null) {
            Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            response.onResult(result);
        }
        // Reached only after every check passed; a failed check returns earlier and leaves the
        // form open.
        setResult(RESULT_OK);
        finish();
    }
}
