/*
 * Describes a scrolling ticker of tagged cells. Cells are supplied once through setCells, value
 * changes are handed over as CellUpdate lists, and alarm state is set or reset by sets of tags.
 * Start, pause and stop control the scrolling. Cell holds the display text of one cell, and
 * CellUpdate pairs a tag with a new value and marker.
 */
package pl.com.tt.android.edsclient.components.stockexchange;

import java.util.List;
import java.util.Set;

import pl.com.tt.edsmobile.dashboard.table.components.DashboardTable;

public interface StockExchangeApi {
	void startScrolling();

	void pauseScrolling();

	void stopScrolling();

	void setUpdatedCells(List<CellUpdate> updatedCells);

	/**
	 * Each tag in the set identifies a cell whose alarm state is reset.
	 */
	void clearAlarms(Set<String> newAlarms);

	void setAlarms(Set<String> newAlarms);

	void setCells(List<Cell> cells);

	List<Cell> getCells();

	public static class Cell {

		public String tag;

		public String prefix;

		public String unit;

		/**
		 * Starts as an empty string and has no setter, so unless the public field is assigned
		 * directly, a new cell shows empty value text.
		 */
		public String value = "";

		public String getTag() {
			return tag;
		}

		public String getPrefix() {
			return prefix;
		}

		public String getUnit() {
			return unit;
		}

		public String getValue() {
			return value;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public void setPrefix(String prefix) {
			this.prefix = prefix;
		}

		public void setUnit(String text) {
			this.unit = text;
		}

		@Override
		public String toString() {
			// For tag "A" with the default value this yields "A " (tag, space, empty value).
			return tag + " " + value;
		}
	}

	public static class CellUpdate {

		public String tag;

		public String value;

		public DashboardTable.Marker marker;

		public CellUpdate(String tag, String value, DashboardTable.Marker marker) {
			this.tag = tag;
			this.value = value;
			this.marker = marker;
		}

		public String getValue() {
			return value;
		}

		public String getTag() {
			return tag;
		}

		public DashboardTable.Marker getMarker() {
			return marker;
		}
	}

}
