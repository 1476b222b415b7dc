package pl.com.tt.android.edsclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.eds.provider.ProviderClients;
import app.eds.provider.TrendsContentProvider;
import app.model.PointTrendInfoDto;
import dialog.TrendPickerDialogFragment;
import model.TrendType;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.activity.trends.MultiTrendActivity;
import pl.com.tt.android.edsclient.feature.components.filter.PointFilterActivity;
import pl.com.tt.android.edsclient.fragment.PointListFragment;
import pl.com.tt.android.edsclient.provider.StoreFixtures;
import standin.StandInServer;

/** The point list shows the stand-in's points with their values, the filter screen narrows it, and a selected point goes to the group or its trend. */
@RunWith(RobolectricTestRunner.class)
public class PointListActivityTest {

    @Test
    public void listsThePointsWithValuesAndTheFilterNarrowsThem() throws Exception {
        try (StandInServer standIn = StandInServer.start(0)) {
            PointScreens.loggedIn(standIn);
            PointScreens.pointsService();
            ActivityController<PointListActivity> controller = Robolectric.buildActivity(PointListActivity.class,
                    new PointListActivity.PointListIntent(RuntimeEnvironment.getApplication(), new ArrayList<>())).setup();
            PointListActivity list = controller.get();
            // the operator sees the boiler, feed water and water treatment points, not the turbine's
            assertTrue(PointScreens.await(() -> rows(list).size() == 6));
            String[] pressure = row(list, "BLR_PRESS.UNIT1@PLANT");
            assertEquals("Boiler drum pressure", pressure[1]);
            // The value must have exactly two decimals, with either separator so the check holds
            // in any locale; "12.50" and "12,50" both match. The value is also passed as the
            // failure message.
            assertTrue(pressure[2], pressure[2].matches("\\d+[.,]\\d\\d"));

            // The returned intent is the one the list started, and it is used below to check which
            // screen it targets.
            Intent filterScreen = filter(list, "BLR");
            // After the filter is applied the list reloads, so the test waits for the smaller
            // count.
            assertTrue(PointScreens.await(() -> rows(list).size() == 2));
            assertEquals("Boiler steam temperature", row(list, "BLR_TEMP.UNIT1@PLANT")[1]);
            // the narrowed filter is what the list keeps
            assertEquals("BLR", list.filter.getName());
            // The list opened the filter through an explicit intent for PointFilterActivity.
            assertEquals(PointFilterActivity.class.getName(), filterScreen.getComponent().getClassName());
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aMalformedPatternIsRefusedAndTheListStaysEmpty() throws Exception {
        try (StandInServer standIn = StandInServer.start(0)) {
            PointScreens.loggedIn(standIn);
            PointScreens.pointsService();
            ActivityController<PointListActivity> controller = Robolectric.buildActivity(PointListActivity.class,
                    new PointListActivity.PointListIntent(RuntimeEnvironment.getApplication(), new ArrayList<>())).setup();
            PointListActivity list = controller.get();
            assertTrue(PointScreens.await(() -> rows(list).size() == 6));

            // The unclosed bracket makes the pattern malformed.
            filter(list, "BLR[");
            // The failure is reported only as a toast, so the test waits for that text.
            assertTrue(PointScreens.await(() -> "Error while loading points".equals(PointScreens.lastToast())));
            // The six rows loaded earlier are gone, so a failed load clears the list instead of
            // keeping stale rows.
            assertEquals(0, rows(list).size());
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aSelectedPointIsAddedToTheGroupAndItsTrendPickedFromTheList() throws Exception {
        try (StandInServer standIn = StandInServer.start(0)) {
            PointScreens.loggedIn(standIn);
            PointScreens.pointsService();
            ProviderClients clients = new ProviderClients(RuntimeEnvironment.getApplication());
            TrendsContentProvider trends = clients.getTrendsProvider();
            // A "default" group is created for the configuration before the screen opens, and
            // getTrendInfo reads it back below.
            trends.matchTrend(PointScreens.CONFIGURATION_ID, null, "default", null);
            ActivityController<PointListActivity> controller = Robolectric.buildActivity(PointListActivity.class,
                    new PointListActivity.PointListIntent(RuntimeEnvironment.getApplication(), new ArrayList<>())).setup();
            PointListActivity list = controller.get();
            assertTrue(PointScreens.await(() -> rows(list).size() == 6));
            PointListFragment fragment = fragment(list);
            // Tapping a row selects the point, and the options button must then become visible.
            rowView(fragment, "WTR_PH.UNIT1@PLANT").performClick();
            assertEquals(View.VISIBLE, fragment.famPointOptions.getVisibility());

            fragment.fabAddToGroup.performClick();
            assertTrue(PointScreens.await(() -> "Point WTR_PH.UNIT1@PLANT added to the group".equals(PointScreens.lastToast())));
            List<String> group = new ArrayList<>();
            // The group's items are looked up by the default group's timestamp.
            for (PointTrendInfoDto point : trends.getItems(trends.getTrendInfo(PointScreens.CONFIGURATION_ID, "default").getTimestamp())) {
                group.add(point.getIess());
            }
            // Only the added point is in the group, which shows that the earlier selection did not
            // add anything.
            assertEquals(Collections.singletonList("WTR_PH.UNIT1@PLANT"), group);

            // the trend picker's multi-trend of another point is the group's, with the point added to it
            rowView(fragment, "BLR_PRESS.UNIT1@PLANT").performClick();
            fragment.fabTrend.performClick();
            assertTrue(PointScreens.await(() -> list.getSupportFragmentManager().findFragmentByTag("TREND_PICKER_DIALOG_TAG") != null));
            ((TrendPickerDialogFragment) list.getSupportFragmentManager().findFragmentByTag("TREND_PICKER_DIALOG_TAG")).openTrend(TrendType.MUTLI);
            // The one-element array lets the lambda store the started intent, because a lambda can
            // only capture effectively final locals.
            Intent[] trend = new Intent[1];
            assertTrue(PointScreens.await(() -> (trend[0] = shadowOf(list).getNextStartedActivity()) != null));
            assertEquals(MultiTrendActivity.class.getName(), trend[0].getComponent().getClassName());
            long groupId = trends.getTrendInfo(PointScreens.CONFIGURATION_ID, "default").getTimestamp();
            // The -1 default makes a missing extra fail the comparison instead of matching by
            // chance.
            assertEquals(groupId, trend[0].getLongExtra("GROUP_ID_KEY", -1));
            // The extra maps each server to its points; with one server, the first value holds the
            // whole group, including the newly picked point.
            assertEquals(Set.of("WTR_PH.UNIT1@PLANT+0", "BLR_PRESS.UNIT1@PLANT+0"),
                    ((Map<?, ?>) trend[0].getSerializableExtra("IESSES_BY_SERVER_KEY")).values().iterator().next());
            // with its main point, which the chart's navigator needs
            assertTrue(trends.getItems(groupId).get(0).isMain());
            // The provider clients are released before teardown so the store can be closed by
            // closeStores.
            clients.releaseClients();
            controller.pause().stop().destroy();
        }
    }

    /** Opens the filter screen from the list, types the IESS pattern, applies it and hands the result back. */
    private static Intent filter(PointListActivity list, String iess) {
        // The menu action starts the filter screen for a result, so the shadow records that
        // request rather than launching the screen.
        list.handleMenuAction();
        Intent filterScreen = shadowOf(list).getNextStartedActivityForResult().intent;
        // The filter screen is built separately from the recorded intent, so it receives the same
        // extras the list sent.
        ActivityController<PointFilterActivity> filterController = Robolectric.buildActivity(PointFilterActivity.class, filterScreen).setup();
        PointFilterActivity filter = filterController.get();
        ((EditText) filter.findViewById(R.id.et_iess)).setText(iess);
        assertTrue(shadowOf(filter).clickMenuItem(R.id.menu_filter));
        // Applying the filter must finish the screen, which means the result intent has been set.
        assertTrue(filter.isFinishing());
        // The result is delivered by hand because Robolectric does not route results between
        // activities it builds independently.
        shadowOf(list).receiveResult(filterScreen, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        filterController.pause().stop().destroy();
        return filterScreen;
    }

    private static String[] row(PointListActivity list, String iess) {
        for (String[] row : rows(list)) {
            if (row[0].equals(iess)) {
                return row;
            }
        }
        // A missing point fails the test with its IESS instead of returning null.
        throw new AssertionError(iess + " is not listed");
    }

    private static PointListFragment fragment(PointListActivity list) {
        // The list fragment is found by the tag the activity adds it with.
        return (PointListFragment) list.getSupportFragmentManager().findFragmentByTag("point_list_fragment_tag");
    }

    /**
     * Unlike rows, this does not lay out the list again, so it relies on an earlier rows call
     * having bound the children.
     */
    private static View rowView(PointListFragment fragment, String iess) {
        RecyclerView view = fragment.rvPointList;
        for (int i = 0; i < view.getChildCount(); i++) {
            TextView name = view.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null && iess.equals(name.getText().toString())) {
                return view.getChildAt(i);
            }
        }
        throw new AssertionError(iess + " is not listed");
    }

    /** Name, description and value of each row shown. */
    private static List<String[]> rows(PointListActivity list) {
        // The views are measured and laid out within a 1000 by 10000 box so the RecyclerView
        // creates a child for every row; without this it may have no children under Robolectric.
        RecyclerView view = fragment(list).rvPointList;
        view.measure(0, 0);
        view.layout(0, 0, 1000, 10000);
        List<String[]> rows = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            TextView name = view.getChildAt(i).findViewById(R.id.tv_name);
            // Children without a name view are skipped, so only point rows are counted.
            if (name != null) {
                // The order of the array is name, description, value, which is what the tests
                // index as 0, 1 and 2.
                rows.add(new String[]{name.getText().toString(),
                        ((TextView) view.getChildAt(i).findViewById(R.id.tv_desc)).getText().toString(),
                        ((TextView) view.getChildAt(i).findViewById(R.id.tv_value)).getText().toString()});
            }
        }
        return rows;
    }

    @After
    public void closeStores() {
        StoreFixtures.closeStores();
    }
}
