/*
 * Opens the demo screens of the dashboard widget library under Robolectric and drives each as a
 * user would: set types a value and presses Set, then the test reads the indicator back through
 * its value colour, pointer bounds, needle angle or drawable state. open and set both idle the
 * main looper, so work the screens post has run before anything is checked. Table rows are driven
 * through the table screen's own buttons and spinner, and by clicking a row of the rows demo.
 */
package pl.com.tt.edsmobile.dashboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.RotateDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.elronia.AbstractIndicatorView;
import app.gauge.GaugeView;
import pl.com.tt.edsmobile.dashboard.indicators.bargraph.BarGraphActivity;
import pl.com.tt.edsmobile.dashboard.indicators.bargraph.BarGraphMixActivity;
import pl.com.tt.edsmobile.dashboard.indicators.bargraph.BarGraphZonesActivity;
import pl.com.tt.edsmobile.dashboard.indicators.bargraph.components.BargraphZonesView;
import pl.com.tt.edsmobile.dashboard.indicators.gauge.GaugeActivity;
import pl.com.tt.edsmobile.dashboard.indicators.gauge.GaugeStripeActivity;
import pl.com.tt.edsmobile.dashboard.indicators.trafficlights.TrafficActivity;
import pl.com.tt.edsmobile.dashboard.table.TableActivity;
import pl.com.tt.edsmobile.dashboard.table.components.DashboardTable.Marker;
import pl.com.tt.edsmobile.dashboard.table.components.DashboardTableView;
import pl.com.tt.edsmobile.dashboard.table.components.Row;
import pl.com.tt.edsmobile.dashboard.table.tabletest.TableViewTestActivity;

/** The widget library's demo screens show each indicator for a value inside and outside its ranges. */
@RunWith(RobolectricTestRunner.class)
public class IndicatorDemosTest {

