package pl.com.tt.android.edsclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import app.iconmap.IconResources;
import app.model.ServerDto;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.DoubleTextView;
import pl.com.tt.android.edsclient.provider.StoreFixtures;
import standin.StandInServer;

/** Point info shows a point's fields, and its ST and DF rows open dialogs that show each flag. */
@RunWith(RobolectricTestRunner.class)
public class PointInfoActivityTest {

    @Test
    public void showsThePointAndItsFlags() throws Exception {
        try (StandInServer standIn = StandInServer.start(0)) {
            ServerDto server = PointScreens.loggedIn(standIn);
            PointScreens.pointsService();
            ActivityController<PointInfoActivity> controller = Robolectric.buildActivity(PointInfoActivity.class,
                    new PointInfoActivity.PointInfoIntent(RuntimeEnvironment.getApplication(), "BLR_TEMP.UNIT1@PLANT", server)).setup();
            PointInfoActivity info = controller.get();
            // The first row only fills in after the load completes on the looper, so the test
            // waits for it before it reads the other rows, which fill in at the same time.
            assertTrue(PointScreens.await(() -> "BLR_TEMP.UNIT1@PLANT".equals(text(info, R.id.iess_row))));
            assertEquals("Boiler steam temperature", text(info, R.id.point_name_row));
            assertEquals("degC", text(info, R.id.units_of_measure_row));
            assertEquals("Analog", text(info, R.id.measurement_type_row));

            // Removing the spaces makes each character index one bit, so index 3 is the fourth
            // character from the left.
            String st = text(info, R.id.st_binary_row).replace(" ", "");
            // every point of the plant is archived (bit 28)
            assertEquals('1', st.charAt(3));
            // The ST dialog is opened from the hex row and the DF dialog from the binary row, so
            // both kinds of row are exercised as click targets.
            info.findViewById(R.id.st_hex_row).performClick();
            assertFlags(info, "DialogStFragment", st, IconResources.getToolbarIcons());

            String df = text(info, R.id.df_binary_row).replace(" ", "");
            // An all-zero DF word means every DF icon must be disabled in the dialog.
            assertEquals("0000000000000000", df);
            info.findViewById(R.id.df_binary_row).performClick();
            assertFlags(info, "DialogDfFragment", df, IconResources.getMenuIcons());
            controller.pause().stop().destroy();
        }
    }

    /** The dialog shows a flag as set (enabled) exactly where the point's word has a 1. */
    private static void assertFlags(PointInfoActivity info, String tag, String bits, Map<Integer, Integer> flags)
            throws InterruptedException {
        // The dialog is shown through a fragment transaction, so the test waits until the tag can
        // be found.
        assertTrue(PointScreens.await(() -> info.getSupportFragmentManager().findFragmentByTag(tag) != null));
        View dialog = ((DialogFragment) info.getSupportFragmentManager().findFragmentByTag(tag)).getView();
        for (Map.Entry<Integer, Integer> flag : flags.entrySet()) {
            // Each key is an index into bits and each value is an icon's view id; for example,
            // with key 3 and bits "0001…", that icon must be enabled.
            assertEquals(bits.charAt(flag.getKey()) == '1', dialog.findViewById(flag.getValue()).isEnabled());
        }
        ((DialogFragment) info.getSupportFragmentManager().findFragmentByTag(tag)).dismiss();
    }

    private static String text(PointInfoActivity info, int row) {
        // Every row checked is a DoubleTextView whose right-hand text holds the value, and the
        // left side is ignored.
        return ((DoubleTextView) info.findViewById(row)).getRightText().toString();
    }

    @After
    public void closeStores() {
        // Stores opened during the test are closed after each test so the next one starts fresh.
        StoreFixtures.closeStores();
    }
}
