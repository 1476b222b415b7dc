package pl.com.tt.android.edsclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.base.ConnectionController;
import app.eds.provider.ProviderClients;
import app.di.AppModule;
import app.model.AccountConfigDto;
import app.model.AccountServerCredentialDto;
import app.model.CredentialDto;
import app.model.ServerDto;
import pl.com.tt.android.edsclient.EdsClientApplication;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.provider.StoreFixtures;
import standin.StandInServer;

/** The single-server splash logs in, through the session, to the server the start queued on it, and runs the downloads, the model account's archives and the model's import after the login. */
@RunWith(RobolectricTestRunner.class)
public class Splash2ActivityTest {

    /**
     * One set of provider clients is shared by both tests. It is released after each test,
     * together with the stores.
     */
    private final ProviderClients clients = new ProviderClients(RuntimeEnvironment.getApplication());

    @After
    public void closeStores() {
        // The clients are released before the stores close, so no client is left holding a store
        // that is already closed.
        clients.releaseClients();
        StoreFixtures.closeStores();
    }

    @Test
    public void logsInToTheQueuedServerThenOpensTheModelScreen() throws Exception {
        try (StandInServer standIn = StandInServer.start(0)) {
            ServerDto server = StoreFixtures.storedServer(clients, standIn);
            ActivityController<Splash2Activity> controller = splash(server, "Plant");
            Intent next = next(controller.get());
            assertEquals(FleetChooserActivity.class.getName(), next.getComponent().getClassName());
            // A successful login leaves the session holding a 32-character auth string, keyed by
            // the server.
            assertEquals(32, AppModule.connectionController(EdsClientApplication.appComponent).getServerAuthString().get(server).length());
            // downloaded after the login: the technological groups and the graphic sources
            assertFalse(clients.getModelProvider().getNamesById(server.getId()).isEmpty());
            assertFalse(clients.getModelProvider().getLabels(server.getId()).isEmpty());
            // the model's picture, unpacked from the graphics archive
            assertTrue(RuntimeEnvironment.getApplication().getFileStreamPath("plant.png").length() > 0);
            // and the model from its archive, after the technological groups (whose download clears its links to them)
            assertEquals("Plant", clients.getModelProvider().getFleet(null).getChild(0).getName());
            assertEquals(Arrays.asList(1, 2, 3), clients.getModelProvider().getModelSettings().getMapSelectionTg());
            // Runs the rest of the lifecycle so the activity's work ends before the stores close.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aWrongSourceEndsInTheDownloadError() throws Exception {
        try (StandInServer standIn = StandInServer.start(0)) {
            // The source "Nowhere" is the only difference from the first test.
            ActivityController<Splash2Activity> controller = splash(StoreFixtures.storedServer(clients, standIn), "Nowhere");
            Splash2Activity splash = controller.get();
            // next stops as soon as the error dialog appears, so it returns null here without
            // waiting the full 30 s.
            assertNull(next(splash));
            assertEquals(splash.getString(R.string.splash2_error_downloading_files), splash.tvStatus.getText().toString());
            assertNotNull(splash.getSupportFragmentManager().findFragmentByTag("server_connection_error_dialog"));
            controller.pause().stop().destroy();
        }
    }

    /** The splash of a model account (model Plant) of source, with the operator queued on server. */
    private static ActivityController<Splash2Activity> splash(ServerDto server, String source) {
        // The session is shared through the app component, so whatever is set here is what the
        // activity finds when setup runs onCreate.
        ConnectionController session = AppModule.connectionController(EdsClientApplication.appComponent);
        CredentialDto credential = new CredentialDto();
        credential.setLogin("operator");
        credential.setPassword("operator1");
        AccountServerCredentialDto asc = new AccountServerCredentialDto();
        asc.setAccountConfig(new AccountConfigDto());
        asc.getAccountConfig().setModel("Plant");
        asc.getAccountConfig().setSource(source);
        session.setLoggedConfiguration(asc);
        // The server is queued and its credentials are stored under the same ServerDto, which is
        // the key the session uses for them.
        session.getAllServersToLogIn().add(server);
        session.putTempCredentials(server, credential);
        return Robolectric.buildActivity(Splash2Activity.class).setup();
    }

    /** The screen the splash opens within 30 s, or null. */
    private static Intent next(Splash2Activity splash) throws InterruptedException {
        Intent next = null;
        // The loop is bounded at 3000 × 10 ms = 30 s. It ends early when a screen has been started
        // or the error dialog has been shown.
        for (int i = 0; i < 3000 && next == null && splash.getSupportFragmentManager().findFragmentByTag("server_connection_error_dialog") == null; i++) {
            Thread.sleep(10);
            // Idling runs the tasks that background work posted to the main thread; without it, no
            // result would ever reach the activity.
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        return next;
    }
}
