/*
 * Implemented by ticker cells and fed one point's formatted value, marker and severity.
 */
package cells;

import pl.com.tt.edsmobile.dashboard.table.components.DashboardTable;

/** A cell of the value ticker that shows one point's value, marker and severity. */
public interface ValueCell {

	void setValue(CharSequence value);

	void setMarker(DashboardTable.Marker marker);

	void setValueSeverity(DashboardTable.Severity severity);
}
