/*
 * Runs the points and alarms services under Robolectric against a StandInServer. session stores
 * the server and model settings with a one-second interval, gives the connection controller the
 * operator's credentials and adds the server to its logged servers. Each test builds a service
 * with create only, registers a listener, which starts polling, and waits with await until results
 * reach the listener or the model store; await idles the main looper so the service's callbacks
 * run. Removing the last listener must cancel the service's scheduledTask before the service is
 * destroyed.
 */
package pl.com.tt.android.edsclient.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import app.api.ReportRequest;
import app.base.ConnectionController;
import app.di.AppModule;
import app.eds.provider.ModelContentProvider;
import app.eds.provider.ProviderClients;
import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import app.listeners.AlarmsListener;
import app.listeners.ErrorListener;
import app.model.CredentialDto;
import app.model.ServerDto;
import app.sync3.Profile;
import pl.com.tt.android.edsclient.EdsClientApplication;
import pl.com.tt.android.edsclient.model.ModelSettingsNode;
import pl.com.tt.android.edsclient.provider.StoreFixtures;
import standin.StandInServer;

/** The points and alarms services poll the logged servers at the model's interval and keep what they get in the model store. */
@RunWith(RobolectricTestRunner.class)
public class PointServicesTest {

    /**
     * The only point the Watcher screen shows, and the key the test reads back from the model
     * store.
     */
    private static final String FEED_FLOW = "FEED_FLOW.UNIT1@PLANT";

    @Test
    public void thePointsServicePollsTheWatchedPointsIntoTheStore() throws Exception {
        try (StandInServer standIn = StandInServer.start(0)) {
            ProviderClients clients = new ProviderClients(RuntimeEnvironment.getApplication());
            ServerDto server = session(clients, standIn);
            // create runs only onCreate; the test calls the service's methods itself rather than
            // binding or starting it.
            ServiceController<PointsServiceImpl> controller = Robolectric.buildService(PointsServiceImpl.class).create();
            List<Float> polled = new ArrayList<>();
            // Each round's profile should carry one section, for the one watched point, and its
            // value is collected.
            ErrorListener screen = new Watcher(server) {
                @Override
                public void onPointsLoaded(ServerDto from, Profile profile) {
                    assertEquals(1, profile.getSections().size());
                    polled.add(profile.getSections().get(0).getValue().getValue());
                }
            };
            // Registering the screen returns true and starts the rounds that the wait below
            // counts.
            assertTrue(controller.get().canRetryTrend(screen));
            // a round a second: the feed water flow moves between rounds two seconds apart
            assertTrue(await(() -> polled.size() >= 3));
            // First and last values differ, so the rounds deliver fresh readings rather than one
            // repeated value.
            assertNotEquals(polled.get(0), polled.get(polled.size() - 1));
            // The store holds the flow under its point name for this server; the test asks only
            // that its value be one of those delivered, not the latest.
            ReportRequest stored = clients.getModelProvider()
                    .getItemsByKeys(Collections.singleton(FEED_FLOW), server.getId()).get(FEED_FLOW);
            assertTrue(polled.contains(stored.getValue().getValue()));

            // canSyncTrend removes the only screen, which must stop the polling.
            assertTrue(controller.get().canSyncTrend(screen));
            assertTrue(controller.get().scheduledTask.isCancelled());
            controller.destroy();
            clients.releaseClients();
        }
    }

