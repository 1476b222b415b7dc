/*
 * Helpers shared by the store tests. storedServer saves a server at a StandInServer's port, and
 * loggedIn builds a ConnectionController that holds that server's credentials and lists it as
 * logged in. closeStores drops the static database helpers of the model, settings and trends
 * providers. Tests store a server, hand loggedIn's controller to a download task, and call
 * closeStores in @After.
 */
package pl.com.tt.android.edsclient.provider;

import app.base.ConnectionController;
import app.eds.provider.ProviderClients;
import app.model.CredentialDto;
import app.model.ServerDto;
import standin.StandInServer;

/** What the store tests share: a stored server on the stand-in, its logged-in session, and closing the stores. */
public final class StoreFixtures {

    private StoreFixtures() {
    }

    public static ServerDto storedServer(ProviderClients clients, StandInServer standIn) {
        ServerDto server = new ServerDto();
        server.setServerName("main");
        server.setAddress("127.0.0.1");
        server.setPort(standIn.getPort());
        // The id returned by insertKey is written back, cast from long to int, so later calls find
        // the stored row.
        server.setId((int) clients.getSettingsProvider().insertKey(server));
        return server;
    }

    /** The operator's session on the server, as the splash screen leaves it. */
    public static ConnectionController loggedIn(ServerDto server) {
        CredentialDto credential = new CredentialDto();
        credential.setLogin("operator");
        credential.setPassword("operator1");
        ConnectionController controller = new ConnectionController();
        // The temporary credentials and the logged-servers entry are set together, as a login
        // would leave them.
        controller.putTempCredentials(server, credential);
        controller.getLoggedServers().add(server);
        return controller;
    }

    /** The providers keep their database helper in a static field; each test gets a new database. */
    public static void closeStores() {
        // Each helper is closed and then set to null, so the next access builds a new helper and a
        // new database; the null check skips providers the test never opened.
        if (ModelContentProviderImpl.databaseHelper != null) {
            ModelContentProviderImpl.databaseHelper.close();
            ModelContentProviderImpl.databaseHelper = null;
        }
        if (SettingsContentProviderImpl.databaseHelper != null) {
            SettingsContentProviderImpl.databaseHelper.close();
            SettingsContentProviderImpl.databaseHelper = null;
        }
        if (TrendsContentProviderImpl.databaseHelper != null) {
            TrendsContentProviderImpl.databaseHelper.close();
            TrendsContentProviderImpl.databaseHelper = null;
        }
    }
}
