/*
 * Drives a tooltip layout with a header, a description and two value rows, each row tied to a
 * point id. onFinishInflate looks up both rows, so the row methods need the layout inflated first.
 * updateContent assigns point ids and labels, shouldShow then fills each keyed row's value and
 * unit from a PointTrendState, and applyAlarms and setAlarmsToPoints set a row's severity by point
 * id. getSubscribedPoints reports the ids the rows currently hold.
 */
package pl.com.tt.android.edsclient.components.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import app.api.ReportRequest;
import app.model.PointTrendState;
import format.RowValueFormatter;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.edsmobile.dashboard.table.components.DashboardTable;
import pl.com.tt.edsmobile.dashboard.table.components.Row;

public class MapTooltip extends LinearLayout {
    public int index = 0;
    public Bitmap bitmap;
    public final Row[] rows = new Row[ 2 ];

    public MapTooltip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public synchronized Bitmap getBitmap() {
        return bitmap;
    }

    public synchronized int getBitmapHeight() {
        return bitmap.getHeight();
    }

    public synchronized int getBitmapWidth() {
        return bitmap.getWidth();
    }

    public int getIndex() {
        return index;
    }

    public List<String> getSubscribedPoints() {
        List<String> pointIds = new LinkedList<>();
        // Rows whose key is null or empty are skipped, so the list holds zero to two ids in row
        // order.
        for (int i = 0; i < rows.length; i++) {
            if (!TextUtils.isEmpty(rows[ i ].getKey())) {
                pointIds.add(rows[ i ].getKey());
            }
        }
        return pointIds;
    }

    public void setPlantDescription(String description) {
        TextView tvPlantDescription = findViewById(R.id.tooltip_description);
        tvPlantDescription.setText(description);
    }

    /**
     * Writes the same header view as setNodeName, so whichever of the two runs last sets the text.
     */
    public void setPlantName(String name) {
        TextView tvPlantName = findViewById(R.id.tooltip_header);//name
        tvPlantName.setText(name);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Until inflation finishes, both slots of rows are null.
        rows[ 0 ] = findViewById(R.id.tooltip_row1);
        rows[ 1 ] = findViewById(R.id.tooltip_row2);
    }

    public void setNodeName(CharSequence name) {
        ((TextView) findViewById(R.id.tooltip_header)).setText(name);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Puts a point and its label in each row (a row without a point hides); true when a row's
     * point changed.
     */
    public boolean updateContent(String[] pointIds, Spanned[] labels) {
        boolean changed = false;
        // pointIds and labels must each have at least two entries; entry 0 goes to the first row
        // and entry 1 to the second.
        for (int i = 0; i < rows.length; i++) {
            // Compares before overwriting, and TextUtils.equals counts two nulls as equal; e.g.
            // old keys ("a", "b") and new ("a", null) give true because row 1 changed.
            changed |= !TextUtils.equals(rows[ i ].key, pointIds[ i ]);
            rows[ i ].key = pointIds[ i ];
            rows[ i ].setPrefix(labels[ i ]);
            // A null id hides the row, though its label is still set.
            rows[ i ].setVisibility(pointIds[ i ] == null ? GONE : VISIBLE);
        }
        return changed;
    }

    /** Shows the rows' values from the state; true, as the values change the tooltip's size. */
    public boolean shouldShow(PointTrendState state) {
        for (Row row : rows) {
            // A row with no key, or whose key has no series entry, keeps the value and unit it
            // showed before.
            ReportRequest req = row.key == null ? null : state.getSeries().get(row.key);
            if (req != null) {
                row.setValue(RowValueFormatter.format(req, 2));
                row.setUnit(RowValueFormatter.formatUnit(req));
            }
        }
        return true;
    }

    /** Marks the rows of the given points as in alarm. */
    public void applyAlarms(Set<String> pointIds) {
        for (Row row : rows) {
            // Rows not in the set keep their current severity, so an alarm stays until
            // setAlarmsToPoints clears it.
            if (pointIds.contains(row.key)) {
                row.setValueSeverity(DashboardTable.Severity.ALARM);
            }
        }
    }

    /** Clears the alarm mark of the rows of the given points. */
    public void setAlarmsToPoints(Set<String> pointIds) {
        for (Row row : rows) {
            // Only rows whose key is in the set go back to NORMAL; the rest are left as they were.
            if (pointIds.contains(row.key)) {
                row.setValueSeverity(DashboardTable.Severity.NORMAL);
            }
        }
    }
}
