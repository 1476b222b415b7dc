/*
 * Tests MultiServerSplashActivity by storing an account with storeAccount and opening the splash
 * through start with its MultiServerSplashIntent. It then polls with waitFor for a tagged dialog
 * or a started screen. The fields clients, splash and controller are set by those helpers and
 * shared with the @After method, which tears the splash down, releases the clients and drops the
 * stores' static database helpers. Dialogs are driven by finding views in getDialog and clicking
 * them, after which waitFor or idle lets the splash react.
 */
package pl.com.tt.android.edsclient.feature.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashSet;
import java.util.Set;

import app.di.AppModule;
import app.eds.provider.ProviderClients;
import app.eds.provider.SettingsContentProvider;
import app.model.AccountConfigDto;
import app.model.AccountServerCredentialDto;
import app.model.CredentialDto;
import app.model.ServerDto;
import pl.com.tt.android.edsclient.EdsClientApplication;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.activity.GenericModeActivity;
import pl.com.tt.android.edsclient.feature.login.LoginActivity;
import pl.com.tt.android.edsclient.provider.StoreFixtures;
import standin.StandInServer;

/**
 * The multi-server login against the stand-in, which refuses the multi-server licence; the
 * credentials and summary dialogs are driven on a one-server generic-mode account, which the
 * licence check does not concern.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiServerSplashActivityTest {

    private ProviderClients clients;
    /**
     * Set by start; the tests read dialogs and started Intents from it.
     */
    private MultiServerSplashActivity splash;
    private ActivityController<MultiServerSplashActivity> controller;

    @After
    public void releaseClients() {
        if (controller != null) {
            // The splash is destroyed before the clients are released and the stores closed.
            controller.pause().stop().destroy();
        }
        if (clients != null) {
            clients.releaseClients();
        }
        StoreFixtures.closeStores();
    }

    /**
     * A generic-mode account is stored with allServers false, any other with allServers true.
     * Servers are named server0, server1 and so on in the order of the ports. They are kept in a
     * LinkedHashSet so that order reaches setKeysFor. Returns the stored account id, which start
     * hands to the splash.
     */
    private long storeAccount(boolean genericMode, int... ports) {
        clients = new ProviderClients(RuntimeEnvironment.getApplication());
        SettingsContentProvider settings = clients.getSettingsProvider();
        AccountConfigDto account = new AccountConfigDto();
        account.setName("plant");
        account.setGenericMode(genericMode);
        account.setAllServers(!genericMode);
        account.setId(settings.insertSetting(account));
        Set<ServerDto> servers = new LinkedHashSet<>();
        for (int port : ports) {
            ServerDto server = new ServerDto();
            // servers.size() is read before the add, so the first server is server0.
            server.setServerName("server" + servers.size());
            server.setAddress("127.0.0.1");
            server.setPort(port);
            server.setId((int) settings.insertKey(server));
            servers.add(server);
        }
        settings.setKeysFor(account, servers);
        return account.getId();
    }

    /**
     * Same stepping as in the login test: millis / 10 rounds of a 10 ms sleep and a looper drain.
     */
    private static void idle(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 10; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Idles until the splash shows the dialog of this tag or starts another screen. */
    private static Fragment waitFor(MultiServerSplashActivity splash, String tag) throws InterruptedException {
        // Checks before idling, so a dialog already shown returns at once; after 3000 rounds,
        // about 30 s, it returns null. peekNextStartedActivity leaves the Intent queued for the
        // test to take afterwards; when only a screen started, the result is null.
        for (int i = 0; i < 3000; i++) {
            Fragment dialog = splash.getSupportFragmentManager().findFragmentByTag(tag);
            if (dialog != null || shadowOf(splash).peekNextStartedActivity() != null) {
                return dialog;
            }
            idle(10);
        }
        return null;
    }

    @Test
    public void twoServerAccountLogsInToTheFirstAndShowsTheRefusal() throws Exception {
        try (StandInServer standIn = StandInServer.start(0)) {
            CredentialDto credential = new CredentialDto();
            credential.setLogin("operator");
            credential.setPassword("operator1");
            // The account lists the StandInServer's port and the port after it, and the
            // credentials are passed as the login screen would hand them over.
            start(storeAccount(false, standIn.getPort(), standIn.getPort() + 1), credential);
            DialogFragment summary = (DialogFragment) waitFor(splash, "splash_summary_dialog_tag");
            assertNotNull(summary);
            String message = ((TextView) summary.getDialog().findViewById(R.id.tv_summary_dialog_message)).getText().toString();
            // startsWith allows more text after the licence refusal; the message is passed to
            // assertTrue so a failure shows it whole.
            assertTrue(message, message.startsWith(splash.getString(R.string.no_multi_server_license)));
            // One logged server shows the first login went through before the refusal stopped the
            // rest.
            assertEquals(1, AppModule.connectionController(EdsClientApplication.appComponent).getLoggedServers().size());
        }
    }

    /** Opens the splash on the account with the credentials typed, as the login screen leaves it. */
    private void start(long account, CredentialDto credential) {
        // A logged configuration named plant is set on the app's ConnectionController before the
        // splash is built, as the login screen would leave it.
        AccountServerCredentialDto logged = new AccountServerCredentialDto();
        logged.setAccountConfig(new AccountConfigDto());
        logged.getAccountConfig().setName("plant");
        AppModule.connectionController(EdsClientApplication.appComponent).setLoggedConfiguration(logged);
        // setup carries the splash through create, start and resume, so it is already running when
        // the test begins to wait.
        controller = Robolectric.buildActivity(MultiServerSplashActivity.class,
                new MultiServerSplashActivity.MultiServerSplashIntent(RuntimeEnvironment.getApplication(), account, credential)).setup();
        splash = controller.get();
    }

    /** A one-server generic-mode account without credentials: the splash asks for them. */
    private DialogFragment askForCredentials(StandInServer standIn) throws InterruptedException {
        start(storeAccount(true, standIn.getPort()), null);
        return (DialogFragment) waitFor(splash, "request_credentials_dialog_tag");
    }

    @Test
    public void credentialsDialogLogsInAndOpensTheHomeMenu() throws Exception {
        try (StandInServer standIn = StandInServer.start(0)) {
            DialogFragment credentials = askForCredentials(standIn);
            assertNotNull(credentials);
            ((EditText) credentials.getDialog().findViewById(R.id.et_configuration_login)).setText("operator");
            ((EditText) credentials.getDialog().findViewById(R.id.et_configuration_password)).setText("operator1");
            credentials.getDialog().findViewById(R.id.btn_login).performClick();
            // No dialog ever has this tag, so waitFor returns only once a screen has started, or
            // after its full 3000 rounds.
            waitFor(splash, "none");
            assertEquals(GenericModeActivity.class.getName(),
                    shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void skippedServerEndsInTheSummaryWhichClosesToTheLogin() throws Exception {
        try (StandInServer standIn = StandInServer.start(0)) {
            DialogFragment credentials = askForCredentials(standIn);
            // Skipping the only server of the account leads the splash to its summary dialog.
            credentials.getDialog().findViewById(R.id.btn_skip).performClick();
            DialogFragment summary = (DialogFragment) waitFor(splash, "splash_summary_dialog_tag");
            assertNotNull(summary);
            ((androidx.appcompat.app.AlertDialog) summary.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            // Lets the click's handling run on the main looper before the started Intent is
            // checked.
            idle(50);
            assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            // isFinishing shows the splash closed itself instead of staying behind the login
            // screen.
            assertTrue(splash.isFinishing());
        }
    }
}
