/*
 * Builds a demo screen around a DashboardTable with four column groups, plus controls that act on
 * the table's selected row or on a group key typed into a text field. onCreate wires the table, a
 * marker spinner and four buttons; each button listener forwards to a public handler that looks
 * the table up again by id. The spinner and the alarm button act only on the currently selected
 * row, found through getSelectedRow and cast to Row. The ScrollView's position is saved and
 * restored across instance-state recreation.
 */
package pl.com.tt.edsmobile.dashboard.table;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import pl.com.tt.edsmobile.dashboard.R;
import pl.com.tt.edsmobile.dashboard.table.components.BaseRow;
import pl.com.tt.edsmobile.dashboard.table.components.DashboardTable;
import pl.com.tt.edsmobile.dashboard.table.components.DashboardTable.KeyValue;
import pl.com.tt.edsmobile.dashboard.table.components.DashboardTable.Marker;
import pl.com.tt.edsmobile.dashboard.table.components.DashboardTable.Severity;
import pl.com.tt.edsmobile.dashboard.table.components.Row;

public class TableActivity extends Activity
  implements
    DashboardTable.RowClickListener,
    DashboardTable.SelectionChangedListener {

  private Spinner markerSpinner;
  private ArrayAdapter<Marker> markerAdapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.tmp_table_activity);

    // Declared final so the anonymous spinner listener below can capture it.
    final DashboardTable table = ((DashboardTable) findViewById(R.id.table1));
    table.setOnRowClickListener(this);
    table.setOnSelectionChangedListener(this);
    final KeyValue group1 = KeyValue.of("group1", "Range 1");
    final KeyValue group2 = KeyValue.of("group2", "Range 2");
    final KeyValue group3 = KeyValue.of("group3", "Range 3");
    final KeyValue group4 = KeyValue.of("group4", "Range 4");
    // The header layout and label id are passed with the groups, so each group header is inflated
    // from that layout and its label written into that view.
    table.setColumns(
        R.layout.table_group_header,
        R.id.txtGroupLabel,
        group1,
        group2,
        group3,
        group4);

    markerSpinner = (Spinner) findViewById(R.id.spinnerMarker);

    markerAdapter = new ArrayAdapter<>(
        this,
        R.layout.tmp_marker_spinner,
        R.id.markerName);

    // Entries are added in enum declaration order, so spinner positions follow Marker.values().
    for (Marker marker : Marker.values())
      markerAdapter.add(marker);

    // The start position is looked up by equality in the adapter rather than assumed, so
    // reordering the enum keeps NORMAL preselected.
    final int normalMarkerPos = markerAdapter.getPosition(Marker.NORMAL);

    markerSpinner.setAdapter(markerAdapter);
    markerSpinner.setSelection(normalMarkerPos);
    markerSpinner.setOnItemSelectedListener(
        new AdapterView.OnItemSelectedListener() {

          @Override public void onItemSelected(
              AdapterView<?> parent,
              View view,
              int position,
              long id) {
            final Marker newMarker = markerAdapter.getItem(position);
            // With no row selected this is null and the chosen marker is simply ignored.
            final Row row = (Row) table.getSelectedRow();

            if (row != null)
              row.setMarker(newMarker);
          }

          @Override public void onNothingSelected(AdapterView<?> parent) {}
        });

    findViewById(R.id.btnAppendRow).setOnClickListener(addRowClickListener);
    findViewById(R.id.btnGetSelectedRow).setOnClickListener(
        getSelectedRowClickListener);

    findViewById(R.id.btnAlarm).setOnClickListener(
        alarmClickListener);

    findViewById(R.id.btnToggleGroupVisibility)
        .setOnClickListener(toggleGroupVisibilityClickListener);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
  }

  @Override protected void onResume() {
    super.onResume();
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    ScrollView scroll = (ScrollView) findViewById(R.id.scrollView1);
    int scrollX = scroll.getScrollX();
    int scrollY = scroll.getScrollY();
    // Only the scroll offsets are stored; table rows added at runtime are not written to the
    // bundle here.
    outState.putInt(SCROLL_X_KEY, scrollX);
    outState.putInt(SCROLL_Y_KEY, scrollY);
  }

  @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);

    // getInt returns 0 for a missing key, so an absent entry restores to the top-left.
    final int scrollX = savedInstanceState.getInt(SCROLL_X_KEY);
    final int scrollY = savedInstanceState.getInt(SCROLL_Y_KEY);

    final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView1);

    // Posting defers the scroll to a later main-thread message, after the view hierarchy has had a
    // chance to lay out; scrolling earlier can be clamped because the content may not be measured
    // yet.
    scrollView.post(new Runnable() {
      @Override public void run() {
        scrollView.scrollTo(scrollX, scrollY);
      }
    });
  }

  private final static String SCROLL_X_KEY = "scroll_x_key";
  private final static String SCROLL_Y_KEY = "scroll_y_key";

  public void onAddRowClick(View v) {
    final DashboardTable table = (DashboardTable) findViewById(R.id.table1);

    Row row = (Row) getLayoutInflater().inflate(
        R.layout.table_row_template,
        null,
        false);

    row.setPrefix("nowy prefix");
    row.setValue("123 i pół");
    row.setUnit("plN");

    // The key is made unique per millisecond; two clicks within the same millisecond produce the
    // same key, which updateRow then receives twice.
    final String key = "iess01" + System.currentTimeMillis();

    row.setKey(key);

    final EditText groupKey = ((EditText) findViewById(R.id.editGroupKey));

    // The group key is whatever the text field holds, possibly an empty string.
    table.updateRow(key, row, groupKey.getText().toString());
  }

  public void onBtnToggleGroupVisibility(View v) {
    final EditText groupKeyEditText = ((EditText) findViewById(R.id.editGroupKey));

    final String groupKey = groupKeyEditText.getText().toString();
    final DashboardTable table = (DashboardTable) findViewById(R.id.table1);
    // Visibility is set to the negation of hasRow for the same key: true from hasRow hides, false
    // shows.
    table.setRowVisible(groupKey, table.hasRow(groupKey) ? false : true);
  }

  /**
   * Field initializers run during construction, so these listeners are already non-null when
   * onCreate registers them.
   */
  private final OnClickListener addRowClickListener = new OnClickListener() {

    @Override public void onClick(View v) {
      onAddRowClick(v);
    }
  };

  private final OnClickListener getSelectedRowClickListener = new OnClickListener() {

    @Override public void onClick(View v) {
      onGetSelectedRowClick(v);
    }
  };

  private final OnClickListener alarmClickListener = new OnClickListener() {

    @Override public void onClick(View v) {
      onAlarmClick(v);
    }
  };

  private final OnClickListener toggleGroupVisibilityClickListener = new OnClickListener() {

    @Override public void onClick(View v) {
      onBtnToggleGroupVisibility(v);
    }
  };

  public void onGetSelectedRowClick(View v) {
    final DashboardTable table = (DashboardTable) findViewById(R.id.table1);

    final BaseRow row = (Row) table.getSelectedRow();
    // Shows the selected row's key, or the fixed fallback text when nothing is selected.
    final String msg = row != null
        ? row.getKey()
        : "żaden z dodanych programistycznie";

    Toast.makeText(this, msg, Toast.LENGTH_LONG).show();

  }

  public void onAlarmClick(View v) {
    final DashboardTable table = (DashboardTable) findViewById(R.id.table1);

    final Row row = (Row) table.getSelectedRow();

    if (row != null) {
      final Severity severity = table.getSeverity(row.getKey());
      Severity newSeverity = Severity.NORMAL;

      // Toggles between two states: NORMAL becomes ALARM, and any other severity, e.g. ALARM,
      // falls to the default and resets to NORMAL.
      switch (severity) {
        case NORMAL: {
          newSeverity = Severity.ALARM;
          break;
        }
        default:
          break;
      }

      table.setRowSeverity(row.getKey(), newSeverity);
    }

  }

  /**
   * Registered in onCreate but takes no action on a row click.
   */
  @Override public void onRowClick(BaseRow row) {
  }

  /**
   * Registered in onCreate; selection changes are ignored here, and the handlers read the
   * selection on demand instead.
   */
  @Override public void onSelectionChanged(String key) {
  }

}
