/*
 * Opens an hour-long group trend, frames its chart and opens the statistics screen from the menu.
 * The test then recomputes minimum, maximum and average for the point on the first page directly
 * from the trends store, over the chart's own range. These are compared with the page and with the
 * HTML text from the share menu. The helper shown reads a number from a DoubleTextView;
 * sharedValue reads the number after a label in the shared text.
 */
package pl.com.tt.android.edsclient.activity.trends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.model.PointTrendDto;
import app.model.PointTrendValueDto;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.DoubleTextView;

/** The statistics of a downloaded trend show the minimum, maximum and average of its series, and share them (minimum and maximum too) as HTML. */
@RunWith(RobolectricTestRunner.class)
public class MultiTrendStatisticActivityTest {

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
     * Commas become dots because the display may format decimals with a comma, which
     * Double.parseDouble rejects.
     */
    private static double shown(View page, int id) {
        return Double.parseDouble(((DoubleTextView) page.findViewById(id)).getRightText().toString().replace(',', '.'));
    }

    /**
     * Skips the label and the two characters ": ", then reads up to the next newline. For example,
     * "Min: 3,5\n" gives 3.5. The label must be present and followed by a newline.
     */
    private static double sharedValue(String html, String label) {
        String value = html.substring(html.indexOf(label + ": ") + label.length() + 2);
        return Double.parseDouble(value.substring(0, value.indexOf('\n')).replace(',', '.'));
    }

    @Test
    public void statisticsMatchTheSeriesAndAreSharedAsHtml() throws Exception {
        long till = System.currentTimeMillis() / 1000 * 1000;
        MultiTrendActivity trend = screens.open(till - 3600_000L, till).get();
        TrendScreens.await(() -> TrendScreens.chart(trend).series.size() == 2
                && !TrendScreens.series(TrendScreens.chart(trend).series, TrendScreens.PRESS).getValues().isEmpty());

        TrendScreens.frame(TrendScreens.chart(trend));
        shadowOf(trend).clickMenuItem(R.id.action_details_statistics);
        Intent opened = shadowOf(trend).getNextStartedActivity();
        MultiTrendStatisticActivity statistics = Robolectric.buildActivity(MultiTrendStatisticActivity.class, opened)
                .setup().get();
        TrendScreens.await(() -> statistics.statisticsReady
                && statistics.findViewById(R.id.ll_loader).getVisibility() != View.VISIBLE);

        // the page shown is one of the two points; its series over the visible range as the store holds it
        View page = statistics.vpStatistics.getChildAt(0);
        // The page may show either point, so its name is read from the page rather than assumed.
        String iess = ((android.widget.TextView) page.findViewById(R.id.tvIessType)).getText().toString();
        double min = Double.MAX_VALUE;
        // -Double.MAX_VALUE is the lowest double; Double.MIN_VALUE is the smallest positive one
        // and would be wrong as a starting maximum.
        double max = -Double.MAX_VALUE;
        double sum = 0;
        int count = 0;
        // The fragment's ids hold the range in milliseconds, while the store is queried in
        // seconds.
        long[] range = {trend.getTrendFragment().getIds()[0] / 1000, trend.getTrendFragment().getIds()[1] / 1000};
        // The store is asked for this one point on this server, keyed as name plus "+0".
        for (PointTrendDto point : screens.clients.getTrendsProvider().getValueRange(screens.groupId,
                java.util.Collections.singletonMap(screens.server, java.util.Collections.singletonList(iess + "+0")),
                range[0], range[1])) {
            for (PointTrendValueDto value : point.getValues()) {
                min = Math.min(min, value.getValue());
                max = Math.max(max, value.getValue());
                sum += value.getValue();
                count++;
            }
        }
        // More than ten samples make sure the comparison is not trivial.
        assertTrue(count > 10);
        // The page shows the minimum, maximum and average in fields whose ids are tvDescription,
        // tvHostName and tvID.
        assertEquals(min, shown(page, R.id.tvDescription), 0.01);
        assertEquals(max, shown(page, R.id.tvHostName), 0.01);
        assertEquals(sum / count, shown(page, R.id.tvID), 0.01);

        shadowOf(statistics).clickMenuItem(R.id.menuShare);
        Intent chooser = shadowOf(statistics).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/html", share.getType());
        String html = share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(html, html.contains(TrendScreens.TEMP) && html.contains(TrendScreens.PRESS) && html.contains("main - 127.0.0.1"));
        // the point's minimum and maximum are in the shared text, as the share rounds them
        String shared = html.substring(html.indexOf(iess));
        // The share rounds more coarsely than the page, hence the tolerance of 0.5.
        assertEquals(min, sharedValue(shared, statistics.getString(R.string.shareMinRecordedValue)), 0.5);
        assertEquals(max, sharedValue(shared, statistics.getString(R.string.shareMaxRecordedValue)), 0.5);
        assertTrue(share.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Multi-trend statistics: "));
    }
}
