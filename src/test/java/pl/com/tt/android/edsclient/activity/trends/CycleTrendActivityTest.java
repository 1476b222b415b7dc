/*
 * Drives a cycle trend end to end under Robolectric. The trend picker dialog is shown in a bare
 * AppCompatActivity host and starts the configurations list. The list's selection is handed back
 * to the host as an activity result, and the host then starts CycleTrendActivity. The test waits
 * for the chart's three cycle elements and checks their bounds and values against
 * TrendScreens.expected. It then draws the chart onto a recording canvas to compare label heights,
 * and opens the statistics screen from the menu to compare its minimum.
 */
package pl.com.tt.android.edsclient.activity.trends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import app.model.PointTrendDto;
import app.model.PointTrendValueDto;
import app.report.TrendChartUtils;
import dialog.TrendPickerDialogFragment;
import model.CycleType;
import pl.com.tt.android.edsclient.EdsClientApplication;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.activity.CycleConfigurationsListActivity;
import pl.com.tt.android.edsclient.activity.trends.cycle.CycleTrendActivity;
import pl.com.tt.android.edsclient.components.DoubleTextView;
import pl.com.tt.android.edsclient.components.charts.TrendCycleChartView;
import pl.com.tt.android.edsclient.components.list.RetractedListView;

/**
 * The trend picker's cycle trend of a point never trended before, through a saved cycle
 * configuration, registers the point, downloads its cycles from the stand-in and draws one chart per cycle.
 */
@RunWith(RobolectricTestRunner.class)
public class CycleTrendActivityTest {

