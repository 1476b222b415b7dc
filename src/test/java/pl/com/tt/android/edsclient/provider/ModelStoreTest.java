/*
 * Checks that data written to the model provider, either directly or by download tasks that talk
 * to a StandInServer, is read back by the loaders. Each loader test registers a listener that
 * gathers deliveries in a list, starts the loader and waits for the first delivery, which is
 * empty. It then writes and waits for a second delivery, so delivered.get(0) is the state before
 * the write and delivered.get(1) the state after it. The tasks are run by calling doInBackground
 * directly on the test thread. After each test the stores are closed.
 */
package pl.com.tt.android.edsclient.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.api.FilterParams;
import app.api.ItemRequest;
import app.api.Period;
import app.api.ReportRequest;
import app.api.TimeOffset;
import app.eds.provider.ProviderClients;
import app.loaders.KpiCursorLoader;
import app.loaders.MultiMapLoader;
import app.loaders.ServerListLoader;
import app.model.EventWsDto;
import app.model.IdentifiedServerInfo;
import app.model.ServerDto;
import app.placeholder.TypeParser;
import app.sync2.PeriodQueryTask;
import app.sync2.SavePointDownloadTask;
import app.sync2.TaskResult;
import model.BroadcastType;
import model.NumberUtils;
import pl.com.tt.android.edsclient.model.RangeNode;
import standin.StandInServer;

/** The model store as the app fills it and its loaders read it: each loader loads again after a change. */
@RunWith(RobolectricTestRunner.class)
public class ModelStoreTest {

    @After
    public void closeStores() {
        StoreFixtures.closeStores();
    }

    @Test
    public void aLoaderDeliversTheSavedGraphicSourcesAgainAfterAChange() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        ProviderClients clients = new ProviderClients(context);
        ServerDto server = new ServerDto();
        server.setServerName("main");
        server.setAddress("127.0.0.1");
        // insertKey returns the new row id, which is narrowed to the int id the DTO holds, so the
        // items appended below are filed under this server.
        server.setId((int) clients.getSettingsProvider().insertKey(server));

        ServerListLoader loader = new ServerListLoader(context, Collections.singleton(server));
        List<String> delivered = new ArrayList<>();
        loader.registerListener(0, (l, result) -> {
            StringBuilder names = new StringBuilder();
            // Joins the names of this server's sources as "name;" pieces, so a delivery with no
            // sources is recorded as the empty string.
            for (IdentifiedServerInfo source : result.getValue().get(server)) {
                names.append(source.getName()).append(';');
            }
            delivered.add(names.toString());
        });
        loader.startLoading();
        await(delivered, 1);
        // Appends Turbines before Boilers; the expected "Boilers;Turbines;" shows the loader
        // returns them sorted by name and not in insert order.
        clients.getModelProvider().appendItems(Arrays.asList(source("Turbines"), source("Boilers")), server.getId());
        await(delivered, 2);

