/*
 * Drives the trends store that ProviderClients hands out, under Robolectric: creating and listing
 * the groups of a configuration, adding server points with AddPointToGroupTask, and removing a
 * point with RemovePointsTask while another group keeps its stored values. The server tests start
 * a StandInServer on a free port, then store a server record and log in through StoreFixtures.
 * They call each task's doInBackground directly on the test thread, so every change is done before
 * the next line reads the store. Each test releases its clients, and closeStores runs after every
 * test.
 */
package pl.com.tt.android.edsclient.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import android.content.Context;

import app.api.Measurement;
import app.api.PointRef;
import app.api.ReportRequest;
import app.api.TimeOffset;
import app.base.ConnectionController;
import app.eds.provider.ProviderClients;
import app.eds.provider.TrendsContentProvider;
import app.model.PointTrendDto;
import app.model.PointTrendInfoDto;
import app.model.ServerDto;
import app.placeholder.PointType;
import app.points.task.AddPointToGroupTask;
import app.points.task.AddPointToGroupTask.PointStatus;
import app.points.task.RemovePointsTask;
import app.trend.model.GroupRecord;
import model.QualityLevel;
import standin.StandInServer;

/** The trends store as the trend screens and the add-point task keep the point groups of a configuration. */
@RunWith(RobolectricTestRunner.class)
public class TrendsStoreTest {

    /**
     * Creates groups with matchTrend, which returns true when it adds a group and false when the
     * configuration already has one of that name, then reads configuration 7's groups back with
     * and without the default group.
     */
    @Test
    public void keepsTheGroupsOfAConfigurationByNameAndRefusesARepeatedName() {
        ProviderClients clients = new ProviderClients(RuntimeEnvironment.getApplication());
        TrendsContentProvider trends = clients.getTrendsProvider();
        assertTrue(trends.matchTrend(7L, null, "Turbines", null));
        assertTrue(trends.matchTrend(7L, null, "default", null));
        // Pumps belongs to configuration 8, so it is not listed for 7, yet it still takes a sort
        // order: Turbines gets 0, default 1, Pumps 2 and Boilers 3.
        assertTrue(trends.matchTrend(8L, null, "Pumps", null));
        assertTrue(trends.matchTrend(7L, null, "Boilers", null));
        // The same name again in configuration 7 is refused and creates no group.
        assertFalse(trends.matchTrend(7L, null, "Boilers", null));

        List<String> names = new ArrayList<>();
        for (GroupRecord group : trends.getTrendList(7L, false)) {
            names.add(group.getName() + "@" + group.getSortOrder());
        }
        // by name, without the default group; a new group's sort order counts all groups before it
        assertEquals(Arrays.asList("Boilers@3", "Turbines@0"), names);
        // Passing true includes the default group, giving Turbines, default and Boilers; Pumps of
        // configuration 8 is left out.
        assertEquals(3, trends.getTrendList(7L, true).size());
        clients.releaseClients();
    }

