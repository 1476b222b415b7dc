/*
 * Checks the tabular time picker end to end. A host activity shows the picker; the test fills in a
 * start, a direction, a range and a step, then confirms. The intent the host starts is then opened
 * as a real trend screen. The test waits for the downloaded averages and checks how many there are
 * and their spacing.
 */
package pl.com.tt.android.edsclient.activity.trends;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import app.model.PointTrendValueDto;
import app.model.ServerDto;
import app.report.AppUtils;
import app.report.TrendChartUtils;
import model.AggregationType;
import model.BroadcastType;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.dialog.TrendTabularTimePicker;
import pl.com.tt.android.edsclient.components.trends.TabularRequestModel;

/** The tabular picker's range and step open a historical trend of that range. */
@RunWith(RobolectricTestRunner.class)
public class TrendTabularTimePickerTest {

    /** Opens the trend for the range picked, as the point groups screen does. */
    public static class Host extends AppCompatActivity implements TrendTabularTimePicker.Listener {
        /**
         * The test sets these after the host is built and before confirming, because
         * openGraphForTimeRange reads them when the positive button is pressed.
         */
        ServerDto server;
        long groupId;

        @Override
        public void openGraphForTimeRange(long fromTime, long toTime, long step) {
            // Asks only for AVG aggregation of the TEMP point, so series 0 of the chart holds only
            // that point's averages.
            TabularRequestModel model = new TabularRequestModel(server, TrendScreens.TEMP + "+0",
                    new AggregationType[]{AggregationType.AVG});
            TrendChartUtils.startMultiTrendActivityForRange(this, fromTime, toTime, step,
                    Collections.singletonList(model), groupId, false);
        }
    }

    private TrendScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new TrendScreens();
    }

    @After
    public void tearDown() {
        screens.close();
    }

    @Test
    public void theRangePickedOpensAHistoricalTrendOfIt() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.setTheme(R.style.AppTheme);
        host.server = screens.server;
        host.groupId = screens.groupId;
        // Idling the main looper afterwards lets the dialog show, so getLatestDialog returns it.
        TrendChartUtils.showTimePickerDialog(host);
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds, so the start is an exact minute and the
        // expected timestamps below are exact.
        calendar.clear();
        calendar.set(2024, Calendar.FEBRUARY, 1, 10, 0);
        long start = calendar.getTimeInMillis();
        ((EditText) picker.findViewById(R.id.etFromDate)).setText(AppUtils.formatDateLocalized(start, host));
        ((EditText) picker.findViewById(R.id.etFromTime)).setText(AppUtils.formatTime(start, host));
        ((Spinner) picker.findViewById(R.id.timeDirectionSpinner)).setSelection(1); // back from the start
        ((EditText) picker.findViewById(R.id.etTimeRange)).setText("2");
        ((Spinner) picker.findViewById(R.id.timeUnitSpinner)).setSelection(1); // hours
        ((EditText) picker.findViewById(R.id.etStep)).setText("10");
        ((Spinner) picker.findViewById(R.id.stepTimeUnitSpinner)).setSelection(0); // minutes
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // This is the intent that openGraphForTimeRange started; it is turned into a real activity
        // below.
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(MultiTrendActivity.class.getName(), opened.getComponent().getClassName());
        MultiTrendActivity trend = Robolectric.buildActivity(MultiTrendActivity.class, opened).setup().get();
        assertEquals(BroadcastType.HISTORICAL, trend.getTrendMode());
        // the trend downloads the range with the step: one average each 10 minutes over the 2 hours
        TrendScreens.await(() -> !TrendScreens.chart(trend).series.isEmpty() && TrendScreens.chart(trend).series.get(0)
                .getTabularValues().containsKey(AggregationType.AVG.ordinal()));
        List<PointTrendValueDto> averages = TrendScreens.chart(trend).series.get(0).getTabularValues()
                .get(AggregationType.AVG.ordinal());
        // A 2 hour range with a 10 minute step gives 7200 / 600 = 12 averages.
        assertEquals(12, averages.size());
        // Going back from the start, the first average is at start − 7 200 000 ms, compared in
        // seconds.
        assertEquals((start - 2 * 3600_000L) / 1000, (long) averages.get(0).getTimestamp());
        // Consecutive averages are 600 s, or 10 minutes, apart.
        assertEquals(600L, averages.get(1).getTimestamp() - averages.get(0).getTimestamp());
    }
}
