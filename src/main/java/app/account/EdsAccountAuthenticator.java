/*
 * Serves the app's accounts to Android's AccountManager and rebuilds the signed-in session from
 * stored account data. ensureSession picks the HTTP or HTTPS scheme for the last used account,
 * decrypts its stored password and writes the login and password into AccountUtils'
 * current-account state. If either is still empty afterwards, it sends the user back to
 * SplashActivity. getAuthToken reads that shared state, calling ensureSession first when it is
 * empty, and trades it for a token through StringRequestTask. The add, edit and re-login paths all
 * answer with an intent that opens EdsAccountActivity.
 */
package app.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.core.AppConfig;
import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import app.exceptions.ImportException;
import logging.Logger2;
import pl.com.tt.android.edsclient.EdsClientApplication;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.activity.EdsAccountActivity;
import pl.com.tt.android.edsclient.activity.SplashActivity;
import pl.com.tt.android.edsclient.components.utils.NotificationUtils;
import app.report.CryptoUtils;
import app.report.CurrentAccount;

public class EdsAccountAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Used for account lookups, preferences, string resources and starting activities.
     */
    public final Context context;

    public EdsAccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Loads the account whose name EdsClientApplication.getLastTag returns and fills AccountUtils'
     * current scheme, name and login from it; callers read those values afterwards, since nothing
     * is returned.
     */
    public final void ensureSession() {
        String lastAccountName = EdsClientApplication.getLastTag();
        try {
            AccountManager accountManager = AccountManager.get(context);
            Account account = AccountUtils.findAccountByName(accountManager, lastAccountName);
            // The scheme must be set before any token request, because getAuthToken builds its URL
            // from getCurrentAccount().getScheme().
            if (AccountUtils.isUseHttps(context, account)) {
                AccountUtils.setCurrentAccount(CurrentAccount.HTTPS);
            } else {
                AccountUtils.setCurrentAccount(CurrentAccount.HTTP);
            }

            // The derived key decrypts the stored password below; the login goes to
            // setCurrentAccountName and the decrypted password to setCurrentAccountLogin.
            byte[] secretKey = CryptoUtils.deriveKey(context);
            String login = AccountUtils.getLoginByName(context, lastAccountName);
            AccountUtils.setCurrentAccountName(login);
            String passwordEncrypted = AccountUtils.getPasswordByName(context, lastAccountName);
            String password = CryptoUtils.decrypt(secretKey, passwordEncrypted);
            AccountUtils.setCurrentAccountLogin(password);
        } catch (ImportException e) {
            Logger2.setTag("EdsAccountAuthenticator");
            Logger2.logMessage("Renew session");
            Logger2.setTag("EdsAccountAuthenticator");
            Logger2.logException(e);
        }

        // Either value null or empty means there is no usable session, so the connection error
        // notification is cleared and SplashActivity is started.
        if (AccountUtils.getCurrentAccountName() == null || AccountUtils.getCurrentAccountName().equals("") ||
                AccountUtils.getCurrentAccountLogin() == null || AccountUtils.getCurrentAccountLogin().equals("")) {
            NotificationUtils.cancelConnectionErrorNotification(context);
            Intent intent = new Intent(context, SplashActivity.class);
            // NEW_TASK is needed when starting an activity from a non-activity context, and
            // together with CLEAR_TASK it wipes the existing task so SplashActivity becomes its
            // only activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) {
        // Returning KEY_INTENT tells AccountManager to launch EdsAccountActivity; the response
        // travels in the intent so that activity can report the outcome back.
        Intent intent = new Intent(context, EdsAccountActivity.class);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        // Same intent as addAccount, so editing properties opens the same account screen.
        Intent intent = new Intent(context, EdsAccountActivity.class);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public Bundle getAccountRemovalAllowed(AccountAuthenticatorResponse response, Account account) {
        // Removal is refused for the account named in preferences and for the AppConfig default
        // name, and allowed for every other account; a missing preference gives null, which equals
        // no account name.
        Bundle bundle = new Bundle();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        //domyslne nazwy kont
        String defaultAccount = prefs.getString("current_account_name_key", null);

        if (account.name.equals(defaultAccount)) {
            bundle.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_BAD_REQUEST);
            bundle.putString(AccountManager.KEY_ERROR_MESSAGE, "Nie można usunąć domyślnego konta");
        } else if (account.name.equals(AppConfig.getAccountDefaultAccountName())) {
            bundle.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_BAD_REQUEST);
            bundle.putString(AccountManager.KEY_ERROR_MESSAGE, "Nie można usunąć domyślnego konta");
        } else {
            bundle.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, true);
        }
        return bundle;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        // Only the app's own token type has a label; any other type gives null.
        return authTokenType.equals("pl.com.tt.android.edsclient.account") ? context.getString(R.string.eds_account_auth_name) : null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        // Reports no supported features for any account or feature list.
        Bundle b = new Bundle();
        b.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return b;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle loginOptions) {

        // A foreign token type gets a bundle holding only an error message, and no request is
        // made.
        if (!authTokenType.equals("pl.com.tt.android.edsclient.account")) {
            final Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ERROR_MESSAGE, "nieprawidłowy authTokenType");
            return result;
        }

        // Credentials come from AccountUtils' shared state, not from the account argument; empty
        // state triggers ensureSession, which may start SplashActivity and still return here.
        if (AccountUtils.getCurrentAccountName() == null
                || TextUtils.isEmpty(AccountUtils.getCurrentAccountName())
                || AccountUtils.getCurrentAccountLogin() == null
                || TextUtils.isEmpty(AccountUtils.getCurrentAccountLogin())) {
            ensureSession();
        }

        // Port and address come from the given account, while name and password come from the
        // current session.
        String name = AccountUtils.getCurrentAccountName();
        final String port = AccountUtils.getPort(context, account);
        final String address = AccountUtils.getAddress(context, account);
        final String password = AccountUtils.getCurrentAccountLogin();

        String authtoken = null;
        final Bundle result = new Bundle();
        try {
            String urlPrefix = AccountUtils.getCurrentAccount().getScheme();
            // call runs the request on this thread and returns the token, so getAuthToken blocks
            // until the server answers.
            authtoken = new StringRequestTask(urlPrefix, port, address, password, name).call();
        } catch (LicenseException e3) {
            result.putString("errorCode", "LicenseException");
            result.putString("errorMessage", e3.getStatus().name());
            Logger2.setTag("EdsAccountAuthenticator");
            Logger2.logMessage("License error");
            Logger2.setTag("EdsAccountAuthenticator");
            Logger2.logException(e3);
            return result;
        } catch (ConnectionException e2) {
            Logger2.setTag("EdsAccountAuthenticator");
            Logger2.logMessage("getAuthToken() ConnectionError");
            Logger2.setTag("EdsAccountAuthenticator");
            Logger2.logException(e2);
            result.putString("errorCode", "ConnectionError");
            result.putString("errorMessage", e2.getMessage());
            return result;
        } catch (WebServiceException e) {
            Logger2.setTag("EdsAccountAuthenticator");
            Logger2.logMessage("getAuthToken()");
            Logger2.setTag("EdsAccountAuthenticator");
            Logger2.logException(e);
            result.putString("errorCode", "WebServiceException");
            result.putString("errorMessage", e.getMessage());
            return result;
        } catch (IllegalArgumentException e) {
            Logger2.setTag("EdsAccountAuthenticator");
            Logger2.logMessage("getAuthToken() ConnectionError");
            Logger2.setTag("EdsAccountAuthenticator");
            Logger2.logException(e);
            result.putString("errorCode", "ConnectionError");
            return result;
        } catch (Exception e4) {
            Logger2.setTag("EdsAccountAuthenticator");
            Logger2.logMessage("getAuthToken()");
            Logger2.setTag("EdsAccountAuthenticator");
            Logger2.logException(e4);
        }

        // The literal keys match the values of AccountManager's KEY_ACCOUNT_NAME,
        // KEY_ACCOUNT_TYPE, KEY_AUTHTOKEN, KEY_INTENT and KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, so
        // callers can read them with those constants.
        if (authtoken != null) {
            result.putString("authAccount", account.name);
            result.putString("accountType", "pl.com.tt.android.edsclient.account");
            result.putString("authtoken", authtoken);
        } else {
            Intent intent = new Intent(context, EdsAccountActivity.class);
            intent.putExtra("accountAuthenticatorResponse", response);
            result.putParcelable("intent", intent);
        }
        return result;
    }
}
