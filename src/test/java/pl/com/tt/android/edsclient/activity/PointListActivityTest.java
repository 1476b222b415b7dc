package pl.com.tt.android.edsclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import java.util.List;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.feature.components.filter.PointFilterActivity;
import pl.com.tt.android.edsclient.fragment.PointListFragment;
import pl.com.tt.android.edsclient.provider.StoreFixtures;
import standin.StandInServer;

/** The point list shows the stand-in's points with their values, and the filter screen narrows it. */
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
            assertTrue(pressure[2], pressure[2].matches("\\d+[.,]\\d\\d"));

            Intent filterScreen = filter(list, "BLR");
            assertTrue(PointScreens.await(() -> rows(list).size() == 2));
            assertEquals("Boiler steam temperature", row(list, "BLR_TEMP.UNIT1@PLANT")[1]);
            // the narrowed filter is what the list keeps
            assertEquals("BLR", list.filter.getName());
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

            filter(list, "BLR[");
            assertTrue(PointScreens.await(() -> "Error while loading points".equals(PointScreens.lastToast())));
            assertEquals(0, rows(list).size());
            controller.pause().stop().destroy();
        }
    }

    /** Opens the filter screen from the list, types the IESS pattern, applies it and hands the result back. */
    private static Intent filter(PointListActivity list, String iess) {
        list.handleMenuAction();
        Intent filterScreen = shadowOf(list).getNextStartedActivityForResult().intent;
        ActivityController<PointFilterActivity> filterController = Robolectric.buildActivity(PointFilterActivity.class, filterScreen).setup();
        PointFilterActivity filter = filterController.get();
        ((EditText) filter.findViewById(R.id.et_iess)).setText(iess);
        assertTrue(shadowOf(filter).clickMenuItem(R.id.menu_filter));
        assertTrue(filter.isFinishing());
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
        throw new AssertionError(iess + " is not listed");
    }

    /** Name, description and value of each row shown. */
    private static List<String[]> rows(PointListActivity list) {
        PointListFragment fragment = (PointListFragment) list.getSupportFragmentManager().findFragmentByTag("point_list_fragment_tag");
        RecyclerView view = fragment.rvPointList;
        view.measure(0, 0);
        view.layout(0, 0, 1000, 10000);
        List<String[]> rows = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            TextView name = view.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null) {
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
