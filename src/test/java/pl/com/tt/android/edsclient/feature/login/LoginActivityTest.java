/*
 * Drives LoginActivity under Robolectric against a StandInServer. Each test stores an account
 * through ProviderClients, builds the login screen, then fills and clicks the form with fill. It
 * follows the started Intent into Splash2Activity or MultiServerSplashActivity and polls until
 * another screen starts or an error shows. The clients field is shared between storeAccount and
 * the @After method, which releases the clients and drops the stores' static database helpers so
 * the next test starts on an empty database. Waiting is done by idle, which sleeps in real time
 * while draining the main looper so that background work can post its results back.
 */
package pl.com.tt.android.edsclient.feature.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import app.account.AccountUtils;
import app.core.AppConfig;
import app.di.AppModule;
import app.eds.provider.ProviderClients;
import app.eds.provider.SettingsContentProvider;
import app.model.AccountConfigDto;
import app.model.CredentialDto;
import app.model.ServerDto;
import pl.com.tt.android.edsclient.EdsClientApplication;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.activity.Splash2Activity;
import pl.com.tt.android.edsclient.activity.FleetChooserActivity;
import pl.com.tt.android.edsclient.activity.GenericModeActivity;
import pl.com.tt.android.edsclient.feature.splash.MultiServerSplashActivity;
import pl.com.tt.android.edsclient.provider.StoreFixtures;
import standin.StandInServer;

