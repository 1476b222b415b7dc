package pl.com.tt.android.edsclient.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.eds.provider.ProviderClients;
import app.eds.provider.TrendsContentProvider;
import app.trend.model.GroupRecord;

/** The trends store as the trend screens keep the point groups of a configuration through ProviderClients. */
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
        TrendsContentProviderImpl.databaseHelper.close();
        TrendsContentProviderImpl.databaseHelper = null;
    }
}