    @Test
    public void theAlarmsServiceKeepsThePointsInAlarm() throws Exception {
        ProviderClients clients = new ProviderClients(RuntimeEnvironment.getApplication());
        ModelContentProvider store = clients.getModelProvider();
        List<Exception> errors = new ArrayList<>();
        // Unlike Watcher, this listener collects every error instead of throwing, so the test
        // checks them all once the store is active.
        AlarmsListener map = new AlarmsListener() {
            @Override
            public void onError(Exception e) {
                errors.add(e);
            }

            @Override
            public Collection<Integer> getPointIds() {
                // the plant's technological groups
                return Arrays.asList(1, 2, 3);
            }

            @Override
            public Collection<String> getNames() {
                return Collections.emptyList();
            }

            @Override
            public void onApiError(ConnectionException e) {
                errors.add(e);
            }

            @Override
            public void onTimeoutError(WebServiceException e) {
                errors.add(e);
            }

            @Override
            public void onIoError(LicenseException e) {
                errors.add(e);
            }
        };
        try (StandInServer standIn = StandInServer.start(0)) {
            ServerDto server = session(clients, standIn);
            ServiceController<AlarmsServiceImpl> controller = Robolectric.buildService(AlarmsServiceImpl.class).create();
            assertTrue(controller.get().canRetry(map));
            // Compares with Boolean.TRUE, so a null from isActive counts as not yet active.
            assertTrue(await(() -> Boolean.TRUE.equals(store.isActive())));
            // only points with the alarm bit (7) of their status word are kept
            for (ReportRequest point : store.getItemsByKeys(allPoints(), server.getId()).values()) {
                // Masking with 128 keeps bit 7 alone: a status of 131 gives 128 and passes, a
                // status of 3 gives 0 and fails.
                assertEquals(128L, point.getSt() & 128L);
            }
            assertTrue(errors.isEmpty());
            // the last listener gone, the polling stops
            assertTrue(controller.get().canSync(map));
            assertTrue(controller.get().scheduledTask.isCancelled());
            controller.destroy();
        }
        // Released outside the try, after the StandInServer has closed.
        clients.releaseClients();
    }

    /** The operator logged in to the stored stand-in server, with the model's settings polling every second. */
    private static ServerDto session(ProviderClients clients, StandInServer standIn) {
        ServerDto server = StoreFixtures.storedServer(clients, standIn);
        ModelSettingsNode settings = new ModelSettingsNode();
        settings.name = "plant";
        settings.intervalDefault = 1;
        // Settings are saved under the server id as a string; the interval of 1 gives the
        // second-long rounds the tests wait on.
        clients.getModelProvider().saveSettings(settings, String.valueOf(server.getId()));
        // The controller comes from AppModule with the application's component, and the server is
        // added straight to the collection getLoggedServers returns.
        ConnectionController session = AppModule.connectionController(EdsClientApplication.appComponent);
        CredentialDto credential = new CredentialDto();
        credential.setLogin("operator");
        credential.setPassword("operator1");
        session.putTempCredentials(server, credential);
        session.getLoggedServers().add(server);
        return server;
    }

    /**
     * A fresh mutable set of the six plant points, used as keys into the model store.
     */
    private static Set<String> allPoints() {
        return new HashSet<>(Arrays.asList("BLR_TEMP.UNIT1@PLANT", "BLR_PRESS.UNIT1@PLANT", FEED_FLOW,
                "PUMP_A_RUN.UNIT1@PLANT", "WTR_PH.UNIT1@PLANT", "TANK_LEVEL.UNIT1@PLANT"));
    }

    /**
     * Up to 3000 tries, each idling the main looper so posted work runs and then sleeping 10 ms,
     * about 30 seconds in all; false on timeout lets assertTrue fail the test.
     */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** A screen that shows the feed water flow of the server. */
    private abstract static class Watcher implements ErrorListener {
        private final ServerDto server;

        Watcher(ServerDto server) {
            this.server = server;
        }

        @Override
        public Map<ServerDto, Set<String>> getDownloadedIessMap() {
            Map<ServerDto, Set<String>> shown = new HashMap<>();
            shown.put(server, Collections.singleton(FEED_FLOW));
            return shown;
        }

        @Override
        public void onDownloadError(Exception e) {
            throw new AssertionError(e);
        }

        @Override
        public void onApiError(ConnectionException e) {
            throw new AssertionError(e);
        }

        @Override
        public void onTimeoutError(WebServiceException e) {
            throw new AssertionError(e);
        }

        @Override
        public void onIoError(LicenseException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void closeStores() {
        StoreFixtures.closeStores();
    }
}