/** The login screen: an account of one server on the stand-in, the form's check, the hand-over to the splash. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Set by storeAccount and released after each test; it stays null in the default-account test,
     * which never calls storeAccount.
     */
    private ProviderClients clients;

    @After
    public void releaseClients() {
        if (clients != null) {
            clients.releaseClients();
        }
        // Runs whether or not clients were made, so a database helper opened by the activity or by
        // AccountUtils is dropped as well.
        StoreFixtures.closeStores();
    }

    private void storeAccount(int port) {
        clients = new ProviderClients(RuntimeEnvironment.getApplication());
        SettingsContentProvider settings = clients.getSettingsProvider();
        AccountConfigDto account = new AccountConfigDto();
        account.setName("plant");
        // a model account: the stand-in's model and source
        account.setModel("Plant");
        account.setSource("Plant");
        // The ids returned by the inserts are written back into the DTOs before setKeysFor is
        // given them, so the link is made between stored rows.
        account.setId(settings.insertSetting(account));
        ServerDto server = new ServerDto();
        server.setServerName("main");
        server.setAddress("127.0.0.1");
        server.setPort(port);
        // insertKey returns a long while ServerDto keeps an int id, hence the cast.
        server.setId((int) settings.insertKey(server));
        settings.setKeysFor(account, Collections.singleton(server));
    }

    /**
     * Sleeps in 10 ms steps and drains the main looper after each, so idle(300) gives 30 rounds;
     * any value under 10 gives no round at all.
     */
    private static void idle(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 10; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Waits 300 ms for the screen to load its account before touching the form. A null login
     * leaves both fields as loaded, as for the locked default account, so only the button is
     * clicked; the password is typed only together with a login. The activity is returned so
     * callers can check the form or the Intent it started.
     */
    private static LoginActivity fill(ActivityController<LoginActivity> controller, String login, String password) throws Exception {
        LoginActivity activity = controller.get();
        idle(300);
        if (login != null) {
            ((EditText) activity.findViewById(R.id.et_configuration_login)).setText(login);
            ((EditText) activity.findViewById(R.id.et_configuration_password)).setText(password);
        }
        activity.findViewById(R.id.btn_login).performClick();
        idle(100);
        return activity;
    }

    /** Logs in from the login screen and returns the status the single-server splash ends on. */
    private static String logIn(String password, int port) throws Exception {
        // A fresh login screen is built for each attempt, so a second call starts from the stored
        // account again, not from the previous attempt's form.
        return logIn(Robolectric.buildActivity(LoginActivity.class).setup(), password);
    }

    /**
     * Expects the login screen to hand over to Splash2Activity and builds that splash from the
     * very Intent it started. The result is the class name of the screen the splash starts on
     * success, otherwise the status text it shows, such as the incorrect-credentials message.
     */
    private static String logIn(ActivityController<LoginActivity> controller, String password) throws Exception {
        Intent next = shadowOf(fill(controller, "operator", password)).getNextStartedActivity();
        assertEquals(Splash2Activity.class.getName(), next.getComponent().getClassName());
        ActivityController<Splash2Activity> splash = Robolectric.buildActivity(Splash2Activity.class, next).setup();
        Intent after = null;
        // The loop ends on a started screen, on the server_connection_error_dialog appearing, or
        // after 2000 rounds of about 10 ms, some 20 s.
        for (int i = 0; i < 2000 && after == null && splash.get().getSupportFragmentManager()
                .findFragmentByTag("server_connection_error_dialog") == null; i++) {
            idle(10);
            after = shadowOf(splash.get()).getNextStartedActivity();
        }
        String result = after != null ? after.getComponent().getClassName()
                : ((TextView) splash.get().findViewById(R.id.tvSplash2Status)).getText().toString();
        // Both controllers are torn down before returning, so the next call builds its screens
        // from nothing.
        splash.pause().stop().destroy();
        controller.pause().stop().destroy();
        return result;
    }

    @Test
    public void singleServerLoginWithGoodAndWrongCredentials() throws Exception {
        // The port is read back with getPort, so the stored account always points at whatever port
        // start bound.
        try (StandInServer standIn = StandInServer.start(0)) {
            storeAccount(standIn.getPort());
            // The same stored account serves both attempts: the accepted password reaches
            // FleetChooserActivity, and the wrong one leaves the splash showing the
            // incorrect-credentials string.
            assertEquals(FleetChooserActivity.class.getName(), logIn("operator1", standIn.getPort()));
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.splash2_error_login_incorrect_credentials),
                    logIn("wrong", standIn.getPort()));
        }
    }

    /** First run: the default account, its fields locked, logs in as it is to its default server. */
    @Test
    public void theDefaultAccountLogsInToTheHomeMenuAsTheFirstScreen() throws Exception {
        // Listens on AppConfig's default port, since the default account points at its default
        // server and not at a port the test stores.
        try (StandInServer standIn = StandInServer.start(AppConfig.getServerDefaultPort())) {
            AccountUtils.createDefaultAccount(RuntimeEnvironment.getApplication());
            ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
            // fill with a null login only clicks the button, leaving the default account's fields
            // as they are; the Intent it starts opens the multi-server splash here, not
            // Splash2Activity.
            ActivityController<MultiServerSplashActivity> multi = Robolectric.buildActivity(MultiServerSplashActivity.class,
                    shadowOf(fill(controller, null, null)).getNextStartedActivity()).setup();
            Intent home = null;
            // Polls up to 2000 rounds of about 10 ms for the splash to start the next screen.
            for (int i = 0; i < 2000 && home == null; i++) {
                idle(10);
                home = shadowOf(multi.get()).getNextStartedActivity();
            }
            assertEquals(GenericModeActivity.class.getName(), home.getComponent().getClassName());
            assertTrue(home.getBooleanExtra("FirstActivity", false));
            multi.pause().stop().destroy();
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void rememberedLoginStoresTheCredentialsAndTurnsAutoLoginOn() throws Exception {
        try (StandInServer standIn = StandInServer.start(0)) {
            storeAccount(standIn.getPort());
            ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
            // Lets the form load the stored account before its boxes are ticked, as fill does
            // before typing.
            idle(300);
            // each box is stored in its own column: remember ticked, same for all servers unticked
            controller.get().findViewById(R.id.cb_remember_login_password).performClick();
            controller.get().findViewById(R.id.cb_same_for_all_servers).performClick();
            // Passing this controller makes logIn reuse the screen with the ticked boxes instead
            // of building a new one.
            assertEquals(FleetChooserActivity.class.getName(), logIn(controller, "operator1"));
            // Gives the saving of the account and its credentials time to finish before the store
            // is read.
            idle(200);

            // get(0) is the account storeAccount stored, the only one in the fresh database.
            AccountConfigDto account = clients.getSettingsProvider().getAllSettings().get(0);
            assertTrue(account.isRemember());
            assertFalse(account.isAllServers());
            CredentialDto stored = clients.getSettingsProvider().getSettingDetails(account)
                    .getServerCredentials().iterator().next().getCredentialDto();
            assertEquals("operator", stored.getLogin());
            assertEquals("operator1", stored.getPassword());
            // The auto-login flag is read from the preference store that the application's
            // component provides.
            assertTrue(AppModule.preferenceStore(EdsClientApplication.appComponent)
                    .getBoolean("sp_selected_account_id_auto_login", false));
        }
    }

    @Test
    public void emptyPasswordIsRefusedByTheForm() throws Exception {
        // No server is started: the form refuses the empty password before any connection, so the
        // port stored here is never dialled.
        storeAccount(43080);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = fill(controller, "operator", "");
        assertNotNull(((TextInputLayout) activity.findViewById(R.id.til_configuration_password)).getError());
        // No started activity shows the login never left the form for the splash.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backAsksToCloseTheApp() throws Exception {
        storeAccount(43080);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A down and an up event together make one full back press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The close dialog is added through the fragment manager, so the looper has to run before
        // the dialog can be found by its tag.
        idle(50);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("CLOSE_DIALOG_TAG"));
    }
}