    @Test
    public void addsPointsFromTheServerToTheDefaultGroupInTheOrderAdded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (StandInServer standIn = StandInServer.start(0)) {
            ProviderClients clients = new ProviderClients(context);
            ServerDto server = StoreFixtures.storedServer(clients, standIn);
            ConnectionController controller = StoreFixtures.loggedIn(server);
            TrendsContentProvider trends = clients.getTrendsProvider();
            // Creates the default group whose points are read back at the end; the tasks below are
            // given only the configuration id 7.
            trends.matchTrend(7L, null, "default", null);

            List<PointStatus> statuses = new ArrayList<>();
            // the operator may not see the turbine's points
            for (String iess : Arrays.asList("FEED_FLOW.UNIT1@PLANT", "BLR_TEMP.UNIT1@PLANT", "FEED_FLOW.UNIT1@PLANT",
                    "TRB_SPEED.UNIT1@PLANT", "BLR_PRESS.UNIT1@PLANT")) {
                // doInBackground runs here on the test thread and returns its result, so statuses
                // keeps the order of the names.
                statuses.add(new AddPointToGroupTask(context, controller, 7L, server, iess, null).doInBackground()
                        .getResult());
            }

            // Traced in order: FEED_FLOW and BLR_TEMP are added, the second FEED_FLOW finds the
            // point already in the group, TRB_SPEED is not found for this operator, and BLR_PRESS
            // is added.
            assertEquals(Arrays.asList(PointStatus.POINT_ADDED, PointStatus.POINT_ADDED, PointStatus.POINT_EXIST,
                    PointStatus.POINT_NOT_FOUND, PointStatus.POINT_ADDED), statuses);
            List<String> points = new ArrayList<>();
            // The group's timestamp from getTrendInfo is the key getItems reads by, the same key
            // the later test passes to saveTrendItems and RemovePointsTask.
            for (PointTrendInfoDto point : trends.getItems(trends.getTrendInfo(7L, "default").getTimestamp())) {
                points.add(point.getIess());
            }
            // Neither the repeated nor the unfound name left an item, and the rest come back in
            // the order they were added.
            assertEquals(Arrays.asList("FEED_FLOW.UNIT1@PLANT", "BLR_TEMP.UNIT1@PLANT", "BLR_PRESS.UNIT1@PLANT"), points);
            clients.releaseClients();
        }
    }

    /** Removing a point from one group keeps the trend values stored for another group that holds the same points. */
    @Test
    public void removingAPointFromOneGroupKeepsTheValuesStoredForAnotherGroup() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (StandInServer standIn = StandInServer.start(0)) {
            ProviderClients clients = new ProviderClients(context);
            ServerDto server = StoreFixtures.storedServer(clients, standIn);
            ConnectionController controller = StoreFixtures.loggedIn(server);
            TrendsContentProvider trends = clients.getTrendsProvider();
            trends.matchTrend(7L, null, "default", null);
            trends.matchTrend(7L, null, "Boilers", null);
            for (String iess : Arrays.asList("BLR_TEMP.UNIT1@PLANT", "BLR_PRESS.UNIT1@PLANT")) {
                new AddPointToGroupTask(context, controller, 7L, server, iess, null).doInBackground();
            }
            long defaultGroup = trends.getTrendInfo(7L, "default").getTimestamp();
            long boilers = trends.getTrendInfo(7L, "Boilers").getTimestamp();
            // Hands the default group's items to countItems with both group keys before any values
            // are stored; the final check needs the Boilers group to hold the same two points.
            trends.countItems(defaultGroup, boilers, trends.getItems(defaultGroup));
            // one polled reading of each point, stored in both groups
            Map<ServerDto, List<ReportRequest>> readings = Collections.singletonMap(server,
                    Arrays.asList(reading("BLR_TEMP.UNIT1@PLANT", 520.5f), reading("BLR_PRESS.UNIT1@PLANT", 170.25f)));
            // The same two readings are saved under each group's key, so each group holds one
            // value per point.
            trends.saveTrendItems(defaultGroup, readings);
            trends.saveTrendItems(boilers, readings);

            List<PointTrendInfoDto> temperature = trends.getItems(defaultGroup).subList(0, 1);
            assertEquals("BLR_TEMP.UNIT1@PLANT", temperature.get(0).getIess());
            // Removes only the temperature item from the default group; the task runs on this
            // thread and must report success.
            assertTrue(new RemovePointsTask(context, controller, defaultGroup, temperature, null).doInBackground()
                    .isSuccess());

            // getValueRange takes its keys per server as point names with "+0" appended, and the
            // points it returns carry the same suffixed name.
            Map<ServerDto, List<String>> keys = Collections.singletonMap(server,
                    Arrays.asList("BLR_TEMP.UNIT1@PLANT+0", "BLR_PRESS.UNIT1@PLANT+0"));
            List<String> kept = new ArrayList<>();
            for (PointTrendDto point : trends.getValueRange(boilers, keys, null, null)) {
                kept.add(point.getIess() + "=" + point.getValues().size());
            }
            // Sorted so the check does not depend on the order getValueRange returns.
            Collections.sort(kept);
            // Both points still have their one reading in Boilers, so the removal from the default
            // group left Boilers' values in place.
            assertEquals(Arrays.asList("BLR_PRESS.UNIT1@PLANT+0=1", "BLR_TEMP.UNIT1@PLANT+0=1"), kept);
            clients.releaseClients();
        }
    }

    /**
     * Builds one reading of an analog point with good quality; the PointRef carries only the point
     * name, and every reading shares the same time value.
     */
    private static ReportRequest reading(String iess, float value) {
        ReportRequest reading = new ReportRequest();
        reading.setPointId(new PointRef(null, iess, null, null));
        reading.setPointType(PointType.POINT_TYPE_ANALOG);
        Measurement measurement = new Measurement();
        measurement.setValue(value);
        reading.setValue(measurement);
        reading.setTs(new TimeOffset(1_700_000_000L));
        reading.setQuality(QualityLevel.QUALITY_GOOD);
        return reading;
    }

    @After
    public void closeStores() {
        StoreFixtures.closeStores();
    }
}
