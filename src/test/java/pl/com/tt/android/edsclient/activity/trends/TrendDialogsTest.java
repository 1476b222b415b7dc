/*
 * Exercises the dialogs around the trend screens. It checks the historical range dialog with an
 * end before its start, the scale dialog across a configuration change, and chart type, scale and
 * colour surviving a recreated MultiTrendActivity. After each dialog is shown or clicked, the main
 * looper is idled so that transactions and answers are delivered. Results are read back from the
 * trends content provider set up by TrendScreens.
 */
package pl.com.tt.android.edsclient.activity.trends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.model.PointTrendInfoDto;
import model.BroadcastType;
import model.PointGroupRepository;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.activity.HistTimeRangeDialogActivity;
import pl.com.tt.android.edsclient.components.charts.BaseChartSurfaceView;
import pl.com.tt.android.edsclient.components.dialog.ColorPickerDialogFragment;
import pl.com.tt.android.edsclient.components.dialog.TrendScaleDialogFragment;

/** The historical range dialog refuses a range that ends before it starts; chart type, scale and colour of a series are kept. */
@RunWith(RobolectricTestRunner.class)
public class TrendDialogsTest {

    private TrendScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new TrendScreens();
    }

    @After
    public void tearDown() {
        screens.close();
    }

    /**
     * Runs what is queued on the main looper, such as fragment transactions and the answers posted
     * by provider tasks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRangeEndingBeforeItStartsIsRefused() {
        long now = System.currentTimeMillis();
        // The start is one hour ago and the end two hours ago, so the range ends an hour before it
        // starts.
        HistTimeRangeDialogActivity dialog = Robolectric.buildActivity(HistTimeRangeDialogActivity.class,
                new HistTimeRangeDialogActivity.HistTimeRangeDialogIntent(now - 3600_000L, now - 7200_000L, screens.app))
                .setup().get();

        dialog.findViewById(R.id.btnConfirm).performClick();

        // A refused range leaves the dialog open and shows the range error in the toast's custom
        // view.
        assertFalse(dialog.isFinishing());
        TextView told = ShadowToast.getLatestToast().getView().findViewById(R.id.alert);
        assertEquals(dialog.getString(R.string.date_range_end_before_start), told.getText().toString());
        // No result was set, so the code stays at the default RESULT_CANCELED and no intent is
        // present.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
        assertNull(shadowOf(dialog).getResultIntent());
    }

    /** The device turns while the scale dialog stores a series' new scale: the scale is stored and the dialog closes. */
    @Test
    public void theScaleDialogStoresTheScaleWhenTheDeviceTurnsMeanwhile() throws Exception {
        ActivityController<MultiTrendActivity> controller = screens.open(null, null);
        idle();
        // The group id, server and TEMP tie the scale stored by the dialog to that one point of
        // the group.
        TrendScaleDialogFragment.newInstance(screens.groupId, screens.server, TrendScreens.TEMP, 480f, 540f, true)
                .show(controller.get().getSupportFragmentManager(), "scale");
        idle();

        // the store runs at once (TrendScreens); its answer waits on the main looper while the screen is recreated
        ShadowDialog.getLatestDialog().findViewById(R.id.btnScaleBbTb).performClick();
        // Recreating before idling puts the store's posted answer after the configuration change,
        // which is the case under test.
        controller.recreate();
        idle();

        // The dialog is not restored with the new activity.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("scale"));
        // Only TEMP's record in the provider is checked; its scale type must now be BB_TB.
        for (PointTrendInfoDto point : screens.clients.getTrendsProvider().getItems(screens.groupId)) {
            if (point.getIess().equals(TrendScreens.TEMP)) {
                assertEquals(PointGroupRepository.BB_TB, point.getScaleType());
            }
        }
    }

    @Test
    public void chartTypeScaleAndColourOfASeriesAreKept() throws Exception {
        ActivityController<MultiTrendActivity> controller = screens.open(null, null);
        MultiTrendActivity screen = controller.get();
        idle();

        // The mode menu opens a list dialog of chart types; item 1 switches the screen to
        // historical mode, as the next assertion checks.
        shadowOf(screen).clickMenuItem(R.id.action_change_mode);
        idle();
        AlertDialog chartType = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView types = chartType.getListView();
        types.performItemClick(types.getChildAt(1), 1, 1);
        idle();
        assertEquals(BroadcastType.HISTORICAL, screen.getTrendMode());

        String temp = TrendScreens.TEMP;
        TrendScaleDialogFragment.newInstance(screens.groupId, screens.server, temp, 480f, 540f, true)
                .show(screen.getSupportFragmentManager(), "scale");
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnScaleBbTb).performClick();
        idle();

        // The fourth palette colour, matching item 3 clicked in the picker list below.
        int colour = screen.getResources().getIntArray(R.array.colorPalette)[3];
        ColorPickerDialogFragment.newInstance(screens.groupId, screens.server.getId(), temp, 0, 0)
                .show(screen.getSupportFragmentManager(), "colour");
        idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView colours = picker.findViewById(R.id.lvColorPicker);
        colours.performItemClick(colours.getChildAt(3), 3, 3);
        // The colour chosen in the list is confirmed with the positive button.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // Recreation replaces the activity, so the checks below must hold for what outlives the
        // old screen: the mode, the stored records and the new chart.
        controller.recreate();
        MultiTrendActivity again = controller.get();
        // Waits until the new chart has queued the draw points that are read at the end.
        TrendScreens.await(() -> !TrendScreens.chart(again).pendingDrawPoints.isEmpty());
        assertEquals(BroadcastType.HISTORICAL, again.getTrendMode());
        for (PointTrendInfoDto point : screens.clients.getTrendsProvider().getItems(screens.groupId)) {
            if (point.getIess().equals(temp)) {
                assertEquals(PointGroupRepository.BB_TB, point.getScaleType());
                assertEquals(colour, point.getColor());
            } else {
                // PRESS keeps the MIN_MAX scale, so the scale change reached only TEMP.
                assertEquals(PointGroupRepository.MIN_MAX, point.getScaleType());
            }
        }
        for (BaseChartSurfaceView.DrawPointInfo drawn : TrendScreens.chart(again).pendingDrawPoints) {
            // Uses startsWith because the drawn iess can carry a suffix, like the "+0" in
            // TrendScreens.selection.
            if (drawn.getMainIess().startsWith(temp)) {
                assertEquals(colour, drawn.getPaint().getColor());
            }
        }
    }
}
