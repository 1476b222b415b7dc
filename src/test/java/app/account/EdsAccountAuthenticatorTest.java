/*
 * One Robolectric test walks the account flow against a StandInServer: it creates an account
 * through the editor that addAccount returns, asks the authenticator for a token, saves edited and
 * duplicated copies, and checks that a wrong login yields an error bundle instead of a token. The
 * @After hook resets the current account name, login and account in AccountUtils so no session
 * leaks out; the test calls it between token requests too.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.com.tt.android.edsclient.EdsClientApplication;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.account.EdsAccountAuthenticatorService;
import pl.com.tt.android.edsclient.activity.EdsAccountActivity;
import standin.StandInServer;

/** The account authenticator: adding an account opens the editor; a token comes from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EdsAccountAuthenticatorTest {

    private static final String TYPE = "pl.com.tt.android.edsclient.account";

    @After
    public void clearSession() {
        AccountUtils.setCurrentAccountName(null);
        AccountUtils.setCurrentAccountLogin(null);
        AccountUtils.setCurrentAccount(null);
    }

    /**
     * Opens the editor for the given intent and saves it without touching any field, so whatever
     * the editor prefills is what gets stored.
     */
    private static void saveAsOpened(Intent editor) {
        Robolectric.buildActivity(EdsAccountActivity.class, editor).setup().get().findViewById(R.id.btnEdsAccountSave).performClick();
    }

    @Test
    public void getAuthTokenLogsInOnTheServerAndReportsAWrongPassword() throws Exception {
        // Fixes the secure ANDROID_ID setting before anything reads it, so every run sees the same
        // value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "7f3a9c21b4d5e6f8");
        // Uses the authenticator field of a service that Robolectric has created and started,
        // rather than a hand-built instance.
        EdsAccountAuthenticator authenticator =
                Robolectric.setupService(EdsAccountAuthenticatorService.class).authenticator;
        // The server port comes from StandInServer.start(0) and is read back with getPort for the
        // editor form.
        try (StandInServer standIn = StandInServer.start(0)) {
            // adding an account opens the editor, which stores it
            Intent editor = authenticator.addAccount(null, TYPE, TYPE, null, null).getParcelable(AccountManager.KEY_INTENT);
            assertEquals(EdsAccountActivity.class.getName(), editor.getComponent().getClassName());
            EdsAccountActivity activity = Robolectric.buildActivity(EdsAccountActivity.class, editor).setup().get();
            ((EditText) activity.findViewById(R.id.etEdsAccountName)).setText("plant");
            ((EditText) activity.findViewById(R.id.etEdsAccountAddress)).setText("127.0.0.1");
            ((EditText) activity.findViewById(R.id.etEdsAccountPort)).setText(String.valueOf(standIn.getPort()));
            ((EditText) activity.findViewById(R.id.etEdsAccountLogin)).setText("operator");
            ((EditText) activity.findViewById(R.id.etEdsAccountPassword)).setText("operator1");
            ((CheckBox) activity.findViewById(R.id.cbEdsAccountSavePassword)).setChecked(true);
            // Saving stores the account through AccountManager; the login is then readable as user
            // data under EXTRA_LOGIN, and the checked box keeps the password for later token
            // requests.
            activity.findViewById(R.id.btnEdsAccountSave).performClick();
            Account account = new Account("plant", TYPE);
            assertEquals("operator", AccountManager.get(activity).getUserData(account, "EXTRA_LOGIN"));

            // the session is taken from the last used account
            EdsClientApplication.setLastTag("plant");
            // A non-null token shows that login on the server succeeded, and the bundle must name
            // the account it was issued for.
            Bundle token = authenticator.getAuthToken(null, account, TYPE, null);
            assertNotNull(token.getString(AccountManager.KEY_AUTHTOKEN));
            assertEquals("plant", token.getString(AccountManager.KEY_ACCOUNT_NAME));

            // the account list's editor keeps the stored password: an edit saved as it opens, a duplicate
            saveAsOpened(new EdsAccountActivity.EdsAccountIntent(activity, "plant", EdsAccountActivity.Action.EDIT));
            // The duplicate is stored as plant(1), the second name the loop below requests a token
            // for.
            saveAsOpened(new EdsAccountActivity.EdsAccountIntent(activity, "plant", EdsAccountActivity.Action.DUPLICATE));
            for (String name : new String[]{"plant", "plant(1)"}) {
                // Clearing first makes each request start with no current account, so the token
                // must come from what the editor stored for that name.
                clearSession();
                EdsClientApplication.setLastTag(name);
                assertNotNull(authenticator.getAuthToken(null, new Account(name, TYPE), TYPE, null).getString(AccountManager.KEY_AUTHTOKEN));
            }

            // With the current login replaced, login fails and the authenticator reports the
            // exception type under errorCode instead of a token.
            AccountUtils.setCurrentAccountLogin("wrong");
            Bundle refused = authenticator.getAuthToken(null, account, TYPE, null);
            assertNull(refused.getString(AccountManager.KEY_AUTHTOKEN));
            assertEquals("WebServiceException", refused.getString("errorCode"));
        }
    }
}