    /**
     * setup takes the activity through create, start and resume before the looper is idled.
     */
    private static <A extends Activity> A open(Class<A> screen) {
        A activity = Robolectric.buildActivity(screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Types a value on a demo screen and presses its Set button. */
    private static void set(Activity screen, String value) {
        ((EditText) screen.findViewById(R.id.editVal)).setText(value);
        screen.findViewById(R.id.btnSet).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * True when attr is among the view's current drawable states, the states that select the
     * drawable it shows.
     */
    private static boolean inState(View view, int attr) {
        return Arrays.stream(view.getDrawableState()).anyMatch(s -> s == attr);
    }

    @Test
    public void barGraphsShowTheZoneOfTheValue() {
        // Both screens show the same zones, each in a view with its own id: 500 is green, 800 red
        // and 100 yellow.
        for (Class<? extends Activity> screen : Arrays.asList(BarGraphActivity.class, BarGraphMixActivity.class)) {
            Activity bars = open(screen);
            AbstractIndicatorView bar = (AbstractIndicatorView) bars.findViewById(
                    screen == BarGraphActivity.class ? R.id.meterView : R.id.bargraphMixView);
            set(bars, "500");
            assertEquals(Color.GREEN, bar.getValueColor());
            set(bars, "800");
            assertEquals(Color.RED, bar.getValueColor());
            set(bars, "100");
            assertEquals(Color.YELLOW, bar.getValueColor());
        }
        Activity zones = open(BarGraphZonesActivity.class);
        BargraphZonesView bar = zones.findViewById(R.id.bargraphView);
        // The high limit sits 70% along the track between the offsets: with width 1000 and offset
        // 50 it is 50 + 0.7 × 900 = 680.
        float highLimitX = bar.offset + 0.7f * (bar.getWidth() - 2 * bar.offset);
        set(zones, "500");
        // 500 puts the pointer's centre left of the high limit, 800 puts it right.
        assertTrue(bar.pointer.getBounds().centerX() < highLimitX);
        set(zones, "800");
        assertTrue(bar.pointer.getBounds().centerX() > highLimitX);
    }

    /** The needle's angle, as its rotate drawable turns it for its level. */
    private static float needleAngle(GaugeView gauge) {
        RotateDrawable needle = (RotateDrawable) gauge.gaugePointer;
        // Interpolates between the rotate drawable's angles by its level out of 10000: from -135
        // to 135 at level 2500 gives -135 + 270 × 0.25 = -67.5 degrees.
        return needle.getFromDegrees() + (needle.getToDegrees() - needle.getFromDegrees()) * needle.getLevel() / 10000f;
    }

    @Test
    public void gaugesTurnTheNeedleToTheValue() {
        // From 200 at -30 degrees to 500 at 60 degrees the needle turns 90 degrees over 300 units,
        // 0.3 degrees a unit, and the colour turns from green to red.
        GaugeActivity shield = open(GaugeActivity.class);
        set(shield, "200");
        assertEquals(-30f, needleAngle(shield.gv), 0.1f);
        assertEquals(Color.GREEN, shield.gv.getValueColor());
        set(shield, "500");
        assertEquals(60f, needleAngle(shield.gv), 0.1f);
        assertEquals(Color.RED, shield.gv.getValueColor());

        // Here 250 units, from 300 at 0 to 50 at -112.5 degrees, give 0.45 degrees a unit.
        GaugeStripeActivity stripe = open(GaugeStripeActivity.class);
        set(stripe, "300");
        assertEquals(0f, needleAngle(stripe.gv), 0.1f);
        set(stripe, "50");
        assertEquals(-112.5f, needleAngle(stripe.gv), 0.1f);
        assertEquals(Color.YELLOW, stripe.gv.getValueColor());
    }

    @Test
    public void trafficLightsShowTheStateOfTheValuesRange() {
        TrafficActivity lights = open(TrafficActivity.class);
        View byBounds = lights.findViewById(R.id.traffic1), configured = lights.findViewById(R.id.traffic2);
        set(lights, "0");
        // At 0 both lights show state2, at 170 both show state4, and the image view of states
        // holds state4 alone.
        assertTrue(inState(byBounds, R.attr.state2) && inState(configured, R.attr.state2));
        set(lights, "170");
        assertTrue(inState(byBounds, R.attr.state4) && inState(configured, R.attr.state4));
        assertArrayEquals(new int[]{R.attr.state4}, ((android.widget.ImageView) lights.findViewById(R.id.imageViewStates)).getDrawable().getState());
        // above every configured range: the bounds' light stays on its last state, the configured one shows none
        set(lights, "250");
        assertTrue(inState(byBounds, R.attr.state4) && !inState(configured, R.attr.state4));
    }

    @Test
    public void tableRowsShowTheirAlarmAndMarker() {
        // Appends a row to group2; the loop keeps the last Row among the table's children, taken
        // as the one just appended.
        TableActivity table = open(TableActivity.class);
        ((EditText) table.findViewById(R.id.editGroupKey)).setText("group2");
        table.findViewById(R.id.btnAppendRow).performClick();
        DashboardTableView view = table.findViewById(R.id.table1);
        Row row = null;
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof Row) row = (Row) view.getChildAt(i);
        }
        // The row is clicked before the buttons act on it: the first Alarm press sets state_alarm
        // on its value view, the second clears it.
        row.performClick();
        table.findViewById(R.id.btnAlarm).performClick();
        assertTrue(inState(row.valueView, R.attr.state_alarm));
        table.findViewById(R.id.btnAlarm).performClick();
        assertTrue(!inState(row.valueView, R.attr.state_alarm));
        ((Spinner) table.findViewById(R.id.spinnerMarker)).setSelection(Marker.QUALITY_BAD.ordinal());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Marker.QUALITY_BAD, row.valueView.getMarker());
        assertTrue(row.valueView.getText().toString().endsWith(table.getString(R.string.marker_quality_bad)));

        TableViewTestActivity rows = open(TableViewTestActivity.class);
        Row row6 = rows.findViewById(R.id.row6);
        // Two clicks leave row6 with the TIMEOUT marker and its text in the value view.
        row6.performClick();
        row6.performClick();
        assertEquals(Marker.TIMEOUT, row6.valueView.getMarker());
        assertTrue(row6.valueView.getText().toString().endsWith(rows.getString(R.string.marker_timeout)));
    }
}
