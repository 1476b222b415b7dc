/*
 * Shows the tmp_table_view_test layout and makes one row, row6, step through every Marker value on
 * each click, wrapping back to the first.
 */
package pl.com.tt.edsmobile.dashboard.table.tabletest;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import pl.com.tt.edsmobile.dashboard.R;
import pl.com.tt.edsmobile.dashboard.table.components.DashboardTable;
import pl.com.tt.edsmobile.dashboard.table.components.Row;

public class TableViewTestActivity extends Activity{

    public int markerIndex;

    public final View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is attached only to row6, and onRowClick casts its view to Row, so row6
            // must be a Row.
            onRowClick(v);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tmp_table_view_test);

        findViewById(R.id.row6).setOnClickListener(rowClickListener);
    }

    public void onRowClick(View v){
        ((Row) v).setMarker(DashboardTable.Marker.values()[markerIndex]);
        // cycle through all markers
        if (++markerIndex >= DashboardTable.Marker.values().length) {
            // With N markers, the click that shows index N-1 resets the index to 0, so the next
            // click shows the first marker again.
            markerIndex = 0;
        }
    }
}
