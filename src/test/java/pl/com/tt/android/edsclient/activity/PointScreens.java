package pl.com.tt.android.edsclient.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import app.base.ConnectionController;
import app.di.AppModule;
import app.eds.provider.ProviderClients;
import app.model.AccountConfigDto;
import app.model.AccountServerCredentialDto;
import app.model.CredentialDto;
import app.model.ServerDto;
import pl.com.tt.android.edsclient.EdsClientApplication;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.provider.StoreFixtures;
import pl.com.tt.android.edsclient.services.PointsServiceImpl;
import standin.StandInServer;

/** What the point screen tests share: the operator logged in to the stand-in, and waiting for the screens. */
final class PointScreens {

    /**
     * The fixed configuration id in loggedIn; tests create and read their trend groups under this
     * id.
     */
    static final long CONFIGURATION_ID = 7L;

    private PointScreens() {
    }

    /** The operator's session on a stored stand-in server, in the session the screens are injected with. */
    static ServerDto loggedIn(StandInServer standIn) {
        // The clients are only held long enough to store the server and are released right after.
        ProviderClients clients = new ProviderClients(RuntimeEnvironment.getApplication());
        ServerDto server = StoreFixtures.storedServer(clients, standIn);
        clients.releaseClients();
        // The session is taken from the application component, so it is the same controller that
        // the activities get injected with.
        ConnectionController session = AppModule.connectionController(EdsClientApplication.appComponent);
        CredentialDto credential = new CredentialDto();
        credential.setLogin("operator");
        credential.setPassword("operator1");
        // Credentials are set and the server is added to the logged servers, so screens that check
        // either one see a login.
        session.putTempCredentials(server, credential);
        session.getLoggedServers().add(server);
        AccountServerCredentialDto logged = new AccountServerCredentialDto();
        logged.setAccountConfig(new AccountConfigDto());
        logged.getAccountConfig().setId(CONFIGURATION_ID);
        logged.getAccountConfig().setName("plant");
        // The configuration is set in the session only and not saved in the settings store, unlike
        // loggedInStored.
        session.setLoggedConfiguration(logged);
        return server;
    }

    /** The operator's session on server, in a "plant" configuration stored in the settings; returns its id. */
    static long loggedInStored(ProviderClients clients, ServerDto server) {
        ConnectionController session = AppModule.connectionController(EdsClientApplication.appComponent);
        // The temporary credentials are copied from the StoreFixtures login for the same server.
        session.setTempCredentials(StoreFixtures.loggedIn(server).getTempCredentials());
        session.getLoggedServers().add(server);
        AccountServerCredentialDto configuration = new AccountServerCredentialDto();
        configuration.setAccountConfig(new AccountConfigDto());
        configuration.getAccountConfig().setName("plant");
        // The configuration's id comes from the settings insert, so callers must use the returned
        // value instead of CONFIGURATION_ID.
        long account = clients.getSettingsProvider().insertSetting(configuration.getAccountConfig());
        configuration.getAccountConfig().setId(account);
        session.setLoggedConfiguration(configuration);
        return account;
    }

    /** The points service that the screens bind to. */
    static PointsServiceImpl pointsService() {
        Application app = RuntimeEnvironment.getApplication();
        // The service is created through Robolectric so that its onCreate runs before it is bound.
        PointsServiceImpl service = Robolectric.buildService(PointsServiceImpl.class).create().get();
        // Registering the binder makes every bindService call for this component connect to this
        // instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PointsServiceImpl.class),
                service.onBind(null));
        return service;
    }

    /** The text of the last toast shown (the app's toasts carry their text in their own view). */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown yet. The text is read from the alert view
        // rather than the toast's own text.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.alert)).getText().toString();
    }

    /** Runs the main looper until the condition holds (at most about thirty seconds). */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        // At most 3000 rounds with a 10 ms sleep each, plus the time spent idling, which comes to
        // roughly thirty seconds.
        for (int i = 0; i < 3000; i++) {
            // Idling runs the tasks posted to the main looper, including callbacks from background
            // work; the sleep gives background threads time to post them.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        // The method returns false instead of throwing, so callers wrap it in assertTrue.
        return false;
    }
}
