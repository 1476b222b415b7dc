/*
 * Checks that ConnectionController replaces a token the server refuses: login credentials and an
 * old token are stored for one server, getAuthToken2 is called, and the result must be a new token
 * that the controller now holds for that server and that the server's checkToken accepts.
 */
package app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.RequestFactory;
import app.model.CredentialDto;
import app.model.ServerDto;
import app.sync2.TaskResult;
import standin.StandInServer;

/** The session against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionControllerTest {

    @Test
    public void aStaleTokenMakesTheControllerLogInAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (StandInServer standIn = StandInServer.start(0)) {
            ServerDto server = new ServerDto();
            server.setAddress("127.0.0.1");
            server.setPort(standIn.getPort());
            CredentialDto credential = new CredentialDto();
            credential.setLogin("operator");
            credential.setPassword("operator1");
            ConnectionController controller = new ConnectionController();
            // Temporary credentials give the controller a login to repeat once the stored token is
            // refused.
            controller.putTempCredentials(server, credential);
            String stale = "0123456789abcdef0123456789abcdef";
            // The old token is registered as the server's current one, so getAuthToken2 starts
            // from it.
            controller.putServerAuth(server, stale);

            TaskResult<String> token = controller.getAuthToken2(context, server);

            assertNull(token.getTimeoutError());
            assertNotEquals(stale, token.getResult());
            // The new token must also replace the old one in the controller's per-server map.
            assertEquals(token.getResult(), controller.getServerAuthString().get(server));
            // the stand-in takes the fresh token
            RequestFactory.createRequest(context, server).checkToken(token.getResult());
        }
    }
}