    /**
     * Built anew in setUp and closed in tearDown, so the service, server and stores of one test
     * are gone before the next starts.
     */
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
    public void aCycleTrendOpensForAPointAndDrawsItsCycles() throws Exception {
        // Seconds since the epoch. The three starts are 1200 s apart (now-3600, now-2400,
        // now-1200), so each 600 s cycle ends before the next one begins and the last ends at
        // now-600, in the past.
        long now = System.currentTimeMillis() / 1000;
        long[] starts = {now - 3600, now - 2400, now - 1200};
        // The same name, "plant", is passed to applyTrend next, which stores a fixed-type
        // configuration named "Ten minutes" with 600 s cycles and these three starts.
        EdsClientApplication.setLastTag("plant");
        screens.clients.getTrendsProvider().applyTrend("plant", "Ten minutes", CycleType.FIXED, 600, starts, starts[0]);

        // the picker's "Cycle trend" lists the saved configurations; the one chosen comes back to the picker's host
        ActivityController<AppCompatActivity> hostController = Robolectric.buildActivity(AppCompatActivity.class);
        // setTheme has to come before setup(), which creates the activity and inflates its views.
        hostController.get().setTheme(R.style.AppTheme);
        AppCompatActivity host = hostController.setup().get();
        TrendPickerDialogFragment.newInstance(TrendScreens.TEMP, screens.server, null).show(host.getSupportFragmentManager(), "picker");
        // Lets the show() transaction commit, so the picker's dialog and its list exist before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView types = ((AlertDialog) ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag("picker")).getDialog()).getListView();
        // Index 2 is the picker's third item, the cycle trend entry; clicking it makes the host
        // start the configurations list.
        types.performItemClick(types.getChildAt(2), 2, 2);
        Intent listing = shadowOf(host).getNextStartedActivity();
        CycleConfigurationsListActivity configurations = Robolectric.buildActivity(CycleConfigurationsListActivity.class, listing).setup().get();
        ListView saved = ((RetractedListView) configurations.findViewById(R.id.bookmarksList)).getListView();
        // The list loads asynchronously; exactly one entry is expected, the configuration stored
        // by applyTrend.
        TrendScreens.await(() -> saved.getAdapter().getCount() == 1);
        configurations.findViewById(R.id.selectButton).performClick();
        // Robolectric does not pass results between activities by itself, so the list's result
        // intent is given to the host under the intent that started the list.
        shadowOf(host).receiveResult(listing, Activity.RESULT_OK, shadowOf(configurations).getResultIntent());
        Intent trend = shadowOf(host).getNextStartedActivity();
        assertEquals(CycleTrendActivity.class.getName(), trend.getComponent().getClassName());
        ActivityController<CycleTrendActivity> controller = Robolectric.buildActivity(CycleTrendActivity.class, trend).setup();
        CycleTrendActivity screen = controller.get();
        TrendCycleChartView chart = screen.findViewById(R.id.cycleTrendChartView);
        // The cycles come from the trend service on its own thread, so the test waits until all
        // three chart elements exist.
        TrendScreens.await(() -> chart.elements.size() == 3);

        assertEquals(3, chart.elements.size());
        assertEquals("Boiler steam temperature", ((TextView) screen.findViewById(R.id.pointType)).getText().toString());
        for (int i = 0; i < 3; i++) {
            TrendCycleChartView.ChartElement cycle = chart.elements.get(i);
            // Cycle i spans starts[i] to starts[i]+600; for example, the first spans now-3600 to
            // now-3000.
            assertEquals(starts[i], cycle.getStartTime());
            assertEquals(starts[i] + 600, cycle.getEndTime());
            assertFalse(cycle.getPath().isEmpty());
        }
        // each cycle holds the stand-in's values within it
        for (PointTrendDto cycle : chart.points) {
            assertFalse(cycle.getValues().isEmpty());
            for (PointTrendValueDto value : cycle.getValues()) {
                // Each value must equal the server's sine wave for TEMP at that timestamp, rounded
                // to three decimals, within 1e-9.
                assertEquals(TrendScreens.expected(TrendScreens.TEMP, value.getTimestamp()), value.getValue(), 1e-9);
            }
        }
        // the first band's labels follow its line, which draws higher values higher: the maximum above the minimum
        Map<String, Float> labels = new HashMap<>();
        // Measuring and laying out at 400x900 gives the chart the size in which its labels are
        // placed before it draws.
        chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 400, 900);
        chart.draw(new Canvas(Bitmap.createBitmap(400, 900, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // putIfAbsent keeps the first y drawn for each text, so a later label with the
                // same text does not replace the first band's position.
                labels.putIfAbsent(text, y);
            }
        });
        TrendCycleChartView.ChartElement first = chart.elements.get(0);
        // A smaller y lies higher on the canvas, so the maximum's label must have the smaller y.
        assertTrue(labels.get(TrendChartUtils.formatValue(first.getMaxValue(), chart.format))
                < labels.get(TrendChartUtils.formatValue(first.getMinValue(), chart.format)));
        // the menu's statistics: the first cycle's page shows its minimum
        shadowOf(screen).clickMenuItem(R.id.action_cycle_statistics);
        // The menu click only records the started intent; the statistics activity is built from it
        // by hand.
        MultiTrendStatisticActivity statistics = Robolectric.buildActivity(MultiTrendStatisticActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // Waits until the statistics are ready and the loader view is no longer visible.
        TrendScreens.await(() -> statistics.statisticsReady && statistics.findViewById(R.id.ll_loader).getVisibility() != View.VISIBLE);
        // The pager's child 0 is the first cycle's page; the right text of its description view
        // holds the minimum.
        String minimum = ((DoubleTextView) statistics.vpStatistics.getChildAt(0).findViewById(R.id.tvDescription)).getRightText().toString();
        // The replace allows for a comma decimal separator in the shown text, and the 0.01
        // tolerance allows for the displayed rounding.
        assertEquals(chart.points.get(0).getValues().stream().mapToDouble(PointTrendValueDto::getValue).min().getAsDouble(),
                Double.parseDouble(minimum.replace(',', '.')), 0.01);
        // Destroys the screen before tearDown stops the service and closes the server.
        controller.pause().stop().destroy();
    }
}
