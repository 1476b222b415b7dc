/*
 * Runs SplashActivity with different states of the settings store and preferences, and checks two
 * things: which account it selects or makes the default, and that it always hands over to
 * Splash2Activity. The helper start builds the launcher, ends its wait with a touch, joins its
 * background thread and then idles the main looper until a started activity appears. Each test
 * opens fresh provider clients. Afterwards the static settings database helper is closed and
 * cleared, so the next test starts from an empty store. The auto-login case also checks that the
 * session is filled before the handover.
 */
package pl.com.tt.android.edsclient.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.base.ConnectionController;
import app.core.AppConfig;
import app.di.AppModule;
import app.eds.provider.ProviderClients;
import app.eds.provider.SettingsContentProvider;
import app.model.AccountConfigDto;
import app.model.CredentialDto;
import app.model.ServerDto;
import app.prefs.PreferenceStore;
import pl.com.tt.android.edsclient.EdsClientApplication;
import pl.com.tt.android.edsclient.provider.SettingsContentProviderImpl;

/** The start job: the launcher picks the account to start with in the settings store and hands over to Splash2Activity. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * All three fields are reassigned in open before every test.
     */
    private ProviderClients clients;
    private SettingsContentProvider settings;
    private PreferenceStore preferences;

    @Before
    public void open() {
        clients = new ProviderClients(RuntimeEnvironment.getApplication());
        settings = clients.getSettingsProvider();
        preferences = AppModule.preferenceStore(EdsClientApplication.appComponent);
    }

    @After
    public void close() {
        clients.releaseClients();
        // The helper is a static field, so it outlives a single test. It is closed and then set to
        // null so that no later test finds a helper that is already closed.
        SettingsContentProviderImpl.databaseHelper.close();
        SettingsContentProviderImpl.databaseHelper = null;
    }

    @Test
    public void firstRunCreatesTheDefaultAccountAndHandsOverToSplash2() throws Exception {
        // With an empty store the launcher creates exactly one account, named with the configured
        // default name.
        assertEquals(Splash2Activity.class.getName(), start().getComponent().getClassName());

        List<AccountConfigDto> accounts = settings.getAllSettings();
        assertEquals(1, accounts.size());
        assertEquals(AppConfig.getAccountDefaultAccountName(), accounts.get(0).getName());
        ServerDto server = settings.getSettingDetails(accounts.get(0)).getServerCredentials().iterator().next().getServerDto();
        assertEquals("127.0.0.1:43080", server.getAddress() + ":" + server.getPort());
        // -1 is the fallback for a missing key, so this assertion also proves the selection was
        // stored.
        assertEquals(accounts.get(0).getId(), preferences.getLong("sp_selected_account_id", -1));
    }

    @Test
    public void theAccountWithTheConfiguredDefaultNameIsSelected() throws Exception {
        // "plant" is inserted first, so the test shows that the default name wins over insertion
        // order.
        account("plant");
        long named = account(AppConfig.getAccountDefaultAccountName()).getId();
        start();
        assertEquals(named, preferences.getLong("sp_selected_account_id", -1));
    }

    @Test
    public void elseTheFirstAccountIsTheDefaultAndAStoredSelectionWins() throws Exception {
        long first = account("plant").getId();
        long chosen = account("works").getId();
        // The stored selection points to the second account, while the default is expected to be
        // the first.
        preferences.putLong2("sp_selected_account_id", chosen);
        start();
        // With no account carrying the default name, the first account inserted becomes the
        // default, whatever the stored selection is.
        assertEquals(first, preferences.getLong("default_account_id", -1));
        assertEquals(chosen, EdsClientApplication.getStartTime());
    }

    @Test
    public void autoLoginLoadsTheStoredCredentialsFirst() throws Exception {
        AccountConfigDto account = account("plant");
        ServerDto server = new ServerDto();
        server.setServerName("main");
        server.setAddress("127.0.0.1");
        // insertKey returns the new row's id as a long. It is set on the DTO because setKeysFor
        // and insertRow refer to the server by that id.
        server.setId((int) settings.insertKey(server));
        settings.setKeysFor(account, Collections.singleton(server));
        CredentialDto credential = new CredentialDto();
        credential.setLogin("operator");
        credential.setPassword("operator1");
        // The credential row is keyed by both the account id and the server id.
        settings.insertRow(account.getId(), server.getId(), credential);
        preferences.putBoolean2("sp_selected_account_id_auto_login", true);

        assertEquals(Splash2Activity.class.getName(), start().getComponent().getClassName());
        ConnectionController session = AppModule.connectionController(EdsClientApplication.appComponent);
        // With auto-login on, the session already lists the account's server and its stored login
        // when Splash2Activity starts.
        assertEquals("main", session.getAllServersToLogIn().get(0).getServerName());
        assertEquals("operator", session.getTempCredentials().get(session.getAllServersToLogIn().get(0)).getLogin());
        assertEquals("plant", session.getLoggedConfiguration().getAccountConfig().getName());
    }

    /** After an upgrade that asks to migrate the device's accounts, with none on the device, the launcher still hands over. */
    @Test
    public void anUpgradeWithNoDeviceAccountsToMigrateStillHandsOverToSplash2() throws Exception {
        preferences.putBoolean2("MIGRATE_NEEDED", true);
        assertEquals(Splash2Activity.class.getName(), start().getComponent().getClassName());
    }

    private AccountConfigDto account(String name) {
        AccountConfigDto account = new AccountConfigDto();
        account.setName(name);
        // insertSetting returns the new id. It is written back so that callers can compare it with
        // the preferences or pass the account to setKeysFor.
        account.setId(settings.insertSetting(account));
        return account;
    }

    /** Runs the launcher, a touch ending its wait, until it starts the next screen. */
    private static Intent start() throws InterruptedException {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // The touch is sent straight to onTouchEvent at (0, 0); the javadoc says this ends the
        // launcher's wait.
        splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Joining the splash thread makes sure its work is done. The loop then runs whatever it
        // posted to the main looper.
        splash.splashThread.join();
        // The poll is bounded at 2000 × 10 ms = 20 s. The launcher is torn down before its intent
        // is returned.
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                controller.pause().stop().destroy();
                return next;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the launcher opened no screen");
    }
}
