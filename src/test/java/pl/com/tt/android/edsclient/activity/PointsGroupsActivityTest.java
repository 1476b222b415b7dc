/*
 * Walks point groups through their whole life: two points are added to the default group from the
 * point list, a new group is created in the groups screen, both points are moved into it, they are
 * reordered by a drag, and the group is deleted. Each step is checked both in the UI adapters and
 * in the trends provider, so a change that only updates the screen and not the store fails the
 * test. The helper addFromTheList drives a separate point list activity for each point, and rows
 * lays out the groups screen's list to reach its checkboxes.
 */
package pl.com.tt.android.edsclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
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
import java.util.Arrays;
import java.util.List;

import app.eds.provider.ProviderClients;
import app.eds.provider.TrendsContentProvider;
import app.model.PointTrendInfoDto;
import app.trend.model.GroupRecord;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.dialog.AddOrEditGroupDialogFragment;
import pl.com.tt.android.edsclient.components.dialog.YesNoDialog;
import pl.com.tt.android.edsclient.fragment.PointListFragment;
import pl.com.tt.android.edsclient.fragment.PointsGroupsFragment;
import pl.com.tt.android.edsclient.provider.StoreFixtures;
import standin.StandInServer;

/** Point groups: a group is created, points added from the list are moved into it and reordered, and the group is deleted. */
@RunWith(RobolectricTestRunner.class)
public class PointsGroupsActivityTest {

    private static final String PH = "WTR_PH.UNIT1@PLANT";
    private static final String TEMP = "BLR_TEMP.UNIT1@PLANT";

