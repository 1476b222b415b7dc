/*
 * Checks MultiTrendActivity on the two-point group that TrendScreens sets up, once historical over
 * the last hour and once live. Each test opens the screen and waits until the chart holds both
 * points with values. It then compares every value with TrendScreens.expected. The historical test
 * also runs one frame of the chart's draw thread on a recording canvas and checks the order of the
 * last drawing calls.
 */
package pl.com.tt.android.edsclient.activity.trends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.model.PointTrendDto;
import app.model.PointTrendValueDto;
import model.BroadcastType;

/** The group trend of two points shows the series the stand-in computed, live and historical. */
@RunWith(RobolectricTestRunner.class)
public class MultiTrendActivityTest {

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
     * Picks the series whose iess starts with the given one and requires at least atLeast values.
     * It checks each value against the server's sine wave, and the failure messages name the point
     * and the timestamp.
     */
    private static void assertServerValues(List<PointTrendDto> series, String iess, int atLeast) {
        PointTrendDto point = TrendScreens.series(series, iess);
        assertTrue(iess + " has " + point.getValues().size() + " values", point.getValues().size() >= atLeast);
        for (PointTrendValueDto value : point.getValues()) {
            assertEquals(iess + " at " + value.getTimestamp(), TrendScreens.expected(iess, value.getTimestamp()),
                    value.getValue(), 1e-9);
        }
    }

    @Test
    public void historicalTrendOfTheLastHourHoldsTheComputedSeries() throws Exception {
        // Whole seconds in milliseconds: dividing and then multiplying by 1000 drops the
        // sub-second part (for example, 12345 becomes 12000), so from / 1000 below is an exact
        // second.
        long till = System.currentTimeMillis() / 1000 * 1000;
        long from = till - 3600_000L;
        // Non-null from and till open the screen in historical mode.
        MultiTrendActivity screen = screens.open(from, till).get();
        // Series arrive from the service's thread, so two entries alone could still include an
        // empty one; the wait also requires values in both.
        TrendScreens.await(() -> TrendScreens.chart(screen).series.size() == 2
                && !TrendScreens.series(TrendScreens.chart(screen).series, TrendScreens.PRESS).getValues().isEmpty()
                && !TrendScreens.series(TrendScreens.chart(screen).series, TrendScreens.TEMP).getValues().isEmpty());

        assertEquals(BroadcastType.HISTORICAL, screen.getTrendMode());
        List<PointTrendDto> series = TrendScreens.chart(screen).series;
        assertEquals(2, series.size());
        // one sample a pixel over the hour, the last one dropped by the chart
        assertServerValues(series, TrendScreens.TEMP, 100);
        assertServerValues(series, TrendScreens.PRESS, 100);
        PointTrendDto temp = TrendScreens.series(series, TrendScreens.TEMP);
        // The first TEMP sample lies exactly at the start of the range, in seconds.
        assertEquals(from / 1000, (long) temp.getValues().get(0).getTimestamp());
        // each series' maximum and minimum labels are drawn over its gradient boxes
        List<String> drawn = new ArrayList<>();
        // The view gets no surface under Robolectric, so one frame is prepared and drawn by hand,
        // as TrendScreens.frame does.
        TrendScreens.chart(screen).drawThread.prepareFrame();
        TrendScreens.chart(screen).drawThread.drawFrame(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(RectF rect, Paint paint) {
                drawn.add("box");
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add("label");
            }
        });
        // Only the last four calls are checked: two gradient boxes, then the two labels drawn over
        // them.
        assertEquals(Arrays.asList("box", "box", "label", "label"), drawn.subList(drawn.size() - 4, drawn.size()));
    }

    @Test
    public void liveTrendHoldsTheValuesPolledFromTheServer() throws Exception {
        // Null from and till open the screen in live mode.
        MultiTrendActivity screen = screens.open(null, null).get();
        TrendScreens.await(() -> TrendScreens.chart(screen).series.size() == 2
                && !TrendScreens.series(TrendScreens.chart(screen).series, TrendScreens.PRESS).getValues().isEmpty()
                && !TrendScreens.series(TrendScreens.chart(screen).series, TrendScreens.TEMP).getValues().isEmpty());

        assertEquals(BroadcastType.LIVE, screen.getTrendMode());
        List<PointTrendDto> series = TrendScreens.chart(screen).series;
        // By the end of the wait, polling may have delivered only one sample per point, so one is
        // enough.
        assertServerValues(series, TrendScreens.TEMP, 1);
        assertServerValues(series, TrendScreens.PRESS, 1);
    }
}