        // sources come back by name
        assertEquals(Arrays.asList("", "Boilers;Turbines;"), delivered);
        loader.reset();
        clients.releaseClients();
    }

    @Test
    public void downloadedPointsAreSavedAndTheirLoaderDeliversThemWithTheirAlarmState() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (StandInServer standIn = StandInServer.start(0)) {
            ProviderClients clients = new ProviderClients(context);
            ServerDto server = StoreFixtures.storedServer(clients, standIn);
            // Both names start with BLR_, so the ^BLR_ filter below should download exactly these
            // two points.
            Set<String> iess = new HashSet<>(Arrays.asList("BLR_TEMP.UNIT1@PLANT", "BLR_PRESS.UNIT1@PLANT"));
            MultiMapLoader loader = new MultiMapLoader(Collections.singleton(server),
                    Collections.singletonMap(server, iess), context);
            List<Map<String, ReportRequest>> delivered = new ArrayList<>();
            loader.registerListener(0, (l, result) -> delivered.add(result.getValue().get(server)));
            loader.startLoading();
            await(delivered, 1);
            ItemRequest filter = new ItemRequest();
            filter.setIessRegex("^BLR_");

            // Runs the download synchronously; the loader's second delivery is triggered by the
            // store change this task makes.
            TaskResult<?> result = new SavePointDownloadTask(context, StoreFixtures.loggedIn(server), filter, "iess", 0L, 100L, null)
                    .doInBackground();

            assertTrue(result.isSuccess());
            await(delivered, 2);
            assertTrue(delivered.get(0).isEmpty());
            assertEquals(iess, delivered.get(1).keySet());
            for (ReportRequest point : delivered.get(1).values()) {
                // the stored alarm state agrees with the stored value and limits
                float value = point.getValue().getValue();
                // The expected state is HIGH only when the value is strictly above hl and LOW only
                // when strictly below ll, so a value of 100 with hl 100 counts as NORMAL.
                assertEquals(value > point.getHl() ? NumberUtils.ALARM_STATE_HIGH
                        : value < point.getLl() ? NumberUtils.ALARM_STATE_LOW : NumberUtils.ALARM_STATE_NORMAL, point.getAr());
            }
            loader.reset();
            clients.releaseClients();
        }
    }

    @Test
    public void historicalEventsAreSavedAndTheirLoaderDeliversThem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // setProperty returns the previous value, which is kept so that the finally block can
        // restore it, or clear it if there was none.
        String requestMillis = System.setProperty("standin.requestMillis", "300");
        try (StandInServer standIn = StandInServer.start(0)) {
            ProviderClients clients = new ProviderClients(context);
            ServerDto server = StoreFixtures.storedServer(clients, standIn);
            KpiCursorLoader loader = new KpiCursorLoader(Collections.singleton(server), context, BroadcastType.HISTORICAL);
            List<List<EventWsDto>> delivered = new ArrayList<>();
            loader.registerListener(0, (l, result) -> delivered.add(result.getValue().get(server)));
            loader.startLoading();
            await(delivered, 1);
            // Times are in seconds, so the period runs from twenty minutes (1200 s) ago until now.
            long now = System.currentTimeMillis() / 1000;
            FilterParams filter = new FilterParams();
            filter.setPeriod(new Period(new TimeOffset(now - 1200), new TimeOffset(now)));
            filter.setIessRegex("^BLR_TEMP");

            TaskResult<?> result = new PeriodQueryTask(context, StoreFixtures.loggedIn(server), server, now - 1200, filter, null)
                    .doInBackground();

            assertTrue(result.isSuccess());
            await(delivered, 2);
            assertTrue(delivered.get(0).isEmpty());
            List<EventWsDto> events = delivered.get(1);
            // the temperature crosses its limits twice in each ten-minute wave
            assertTrue(events.size() >= 2);
            for (int i = 0; i < events.size(); i++) {
                assertEquals("BLR_TEMP.UNIT1@PLANT", events.get(i).getIess());
                assertNotNull(TypeParser.parse(events.get(i).getType()));
                // Each event must have the same or a lower timestamp than the one before it, so
                // the loader delivers the newest event first.
                assertTrue(i == 0 || events.get(i - 1).getTs() >= events.get(i).getTs());
            }
            loader.reset();
            clients.releaseClients();
        } finally {
            // Puts the property back as it was, so other tests that start a StandInServer are not
            // affected by the 300 set above.
            if (requestMillis == null) System.clearProperty("standin.requestMillis");
            else System.setProperty("standin.requestMillis", requestMillis);
        }
    }

    /** A range the model shows on two map pages is listed on each of them. */
    @Test
    public void aRangeOnTwoMapPagesIsListedOnBoth() {
        ProviderClients clients = new ProviderClients(RuntimeEnvironment.getApplication());
        // The node lists map pages 0 and 1 in mapIndex, and getRanges(page) is expected to return
        // it for each of them.
        clients.getModelProvider().saveRangeNode(RangeNode.fromReader(new JsonReader(new StringReader(
                "[{\"name\": \"Process\", \"mapIndex\": [0, 1], \"showInMapView\": true, \"tags\": {\"TEMP\": \"T\"}}]"))));
        assertEquals("Process", clients.getModelProvider().getRanges(0).get(0).getName());
        assertEquals("Process", clients.getModelProvider().getRanges(1).get(0).getName());
        clients.releaseClients();
    }

    /**
     * Builds a source whose path and url are made from its name, e.g. "Boilers" gives path
     * "/Boilers" and url "Boilers.svg".
     */
    private static IdentifiedServerInfo source(String name) {
        IdentifiedServerInfo source = new IdentifiedServerInfo();
        source.setName(name);
        source.setPath("/" + name);
        source.setUrl(name + ".svg");
        return source;
    }

    /** Runs the main looper until the loader, which loads on a background thread, has delivered count results. */
    private static void await(List<?> delivered, int count) throws InterruptedException {
        // Gives up after 2000 rounds of 10 ms, about 20 seconds, without failing; if count was not
        // reached, the assertions after the call fail instead.
        for (int i = 0; i < 2000 && delivered.size() < count; i++) {
            // Idling the main looper lets the results the loader posts there reach the listener,
            // which adds them to delivered.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
