package pl.com.tt.android.edsclient.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.base.ConnectionController;
import app.di.AppModule;
import app.model.AccountConfigDto;
import app.model.AccountServerCredentialDto;
import app.model.CredentialDto;
import app.model.ServerDto;
import pl.com.tt.android.edsclient.EdsClientApplication;
import standin.StandInServer;

/** The single-server splash logs in, through the session, to the server the start queued on it. */
@RunWith(RobolectricTestRunner.class)
public class Splash2ActivityTest {

    @Test
    public void logsInToTheQueuedServerThenOpensTheModelScreen() throws Exception {
        try (StandInServer standIn = StandInServer.start(0)) {
            ConnectionController session = AppModule.connectionController(EdsClientApplication.appComponent);
            ServerDto server = new ServerDto();
            server.setAddress("127.0.0.1");
            server.setPort(standIn.getPort());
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
            for (int i = 0; i < 500 && next == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(splash).getNextStartedActivity();
            }
            assertEquals(Splash2Activity.MODEL_START_SCREEN, next.getComponent().getClassName());
            assertEquals(32, session.getServerAuthString().get(server).length());
            controller.pause().stop().destroy();
        }
    }
}
