/*
 * Tests the value ticker view on its own, with no activity. Cells are set first, then an update is
 * queued with setUpdatedCells, and only applyUpdatedCells puts it on screen. Alarms are then set
 * and cleared by cell tag, and the test checks the value text colour each time.
 */
package pl.com.tt.android.edsclient.components.stockexchange;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.edsmobile.dashboard.table.components.DashboardTable;

/** The value ticker: a cell per point between spacers; a point in alarm shows in the alarm colour until cleared. */
@RunWith(RobolectricTestRunner.class)
public class StockExchangeViewTest {

    @Test
    public void aPointInAlarmIsShownInTheAlarmColourUntilCleared() {
        Context context = RuntimeEnvironment.getApplication();
        StockExchangeView ticker = new StockExchangeView(context, Robolectric.buildAttributeSet().build());
        // Each cell's tag becomes the tag of its view, which findViewWithTag uses below.
        ticker.setCells(Arrays.asList(cell("GEN_POWER", "Power", "MW"), cell("BLR_TEMP", "Steam", "degC")));
        ticker.setUpdatedCells(Collections.singletonList(new StockExchangeApi.CellUpdate("GEN_POWER", "361.5", DashboardTable.Marker.NORMAL)));
        // Without this call the queued update is not applied, and the value view would not show
        // 361.5.
        ticker.applyUpdatedCells();

        CellView power = (CellView) ticker.findViewWithTag("GEN_POWER");
        // The two cells give three children, because the count includes the spacer views as well
        // as the cells.
        assertEquals(3, ticker.getChildCount());
        // trim() ignores any padding the view adds around the value.
        assertEquals("361.5", power.valueView.getText().toString().trim());
        assertEquals("Power", power.prefixView.getText().toString());

        ticker.setAlarms(Collections.singleton("GEN_POWER"));
        int alarm = context.getColor(R.color.dashboardAlarmSeverity);
        assertEquals(alarm, power.valueView.getCurrentTextColor());
        ticker.clearAlarms(Collections.singleton("GEN_POWER"));
        // After clearing, the value goes back to the prefix text colour, not to a separate normal
        // colour.
        assertEquals(context.getColor(R.color.dashboard_prefix_TextColor), power.valueView.getCurrentTextColor());
    }

    private static StockExchangeApi.Cell cell(String tag, String prefix, String unit) {
        StockExchangeApi.Cell cell = new StockExchangeApi.Cell();
        cell.setTag(tag);
        cell.setPrefix(prefix);
        cell.setUnit(unit);
        return cell;
    }
}
