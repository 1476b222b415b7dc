/*
 * One Robolectric test sets up a logged-in session against a StandInServer, stores two points in
 * the groups Boilers and Water, opens GenericDashboardActivity, waits until both rows show values,
 * drags one group onto the other and reopens the screen to see that the new order was kept. Stored
 * data lives in the stores that StoreFixtures opens and the @After hook closes. Background work is
 * awaited by sleeping and draining the main looper by hand.
 */
package app.bookmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.DragEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.base.ConnectionController;
import app.core.AppConfig;
import app.di.AppModule;
import app.eds.provider.ProviderClients;
import app.eds.provider.TrendsContentProvider;
import app.model.AccountConfigDto;
import app.model.AccountServerCredentialDto;
import app.model.CredentialDto;
import app.model.ServerDto;
import app.points.task.AddPointToGroupTask;
import model.AggregationType;
import pl.com.tt.android.edsclient.EdsClientApplication;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.activity.GenericDashboardActivity;
import pl.com.tt.android.edsclient.provider.StoreFixtures;
import pl.com.tt.edsmobile.dashboard.table.components.DashboardTable;
import standin.StandInServer;

/** The generic dashboard shows its groups' points with the server's live values and keeps a new order of groups. */
@RunWith(RobolectricTestRunner.class)
public class GenericDashboardTest {

    private static final String BLR_TEMP = "BLR_TEMP.UNIT1@PLANT";
    private static final String FEED_FLOW = "FEED_FLOW.UNIT1@PLANT";

    private ProviderClients clients;

    @After
    public void closeStores() {
        // Releases the provider clients before the stores behind them are closed.
        clients.releaseClients();
        StoreFixtures.closeStores();
    }

    @Test
    public void showsGroupPointsWithLiveValuesAndKeepsANewOrderOfGroups() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (StandInServer standIn = StandInServer.start(0)) {
            clients = new ProviderClients(context);
            ServerDto server = StoreFixtures.storedServer(clients, standIn);
            // Takes the controller the app component provides, not a new one, then fills in its
            // credentials, logged servers and logged configuration.
            ConnectionController session = AppModule.connectionController(EdsClientApplication.appComponent);
            CredentialDto credential = new CredentialDto();
            credential.setLogin("operator");
            credential.setPassword("operator1");
            session.putTempCredentials(server, credential);
            session.getLoggedServers().add(server);
            AccountServerCredentialDto logged = new AccountServerCredentialDto();
            logged.setAccountConfig(new AccountConfigDto());
            // Id 7 is the account configuration that the groups and points below are created
            // under.
            logged.getAccountConfig().setId(7L);
            session.setLoggedConfiguration(logged);

            // the download settings the login stores
            clients.getModelProvider().removeById(AppConfig.getDefaultTimeDetailsHistorical());
            clients.getModelProvider().saveNode(AggregationType.AVG);
            clients.getModelProvider().setReady(false);
            TrendsContentProvider trends = clients.getTrendsProvider();
            // Three groups are made, but the list asserted later shows only Boilers and Water, not
            // default.
            trends.matchTrend(7L, null, "default", null);
            trends.matchTrend(7L, null, "Boilers", null);
            trends.matchTrend(7L, null, "Water", null);
            for (String iess : Arrays.asList(BLR_TEMP, FEED_FLOW)) {
                // doInBackground is called directly, so each point is added on the test thread
                // before the screen opens.
                new AddPointToGroupTask(context, session, 7L, server, iess, null).doInBackground();
            }
            // Queries each point with its group's timestamp, pairing BLR_TEMP with Boilers and
            // FEED_FLOW with Water.
            trends.getCursorResult(server.getId(), BLR_TEMP, trends.getTrendInfo(7L, "Boilers").getTimestamp());
            trends.getCursorResult(server.getId(), FEED_FLOW, trends.getTrendInfo(7L, "Water").getTimestamp());

            ActivityController<GenericDashboardActivity> screen = Robolectric.buildActivity(GenericDashboardActivity.class).setup();
            DashboardTable table = screen.get().findViewById(R.id.kpis_table);
            // At most 2000 rounds of a 10 ms sleep plus a looper drain, about 20 s, until both
            // rows exist; rows are keyed by IESS followed by " main".
            for (int i = 0; i < 2000 && (table.getRow(BLR_TEMP + " main") == null || table.getRow(FEED_FLOW + " main") == null); i++) {
                idle();
            }
            // Parses the shown text, so the table must present plain digits for this row.
            double temperature = Double.parseDouble(table.getRow(BLR_TEMP + " main").getFormattedValue());
            assertTrue(temperature >= 490 && temperature <= 550);
            assertEquals("degC", table.getRow(BLR_TEMP + " main").getUnit().toString());
            assertNotNull(table.getRow(FEED_FLOW + " main").getValue());
            ListView groups = screen.get().findViewById(R.id.listView);
            assertEquals(Arrays.asList("Boilers", "Water"), names(groups));

            // drag Water onto Boilers
            View boilers = rowView(groups, 0);
            // The long click on Water starts the drag; the drop is then handed to Boilers' drag
            // listener by hand.
            rowView(groups, 1).performLongClick();
            // A DragEvent is built by reflection and set to ACTION_DROP, and the listener is read
            // from the view's mListenerInfo, so no real drag dispatch takes place.
            DragEvent drop = ReflectionHelpers.callConstructor(DragEvent.class);
            ReflectionHelpers.setField(drop, "mAction", DragEvent.ACTION_DROP);
            Object listeners = ReflectionHelpers.getField(boilers, "mListenerInfo");
            ((View.OnDragListener) ReflectionHelpers.getField(listeners, "mOnDragListener")).onDrag(boilers, drop);
            assertEquals(Arrays.asList("Water", "Boilers"), names(groups));
            // Pausing, stopping and destroying the screen means the order must survive into a new
            // activity instance.
            screen.pause().stop().destroy();

            GenericDashboardActivity again = Robolectric.buildActivity(GenericDashboardActivity.class).setup().get();
            ListView reopened = again.findViewById(R.id.listView);
            // The reopened list fills asynchronously, so the loop idles until both groups are
            // loaded.
            for (int i = 0; i < 2000 && reopened.getAdapter().getCount() < 2; i++) {
                idle();
            }
            assertEquals(Arrays.asList("Water", "Boilers"), names(reopened));
        }
    }

    /**
     * The sleep lets background threads post their results, and idle then runs everything queued
     * on the main looper.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Passes no view to recycle, so the adapter builds a fresh row with its own listeners.
     */
    private static View rowView(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every item must be a TrendGroup, or the cast throws.
            names.add(((app.trend.model.TrendGroup) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }
}
