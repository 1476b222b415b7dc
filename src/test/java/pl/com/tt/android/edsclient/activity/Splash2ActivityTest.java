package pl.com.tt.android.edsclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.Arrays;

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
import pl.com.tt.android.edsclient.provider.StoreFixtures;
import standin.StandInServer;

/** The single-server splash logs in, through the session, to the server the start queued on it, and runs the downloads and the model's import after the login. */
@RunWith(RobolectricTestRunner.class)
public class Splash2ActivityTest {

    @Test
    public void logsInToTheQueuedServerThenOpensTheModelScreen() throws Exception {
        try (StandInServer standIn = StandInServer.start(0)) {
            ConnectionController session = AppModule.connectionController(EdsClientApplication.appComponent);
            ProviderClients clients = new ProviderClients(RuntimeEnvironment.getApplication());
            ServerDto server = StoreFixtures.storedServer(clients, standIn);
            CredentialDto credential = new CredentialDto();
            credential.setLogin("operator");
            credential.setPassword("operator1");
            AccountServerCredentialDto asc = new AccountServerCredentialDto();
            asc.setAccountConfig(new AccountConfigDto());
            session.setLoggedConfiguration(asc);
            session.getAllServersToLogIn().add(server);
            session.putTempCredentials(server, credential);
            ActivityController<Splash2Activity> controller = Robolectric.buildActivity(Splash2Activity.class).setup();
            Splash2Activity splash = controller.get();
            Intent next = null;
            for (int i = 0; i < 3000 && next == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(splash).getNextStartedActivity();
            }
            assertEquals(FleetChooserActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(32, session.getServerAuthString().get(server).length());
            // downloaded after the login: the technological groups and the graphic sources
            assertFalse(clients.getModelProvider().getNamesById(server.getId()).isEmpty());
            assertFalse(clients.getModelProvider().getLabels(server.getId()).isEmpty());
            // and the model, after the technological groups (whose download clears its links to them)
            assertEquals("Plant", clients.getModelProvider().getFleet(null).getChild(0).getName());
            assertEquals(Arrays.asList(1, 2, 3), clients.getModelProvider().getModelSettings().getMapSelectionTg());
            controller.pause().stop().destroy();
            clients.releaseClients();
        } finally {
            StoreFixtures.closeStores();
        }
    }
}
