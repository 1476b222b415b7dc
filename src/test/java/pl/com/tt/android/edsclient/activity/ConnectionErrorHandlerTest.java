package pl.com.tt.android.edsclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import app.base.ConnectionController;
import app.di.AppModule;
import app.model.CredentialDto;
import app.model.ServerDto;
import pl.com.tt.android.edsclient.EdsClientApplication;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.utils.NotificationUtils;
import standin.StandInServer;

/** The connection-error notification opens the retry screen, whose retry clears it once the server answers. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionErrorHandlerTest {

    @Test
    public void retryClearsTheNotificationOnceTheServerAnswers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (StandInServer standIn = StandInServer.start(0)) {
            ConnectionController session = AppModule.connectionController(EdsClientApplication.appComponent);
            ServerDto server = new ServerDto();
            server.setAddress("127.0.0.1");
            server.setPort(standIn.getPort());
            CredentialDto credential = new CredentialDto();
            credential.setLogin("operator");
            credential.setPassword("operator1");
            // Fills the shared controller with the operator credentials for this server and lists
            // the server as logged.
            session.putTempCredentials(server, credential);
            session.getLoggedServers().add(server);

            NotificationUtils.setConnectionErrorNotification(context);
            ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
            // Exactly one notification must be posted; the same count is checked again at the end
            // and must then be 0.
            assertEquals(1, notifications.size());
            Notification notification = notifications.getAllNotifications().get(0);
            // getSavedIntent reads back the Intent wrapped in the PendingIntent, which is what a
            // tap on the notification would deliver.
            Intent opened = shadowOf(notification.contentIntent).getSavedIntent();

            ConnectionErrorHandler handler = Robolectric.buildActivity(ConnectionErrorHandler.class, opened).setup().get();
            handler.findViewById(R.id.retry).performClick();
            // Waits up to 2000 × 10 ms = 20 s. Each pass idles the main looper so that results
            // posted back from the retry's background work get to run.
            for (int i = 0; i < 2000 && !handler.isFinishing(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(handler.isFinishing());
            assertEquals(0, notifications.size());
        }
    }
}