    @Test
    public void aGroupIsCreatedFilledByMovingReorderedAndDeleted() throws Exception {
        try (StandInServer standIn = StandInServer.start(0)) {
            Application app = RuntimeEnvironment.getApplication();
            PointScreens.loggedIn(standIn);
            PointScreens.pointsService();
            ProviderClients clients = new ProviderClients(app);
            TrendsContentProvider trends = clients.getTrendsProvider();
            // The default group must exist before points are added, because adding from the list
            // puts them there.
            trends.matchTrend(PointScreens.CONFIGURATION_ID, null, "default", null);
            long defaultGroup = trends.getTrendInfo(PointScreens.CONFIGURATION_ID, "default").getId();
            addFromTheList(app, PH);
            addFromTheList(app, TEMP);

            ActivityController<PointsGroupsActivity> controller = Robolectric.buildActivity(PointsGroupsActivity.class,
                    new PointsGroupsActivity.PointsGroupsIntent(app)).setup();
            PointsGroupsActivity screen = controller.get();
            PointsGroupsFragment fragment = (PointsGroupsFragment) screen.getSupportFragmentManager().findFragmentByTag("point_groups_fragment_tag");
            // Both added points are in the default group's list when the screen opens.
            assertTrue(PointScreens.await(() -> fragment.pointGroupAdapter.getItemCount() == 2));

            // a new group
            fragment.fabAddGroup.performClick();
            assertTrue(PointScreens.await(() -> screen.getSupportFragmentManager().findFragmentByTag("GROUP_DIALOG_TAG") != null));
            AddOrEditGroupDialogFragment dialog = (AddOrEditGroupDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("GROUP_DIALOG_TAG");
            dialog.etGroupName.setText("Boiler house");
            dialog.btnSave.performClick();
            assertTrue(PointScreens.await(() -> "Group Boiler house added".equals(PointScreens.lastToast())));
            // The group list shows only the new group, which is therefore at index 0.
            assertTrue(PointScreens.await(() -> fragment.groupAdapter.getCount() == 1));
            long boilerHouse = fragment.groupAdapter.getItem(0).getId();

            // both points selected and moved into it
            for (int i = 0; i < 2; i++) {
                // Checking both rows selects them for the move.
                rows(fragment).get(i).findViewById(R.id.cb_common).performClick();
            }
            assertTrue(shadowOf(screen).clickMenuItem(R.id.action_group_move_points));
            // The ListView has no laid-out children here, so a row view is built from the adapter
            // to pass to performItemClick.
            View groupRow = fragment.getView().<android.widget.ListView>findViewById(R.id.lv_groups).getAdapter().getView(0, null, null);
            fragment.getView().<android.widget.ListView>findViewById(R.id.lv_groups).performItemClick(groupRow, 0, 0);
            assertTrue(PointScreens.await(() -> "Points moved: 2".equals(PointScreens.lastToast())));
            // The moved points keep the order in which they were added.
            assertEquals(Arrays.asList(PH, TEMP), iesses(trends.getItems(boilerHouse)));
            // Moving removes the points from their old group instead of copying them.
            assertTrue(trends.getItems(defaultGroup).isEmpty());

            // the second row dragged above the first: the store keeps the new order
            assertTrue(PointScreens.await(() -> fragment.selectedGroupId == boilerHouse && fragment.pointGroupAdapter.getItemCount() == 2));
            // The row is moved in the adapter and then the drag end is reported; only after the
            // drag ends is the new order expected in the store.
            fragment.pointGroupAdapter.onItemMoved(1, 0);
            fragment.pointGroupAdapter.onDragEnded();
            assertTrue(PointScreens.await(() -> Arrays.asList(TEMP, PH).equals(iesses(trends.getItems(boilerHouse)))));

            // the group deleted through its options
            screen.onGroupDelete(boilerHouse, "Boiler house");
            assertTrue(PointScreens.await(() -> screen.getSupportFragmentManager().findFragmentByTag("YES_NO_DIALOG_TAG") != null));
            screen.onConfirmDelete(YesNoDialog.YesNoAction.DELETE_GROUP);
            assertTrue(PointScreens.await(() -> fragment.groupAdapter.getCount() == 0));
            // Only the default group remains for the configuration after the delete.
            List<GroupRecord> left = trends.getTrendList(PointScreens.CONFIGURATION_ID, true);
            assertEquals(1, left.size());
            assertEquals("default", left.get(0).getName());
            clients.releaseClients();
            controller.pause().stop().destroy();
        }
    }

    /** Selects the point on the point list and adds it to the group there. */
    private static void addFromTheList(Application app, String iess) throws InterruptedException {
        // Each call builds and destroys its own list activity, and each one adds to the current
        // group, which here is the default group.
        ActivityController<PointListActivity> controller = Robolectric.buildActivity(PointListActivity.class,
                new PointListActivity.PointListIntent(app, new ArrayList<>())).setup();
        PointListFragment fragment = (PointListFragment) controller.get().getSupportFragmentManager().findFragmentByTag("point_list_fragment_tag");
        RecyclerView list = fragment.rvPointList;
        // The rows are read only once the adapter holds at least the six points.
        assertTrue(PointScreens.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 6));
        // Laying out the list makes sure the rows exist as child views before they are searched.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 10000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null && iess.equals(name.getText().toString())) {
                // Clicking the row with the matching name selects that point.
                list.getChildAt(i).performClick();
            }
        }
        // The toast confirms that the add has completed before the activity is torn down.
        fragment.fabAddToGroup.performClick();
        assertTrue(PointScreens.await(() -> ("Point " + iess + " added to the group").equals(PointScreens.lastToast())));
        controller.pause().stop().destroy();
    }

    private static List<View> rows(PointsGroupsFragment fragment) {
        // The rows are taken from the component's retracted RecyclerView.
        RecyclerView view = fragment.rrvPointsGroup.getRvRetracted();
        view.measure(0, 0);
        view.layout(0, 0, 1000, 10000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            rows.add(view.getChildAt(i));
        }
        return rows;
    }

    /**
     * Collects the IESS of each point in order, so the order checks compare plain lists of names.
     */
    private static List<String> iesses(List<PointTrendInfoDto> points) {
        List<String> iesses = new ArrayList<>();
        for (PointTrendInfoDto point : points) {
            iesses.add(point.getIess());
        }
        return iesses;
    }

    @After
    public void closeStores() {
        // The stores are closed after each test so that groups from one test do not appear in the
        // next.
        StoreFixtures.closeStores();
    }
}
