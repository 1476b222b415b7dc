/*
 * Two static helpers fill a DashboardTable through addValueRow, which takes key, time, numeric
 * value, shown text, unit and marker. updatePointRows writes one row per entry of a
 * PointTrendState's series, while updateHistoricalRows writes rows for the given names from a
 * HistoricalPointsState, reusing the unit already in each row. The table is the only state they
 * touch.
 */
package values;

import java.util.Map;
import java.util.Set;

import app.api.ReportRequest;
import app.model.PointTrendState;
import app.report.AppUtils;
import format.RowValueFormatter;
import points.HistoricalPointsState;
import points.TimedValue;
import pl.com.tt.edsmobile.dashboard.table.components.DashboardTable;
import pl.com.tt.edsmobile.dashboard.table.components.DashboardTable.Marker;
import pl.com.tt.edsmobile.dashboard.table.components.DashboardTable.TableRow2;

/**
 * Puts a node's point values, live or historical, into the rows of its table (rows keyed by IESS).
 */
public final class NodeValueCalculator {

    private NodeValueCalculator() {
    }

    public static void updatePointRows(PointTrendState state, DashboardTable table) {
        for (Map.Entry<String, ReportRequest> entry : state.getSeries().entrySet()) {
            ReportRequest req = entry.getValue();
            // Key is the series map key and time is the request timestamp's offset; the numeric
            // value comes from the point type's convert, and the marker combines the request with
            // the state's period, sort index, flags and loading flag.
            table.addValueRow(entry.getKey(), req.getTs().getOffset(), req.getPointType().convert(req.getValue(), null),
                    RowValueFormatter.format(req, 2), RowValueFormatter.formatUnit(req),
                    RowValueFormatter.createMarker(req, state.getPeriod(), state.getSortIndex(), state.getFlags(), state.isLoading()));
        }
    }

    /** The value of the function over the time range; a point without one shows the invalid text. */
    public static void updateHistoricalRows(Set<String> names, HistoricalPointsState state, DashboardTable table, String invalid) {
        for (String name : names) {
            TableRow2 row = table.getRow(name);
            TimedValue value = state.getGroupsByKey().get(name);
            // Names with no existing row are skipped, so this call never creates rows for unknown
            // names.
            if (row == null) {
                continue;
            }
            if (value == null || value.getValue() == null) {
                // A missing group or a null value gives time 0, a null number and the invalid
                // text, with the unit kept from the row.
                table.addValueRow(name, 0, null, invalid, row.getUnit(), Marker.NORMAL);
            } else {
                // The Double is narrowed to float before AppUtils.formatFloat; the marker is
                // always NORMAL for historical rows.
                table.addValueRow(name, value.getTime(), value.getValue(),
                        AppUtils.formatFloat(value.getValue().floatValue(), 2), row.getUnit(), Marker.NORMAL);
            }
        }
    }
}
