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
import java.util.List;

import android.content.Context;

import app.base.ConnectionController;
import app.eds.provider.ProviderClients;
import app.eds.provider.TrendsContentProvider;
import app.model.PointTrendInfoDto;
import app.model.ServerDto;
import app.points.task.AddPointToGroupTask;
import app.points.task.AddPointToGroupTask.PointStatus;
import app.trend.model.GroupRecord;
import standin.StandInServer;

/** The trends store as the trend screens and the add-point task keep the point groups of a configuration. */
@RunWith(RobolectricTestRunner.class)
public class TrendsStoreTest {

    @Test
    public void keepsTheGroupsOfAConfigurationByNameAndRefusesARepeatedName() {
        ProviderClients clients = new ProviderClients(RuntimeEnvironment.getApplication());
        TrendsContentProvider trends = clients.getTrendsProvider();
        assertTrue(trends.matchTrend(7L, null, "Turbines", null));
        assertTrue(trends.matchTrend(7L, null, "default", null));
        assertTrue(trends.matchTrend(8L, null, "Pumps", null));
        assertTrue(trends.matchTrend(7L, null, "Boilers", null));
        assertFalse(trends.matchTrend(7L, null, "Boilers", null));

        List<String> names = new ArrayList<>();
        for (GroupRecord group : trends.getTrendList(7L, false)) {
            names.add(group.getName() + "@" + group.getSortOrder());
        }
        // by name, without the default group; a new group's sort order counts all groups before it
        assertEquals(Arrays.asList("Boilers@3", "Turbines@0"), names);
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
            trends.matchTrend(7L, null, "default", null);

            List<PointStatus> statuses = new ArrayList<>();
            // the operator may not see the turbine's points
            for (String iess : Arrays.asList("FEED_FLOW.UNIT1@PLANT", "BLR_TEMP.UNIT1@PLANT", "FEED_FLOW.UNIT1@PLANT",
                    "TRB_SPEED.UNIT1@PLANT", "BLR_PRESS.UNIT1@PLANT")) {
                statuses.add(new AddPointToGroupTask(context, controller, 7L, server, iess, null).doInBackground()
                        .getResult());
            }

            assertEquals(Arrays.asList(PointStatus.POINT_ADDED, PointStatus.POINT_ADDED, PointStatus.POINT_EXIST,
                    PointStatus.POINT_NOT_FOUND, PointStatus.POINT_ADDED), statuses);
            List<String> points = new ArrayList<>();
            for (PointTrendInfoDto point : trends.getItems(trends.getTrendInfo(7L, "default").getTimestamp())) {
                points.add(point.getIess());
            }
            assertEquals(Arrays.asList("FEED_FLOW.UNIT1@PLANT", "BLR_TEMP.UNIT1@PLANT", "BLR_PRESS.UNIT1@PLANT"), points);
            clients.releaseClients();
        }
    }

    @After
    public void closeStores() {
        StoreFixtures.closeStores();
    }
}
