/*
 * Shows a grouped table of dashboard rows as a single-choice ListView whose adapter keeps one flat
 * row list (each group's header followed by its data rows) and a group map in the same order.
 * setRowColumns builds a fresh adapter with one header per group, replaceRow inserts a row at the
 * end of a group, and addValueRow and addChartRow update every row whose key matches a given key.
 * Rows of hidden groups stay in the data list but are left out of the adapter's count, so ListView
 * positions are turned into data indices by toDataPosition. A click toggles the adapter's selected
 * key and reports it to the selection listener. Saving state writes groups, rows, scroll and
 * selection into nested Bundles, and restoring rebuilds the adapter from them in the saved order.
 */
package pl.com.tt.edsmobile.dashboard.table.components;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import pl.com.tt.edsmobile.dashboard.R;
import pl.com.tt.edsmobile.dashboard.indicators.IndicatorView;
import pl.com.tt.edsmobile.dashboard.table.components.DashboardTable.TableRow2.RowType;

/**
 * {@link ListView} reprezentujący tabelę danych.
 *
 * @see ListView
 * @see DashboardTable
 *
 */
public class DashboardListView extends ListView implements DashboardTable {
	/**
	 * Keys of the nested group and row Bundles inside the Bundle built by onSaveInstanceState.
	 */
	private static final String KEY_GROUP_BUNDLE = "KEY_GROUP_BUNDLE";
	private static final String KEY_DATA_BUNDLE = "KEY_DATA_BUNDLE";

	/**
	 * Holds the first visible ListView position, which is applied again with setSelection on
	 * restore.
	 */
	private static final String KEY_SCROLL = "KEY_SCROLL";

	/**
	 * Holds the ListView's own saved state, which is handed back to super last on restore.
	 */
	private static final String KEY_SUPER_STATE = "KEY_SUPER_STATE";

	/**
	 * Called with the new selected key, or null when the selection is cleared by a click or by
	 * hiding its group.
	 */
	public SelectionChangedListener selectionListener;

	/**
	 * Toggles selection: clicking the selected row clears it, and clicking any other row selects
	 * it. The position is a ListView position, and getItem maps it past rows of hidden groups.
	 */
	public final OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
			final DashboardTableAdapter adapter = getAdapter();
			final TableRow2 rowItem = adapter.getItem(position);
			String selectedKey;
			/* sprawdź, czy "klikana" jest inna pozycja niż zaznaczona */
			if (rowItem.key.equals(adapter.getSelectedKey())) {
				selectedKey = null;
			} else {
				selectedKey = rowItem.key;
			}

			// The adapter's key is the selection that counts; the ListView check state is set to
			// match it.
			adapter.setSelectedKey(selectedKey);
			if (selectedKey == null) {
				setItemChecked(position, false);
			} else {
				setItemChecked(position, true);
			}
			if (selectionListener != null) {
				selectionListener.onSelectionChanged(selectedKey);
			}
		}
	};

	/**
	 * Single choice mode makes setItemChecked drop the previous check, so at most one row shows as
	 * selected.
	 */
	public DashboardListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		setOnItemClickListener(itemClickListener);
	}

	@Override
	public void setRowColumns(RowType rowType, KeyValue... rowDefinitions) {
		final DashboardTableAdapter adapter = new DashboardTableAdapter(getContext());
		adapter.populate(rowType, rowDefinitions);
		setAdapter(adapter);
	}

	@Override
	public void setRowSeverity(String rowKey, Severity severity) {
		final DashboardTableAdapter adapter = getAdapter();
		final int index = indexOfRow(rowKey, 0);
		if (index == -1) {
			return;
		}
		final TableRow2 row = adapter.rows.get(index);
		row.setSeverity(severity);
		adapter.notifyDataSetChanged();
	}

	@Override
	public Severity getSeverity(String rowKey) {
		throw new UnsupportedOperationException("not implemented");
	}

	public void setOnSelectionChangedListener(RowKeyListener rowKeyListener) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setOnSelectionChangedListener(SelectionChangedListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	@Override
	public String getSelectedKey() {
		return getAdapter().getSelectedKey();
	}

	@Override
	public BaseRow getSelectedRow() {
		throw new UnsupportedOperationException("not implemented");
	}

	@Override
	public void setOnRowClickListener(RowClickListener listener) {
		throw new UnsupportedOperationException("not implemented");
	}

	@Override
	public boolean hasRow(String rowKey) {
		throw new UnsupportedOperationException("not implemented");
	}

	/**
	 * Header rows count as rows, so this is true right after setRowColumns with at least one
	 * group.
	 */
	@Override
	public boolean hasData() {
		if (getAdapter() == null) {
			return false;
		}
		return getAdapter().hasAnyRows();
	}

	public void setValueSeverity(Severity severity) {
		throw new UnsupportedOperationException("not implemented");
	}

	/**
	 * Applies the action to every row whose key equals groupKey, searching again from one past
	 * each match. Example: row keys [A, x, A] with A give indices 0 and 2, then the search from 3
	 * gives -1. The adapter is notified once at the end, and only if something matched.
	 */
	public final void forEachRowIndex(final String groupKey, final RowIndexAction action) {
		final DashboardTableAdapter adapter = getAdapter();

		int index = 0;
		boolean appliedAny = false;

		while (index != -1) {
			index = indexOfRow(groupKey, index);
			if (adapter == null || index == -1 || (index >= adapter.rows.size())) {
				break;
			}
			action.apply(index);
			index++;
			appliedAny = true;
		}

		if (appliedAny) {
			adapter.notifyDataSetChanged();
		}
	}

	public interface RowIndexAction {
		void apply(int rowIndex);
	}

	/**
	 * Returns a data index, counting rows of hidden groups, not a ListView position. The match is
	 * the first row at or after indexOffset whose key, as a string, equals rowKey; -1 when none
	 * matches or no adapter is set.
	 */
	public final int indexOfRow(final String rowKey, final int indexOffset) {
		final DashboardTableAdapter adapter = getAdapter();
		if (adapter == null) {
			return -1;
		}

		int indexOfRow = 0;

		for (final TableRow2 row : adapter.rows) {
			if (indexOffset <= indexOfRow && row.getKey().toString().equals(rowKey)) {
				return indexOfRow;
			}
			indexOfRow++;
		}

		return -1;
	}

	@Override
	public void addRow(TableRow2 row) {
		final DashboardTableAdapter adapter = getAdapter();
		final int position = indexOfRow(row.getKey().toString(), 0);
		adapter.rows.remove(position);
		adapter.rows.add(position, row);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void replaceRow(String key, TableRow2 row, String groupKey) {
		this.getAdapter().addRow(row, groupKey);
	}

	@Override
	public void addChartRow(final String groupKey, List<Long> timestamps, List<Double> values, final String valueFormat, final CharSequence unit, final Marker marker) {
		// Timestamps and values are paired by index, so both lists must have the same length.
		if (values.size() != timestamps.size()) {
			throw new IllegalArgumentException("Liczba timestampów musi być taka sama jak liczba wartości!");
		}
		final DashboardTableAdapter adapter = getAdapter();
		// Updates every row whose key equals groupKey; forEachRowIndex notifies the adapter once
		// afterwards.
		forEachRowIndex(groupKey, new RowIndexAction() {
			@Override
			public void apply(int rowIndex) {
				final TableRow2 row = adapter.rows.get(rowIndex);
				row.updateLatestValue(timestamps, values);
				row.setFormattedValue(valueFormat);
				row.setMarker(marker);
				row.setUnit(unit);
			}
		});
	}

	@Override
	public void addValueRow(final String groupKey, final long timestamp, final Number value, final String valueFormat, final CharSequence unit, final Marker marker) {
		final DashboardTableAdapter adapter = getAdapter();
		forEachRowIndex(groupKey, new RowIndexAction() {
			@Override
			public void apply(int rowIndex) {
				final TableRow2 row = adapter.rows.get(rowIndex);
				row.updateValue(value, timestamp);
				row.setFormattedValue(valueFormat);
				row.setMarker(marker);
				row.setUnit(unit);
			}
		});
	}

	@Override
	public TableRow2 getRow(String key) {
		final DashboardTableAdapter adapter = getAdapter();
		if (adapter == null) {
			return null;
		}
		for (TableRow2 tableRow2 : adapter.rows) {
			if (tableRow2.getKey().toString().equals(key)) {
				return tableRow2;
			}
		}
		return null;
	}

	@Override
	public void removeRow(String key) {
		for (int i = 0; i < getAdapter().rows.size(); i++) {
			if (getAdapter().rows.get(i).getKey().equals(key)) {
				setSelection(i);
			}
		}
	}

	@Override
	public void setEmptyView(View emptyView) {
		super.setEmptyView(emptyView);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!(adapter instanceof DashboardTableAdapter)) {
			throw new IllegalArgumentException("Adapter musi być typu DashboardTableAdapter");
		}
		super.setAdapter(adapter);
	}

	@Override
	public void setColumns(int colMin, int colMax, KeyValue... groupDefinitions) {
		throw new UnsupportedOperationException("not implemented");
	}

	@Override
	public void updateRow(String key, BaseRow row, String groupKey) {
		throw new UnsupportedOperationException("not implemented");

	}

	@Override
	public RowType getRowType(String key) {
		// Null when no adapter is set or no row has this key.
		final DashboardTableAdapter adapter = getAdapter();
		if (adapter != null) {
			int index = indexOfRow(key, 0);
			if (index != -1) {
				return adapter.rows.get(index).rowType;
			}
		}
		return null;
	}

	@Override
	public DashboardTableAdapter getAdapter() {
		// Returns null when no adapter has been set.
		return (DashboardTableAdapter) super.getAdapter();
	}

	@Override
	public List<TableRow2> getVisibleRowsData() {
		List<TableRow2> rows = new ArrayList<>();
		List<TableRow2> tempRows = getAdapter().getRowList();
		for (int i = 0; i < tempRows.size(); i++) {
			TableRow2 tempRow = tempRows.get(i);
			if (TableRow2.RowType.HEADER.equals(tempRow.getRowType())) {
				/*
				 * Czy pokazywać nagłówek, gdy poniżej nie ma pokazywanych wierszy?
				 */
				RowGroup rowGroup = getAdapter().groups.get(tempRow.getKey());
				// Zero when the group is hidden, or when its header is hidden and it has no data
				// rows.
				if (rowGroup.getVisibleRowCount() == 0) {
					/*
					 * Zwiększ 'i' tak, aby pominąć pozostałe wiersze grupy.
					 */
					i += rowGroup.getTotalRowCount() - 1; // minus nagłówek
				} else {
					rows.add(tempRow);
				}
			} else {
				rows.add(tempRows.get(i));
			}
		}
		return rows;
	}

	/**
	 * Bookkeeping for one group: rowCount counts data rows only, and the header is added on top by
	 * getTotalRowCount and getVisibleRowCount. The static helpers just wrap the instance members.
	 */
	public static class RowGroup {
		public boolean headerVisible = true;
		public CharSequence label = "";
		public int rowCount = 0;
		public boolean visible = true;
		public String key;

		/**
		 * Takes key, label and visibility from the definition; rowCount starts at 0 and
		 * headerVisible at true.
		 */
		public RowGroup(KeyValue keyValue) {
			key = keyValue.getKey();
			label = keyValue.getValue();
			visible = keyValue.isEnabled();
		}

		public static boolean isVisible(RowGroup group) {
			return group.visible;
		}

		/**
		 * Returns the value it was given, not the previous one.
		 */
		public static boolean setVisible(RowGroup group, boolean visible) {
			group.visible = visible;
			return visible;
		}

		public static void restoreState(RowGroup group, Bundle bundle) {
			group.readBundle(bundle);
		}

		public static String getKey(RowGroup group) {
			return group.key;
		}

		public static CharSequence getLabel(RowGroup group) {
			return group.label;
		}

		public static Bundle saveState(RowGroup group) {
			return group.toBundle();
		}

		/** Liczba wierszy grupy razem z nagłówkiem. */
		public int getTotalRowCount() {
			return rowCount + 1;
		}

		/**
		 * Example: rowCount 3 gives 4 when visible with a shown header, 3 when the header is
		 * hidden, and 0 when the group is hidden.
		 */
		public int getVisibleRowCount() {
			if (!visible) {
				return 0;
			}
			int count = rowCount;
			return headerVisible ? count + 1 : count;
		}

		public void incrementRowCount() {
			rowCount++;
		}

		/**
		 * Reads the keys written by toBundle; a missing key gives the Bundle default (null, 0 or
		 * false).
		 */
		public final void readBundle(Bundle bundle) {
			key = bundle.getString("group_key_key");
			label = bundle.getCharSequence("group_label_key");
			rowCount = bundle.getInt("group_row_count");
			visible = bundle.getBoolean("group_visible_key");
			headerVisible = bundle.getBoolean("group_header_visible");
		}

		public final Bundle toBundle() {
			Bundle bundle = new Bundle();
			bundle.putString("group_key_key", key);
			bundle.putCharSequence("group_label_key", label);
			bundle.putInt("group_row_count", rowCount);
			bundle.putBoolean("group_visible_key", visible);
			bundle.putBoolean("group_header_visible", headerVisible);
			return bundle;
		}

		@Override
		public String toString() {
			return "[RowGroupIntern: key: " + key + ", rowCount:" + rowCount + ", visible: " + visible + ", headerVisible: " + headerVisible + "]";
		}
	}

	/**
	 * Keeps every row, including those of hidden groups, in rows; the visible list exists only
	 * through getCount and getItem. The order of groups must match the order of their headers in
	 * rows, because toDataPosition, groupStartPosition and getCount all rely on it.
	 */
	public static class DashboardTableAdapter extends BaseAdapter {

		public final List<TableRow2> rows = new ArrayList<TableRow2>();
		/**
		 * LinkedHashMap keeps insertion order, which is the group order used for position math and
		 * for saving state.
		 */
		public final Map<String, RowGroup> groups = new LinkedHashMap<String, RowGroup>();

		public final LayoutInflater inflater;
		/**
		 * Key of the selected row, or null when nothing is selected.
		 */
		public String selectedKey;

		public DashboardTableAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		/**
		 * Utworzenie nagłówków grup.
		 *
		 * @param keyLabelDefinitions
		 *            definicje nagłówków
		 */
		public void populate(TableRow2.RowType rowType, KeyValue... keyLabelDefinitions) {
			// On a fresh adapter, inserting at i appends the headers in definition order. A
			// repeated group key adds a second header row but keeps one map entry, in its first
			// position, with the later values.
			int i = 0;
			for (final KeyValue keyLabel : keyLabelDefinitions) {
				final String groupKey = keyLabel.getKey();

				// każda grupa ma przydzielony nagłówek

				final RowGroup e = new RowGroup(keyLabel);
				groups.put(groupKey, e);

				final TableRow2 groupRow = new TableRow2(rowType, keyLabel.getKey(), keyLabel.getValue());

				rows.add(i, groupRow);
				i++;
			}
		}

		/**
		 * Przelicza pozycję widocznego wiersza na indeks w danych, pomijając
		 * wiersze ukrytych grup.
		 *
		 * @param inVisibleRow
		 *            pozycja wiersza na liście widocznych wierszy
		 */
		public final int toDataPosition(final int inVisibleRow) {
			// Walks groups in order and adds the size of each fully hidden group before the one
			// holding the target row. Example: A hidden with rowCount 2 (3 rows) and B visible
			// with rowCount 1: visible row 0 gives 0 + 3 = 3, which is B's header in [A, a1, a2,
			// B, b1].
			int totalRows = 0, hiddenRows = 0;
			for (final Entry<String, RowGroup> mapEntry : groups.entrySet()) {
				final RowGroup group = mapEntry.getValue();
				final int visibleRowCount = group.getVisibleRowCount();
				totalRows += visibleRowCount;
				final int hiddenInThisGroup = group.getTotalRowCount() - visibleRowCount;
				// A group must be shown or hidden as a whole; a visible group with a hidden header
				// and data rows breaks this and throws.
				if (visibleRowCount > 0 && hiddenInThisGroup > 0) {
					throw new AssertionError(
							"zakładam, że w grupie mogą być ukryte albo wszystkie wiersze albo żaden (w tej implementacji - łącznie z nagłówkiem): " + group);
				}

				if (totalRows > inVisibleRow) {
					break;
				}

				hiddenRows += hiddenInThisGroup;
			}
			return inVisibleRow + hiddenRows;
		}

		@Override
		public long getItemId(int position) {
			final TableRow2 row = getItem(position);
			return row.getKey().hashCode();
		}

		@Override
		public int getCount() {
			// The number of visible rows is all rows minus each group's hidden rows, so rowCount
			// must match the rows actually in the list.
			final int rowsSize = rows.size();

			int hiddenCount = 0;
			for (RowGroup rowGroup : groups.values()) {
				hiddenCount += rowGroup.getTotalRowCount() - rowGroup.getVisibleRowCount();
			}

			return rowsSize - hiddenCount;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused only if it was built for the same row key; otherwise a
			// fresh view and view holder are made for this row.
			final TableRow2 item = getItem(position);

			/* widok jest tworzony od nowa, gdy należał do innego wiersza */
			if (convertView == null || !item.key.equals(ViewTagger.getKeyedTag(convertView, R.id.key))) {

				final int rowId = item.getLayoutId();

				convertView = inflater.inflate(rowId, parent, false);
				ViewTagger.setTag(convertView, item.rowType.createViewHolder(convertView, item, inflater));
				ViewTagger.setKeyedTag(convertView, R.id.key, item.key);
			}

			// STANDARD rows with all three limits non-negative get layout weights from them; the
			// cast means such a row's layout root must be a Row.
			if (item.getRowType() == RowType.STANDARD && item.getLowerLimit() >= 0 && item.getUpperLimit() >= 0 && item.getTargetValue() >= 0) {
				final Row row = (Row) convertView;
				row.setPrefixWeight(item.getLowerLimit());
				row.setValueWeight(item.getUpperLimit());
				row.setUnitWeight(item.getTargetValue());
			}
			item.rowType.bindView(convertView, item);
			return convertView;
		}

		@Override
		public boolean isEnabled(int position) {
			return !(getItem(position).getRowType() == RowType.INFO);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public int getViewTypeCount() {
			return RowType.values().length;
		}

		@Override
		public int getItemViewType(int position) {
			final TableRow2 item = getItem(position);
			return item.rowType.ordinal();
		}

		/**
		 * Returns the data index just past the group's last row, where a new row is added at the
		 * end of the group. Example: A with total 2 and B with total 1 give 3 for B. An unknown
		 * key throws.
		 */
		public final int groupStartPosition(String groupKey) {
			if (!groups.containsKey(groupKey)) {
				throw new IllegalStateException("Nie skonfigurowano grupy o kluczu: " + groupKey);
			}
			int pos = 0;
			for (Map.Entry<String, RowGroup> mapEntry : groups.entrySet()) {
				final String key = mapEntry.getKey();
				final RowGroup group = mapEntry.getValue();
				if (groupKey.equals(key)) {
					return pos + group.getTotalRowCount();
				}
				pos += group.getTotalRowCount();
			}
			throw new AssertionError("nie lubię pisać, że coś nie powinno się wydarzyć... ;-)");
		}

		/**
		 * Walks back from pos to the nearest HEADER row, so a header returns its own key. Throws
		 * when pos is past the end or no header lies above it.
		 */
		public final String findGroupKey(int pos) {
			if (pos >= rows.size()) {
				throw new IllegalArgumentException("Pozycja " + pos + " wychodzi poza zakres danych!");
			}
			for (int i = pos; i >= 0; i--) {
				if (rows.get(i).rowType.equals(RowType.HEADER)) {
					return rows.get(i).getKey();
				}
			}
			throw new IllegalArgumentException("Obiekt spod pozycji " + pos + " nie należy do żadnej grupy");
		}

		@Override
		public TableRow2 getItem(int position) {
			// If the mapped index falls past the end, the raw position is used instead.
			int s = toDataPosition(position);
			if (s >= rows.size()) {
				s = position;
			}
			return rows.get(s);
		}

		public List<TableRow2> getRowList() {
			return rows;
		}

		public boolean hasAnyRows() {
			return rows.size() != 0;
		}

		public String getSelectedKey() {
			return selectedKey;
		}

		public void setSelectedKey(String selectedKey) {
			this.selectedKey = selectedKey;
		}

		public void setGroupVisible(String groupKey, boolean visible) {
			// The group must exist; the adapter is notified so the ListView recounts visible rows.
			final RowGroup group = groups.get(groupKey);
			RowGroup.setVisible(group, visible);
			notifyDataSetChanged();
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		public void addRow(TableRow2 row, String groupKey) {
			// Counting the row in its group keeps getCount and the position math in step with
			// rows.
			final RowGroup g = groups.get(groupKey);
			int s = groupStartPosition(groupKey);
			rows.add(s, row);
			g.incrementRowCount();
			notifyDataSetChanged();
		}

	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (state == null || !(state instanceof Bundle)) {
			super.onRestoreInstanceState(state);
			return;
		}
		final Bundle globalBundle = (Bundle) state;
		final Bundle groupBundle = (Bundle) globalBundle.getParcelable(KEY_GROUP_BUNDLE);
		final Bundle dataBundle = (Bundle) globalBundle.getParcelable(KEY_DATA_BUNDLE);

		// Rebuilds the groups first. RowGroup's constructor values are overwritten by readBundle,
		// and only key, label and visibility reach setRowColumns. The new groups start with rowCount
		// 0 and headerVisible true.
		final String[] groupsKey = groupBundle.getStringArray("GROUPS_KEY");

		final DashboardTable.KeyValue headers[] = new KeyValue[groupsKey.length];
		final KeyValue key = KeyValue.of("", "");

		for (int i = 0; i < groupsKey.length; i++) {
			final RowGroup rowGroup = new RowGroup(key);
			RowGroup.restoreState(rowGroup, groupBundle.getBundle("GROUPS_KEY" + groupsKey[i]));

			final KeyValue groupss = KeyValue.of(RowGroup.getKey(rowGroup), RowGroup.getLabel(rowGroup));
			groupss.setEnabled(RowGroup.isVisible(rowGroup));

			headers[i] = groupss;
		}

		setRowColumns(RowType.HEADER, headers);

		final String dataGroupKey[] = dataBundle.getStringArray("DATA_GROUP_KEY");
		final String dataKey[] = dataBundle.getStringArray("DATA_KEY");
		int index = 0;
		// Header rows are skipped because setRowColumns has already created them. The other rows are
		// re-added in saved order through replaceRow, which appends each one to its group and
		// counts it again.
		for (String key2 : dataKey) {
			final Bundle rowBundle = dataBundle.getBundle(key2);
			// createRow makes a blank row of the class for the saved type, and readFromBundle then
			// fills it.
			TableRow2 row = createRow((RowType) dataBundle.getSerializable(key2 + "DATA_TYPE"));

			row.readFromBundle(rowBundle);
			if (!row.rowType.equals(RowType.HEADER)) {
				replaceRow(row.key, row, dataGroupKey[index]);
			}
			// The index also advances for header rows, so it stays in step with dataGroupKey,
			// which has one entry per saved row.
			index++;
		}

		setSelection(globalBundle.getInt(KEY_SCROLL));
		// -1 is the default when no check was saved and is also what getCheckedItemPosition gives
		// when nothing is checked; either way nothing is checked.
		int packedItemPosition = globalBundle.getInt("KEY_CHECKED_ITEM_POSITION", -1);
		if (packedItemPosition != -1) {
			setItemChecked(packedItemPosition, true);
		}
		getAdapter().setSelectedKey(globalBundle.getString("KEY_SELECTED_KEY"));
		// ListView's own state is restored after the adapter is rebuilt.
		super.onRestoreInstanceState(globalBundle.getParcelable(KEY_SUPER_STATE));
	}

	@Override
	public Parcelable onSaveInstanceState() {
		final Bundle globalBundle = new Bundle();
		final DashboardTableAdapter adapter = getAdapter();
		if (adapter == null) {
			return super.onSaveInstanceState();
		}

		final int size = adapter.groups.size();

		final Bundle groupBundle = new Bundle();

		// Group keys are saved in map order, so restore rebuilds the headers in the same order.
		groupBundle.putStringArray("GROUPS_KEY", adapter.groups.keySet().toArray(new String[size]));

		for (Entry<String, RowGroup> entry : adapter.groups.entrySet()) {
			// Each group's state goes under "GROUPS_KEY" followed by its key, the same name
			// restore reads.
			groupBundle.putBundle("GROUPS_KEY" + entry.getKey(), RowGroup.saveState(entry.getValue()));
		}

		globalBundle.putParcelable(KEY_GROUP_BUNDLE, groupBundle);

		final Bundle dataBundle = new Bundle();

		final String[] dataGroupKey = new String[adapter.rows.size()];
		final String[] dataKey = new String[adapter.rows.size()];
		int index = 0;

		for (int i = 0; i < adapter.rows.size(); i++) {
			// Each row's Bundle and type are stored under the row key, so rows sharing a key
			// overwrite each other's entries.
			dataBundle.putBundle(adapter.rows.get(i).key, adapter.rows.get(i).toBundle());
			dataBundle.putSerializable(adapter.rows.get(i).key + "DATA_TYPE", adapter.rows.get(i).rowType);

			// For a header row this is its own key.
			dataGroupKey[index] = adapter.findGroupKey(i);
			dataKey[index] = adapter.rows.get(i).key;
			index++;
		}

		dataBundle.putStringArray("DATA_GROUP_KEY", dataGroupKey);
		dataBundle.putStringArray("DATA_KEY", dataKey);
		globalBundle.putParcelable(KEY_DATA_BUNDLE, dataBundle);

		// A ListView position that counts only visible rows.
		globalBundle.putInt(KEY_SCROLL, getFirstVisiblePosition());
		globalBundle.putString("KEY_SELECTED_KEY", adapter.getSelectedKey());
		globalBundle.putInt("KEY_CHECKED_ITEM_POSITION", getCheckedItemPosition());
		globalBundle.putParcelable(KEY_SUPER_STATE, super.onSaveInstanceState());

		return globalBundle;
	}

	/**
	 * Makes a blank row of the class that matches the type, to be filled by readFromBundle. A null
	 * type throws NullPointerException in the switch.
	 */
	public final TableRow2 createRow(RowType rowType) {
		switch (rowType) {
			case HEADER:
				return new TableRow2(RowType.HEADER, "", "");
			case STANDARD:
				return new TableRow2(RowType.STANDARD, "", "");
			case KPI:
				return new IndicatorRow(RowType.KPI, "", "", IndicatorView.IndicatorType.BARGRAPH, null);
			case TEXT:
				return new RowDataText(RowType.TEXT, null, null, null, null);
			case INFO:
				return new TableRow2(RowType.INFO, "", "");

		}
		throw new IllegalArgumentException("Nie znaleziono wiersza o typie " + rowType);
	}

	@Override
	public void setRowVisible(String rowKey, boolean visible) {
		final DashboardTableAdapter adapter = getAdapter();
		/*
		 * Sprawdź, czy zaznaczony wiersz nie został ukryty; jeżeli tak,
		 * usuń zaznaczenie.
		 */
		int clickedP = findRowPosition(adapter.getSelectedKey(), adapter);
		adapter.setGroupVisible(rowKey, visible);
		if (clickedP != -1) {
			int c = 0;
			int checkedP = clickedP;
			for (Entry<String, RowGroup> g : adapter.groups.entrySet()) {
				c += g.getValue().getTotalRowCount();
				if (!RowGroup.isVisible(g.getValue())) {
					checkedP -= g.getValue().getTotalRowCount();
				}
				// Keeps going while the selected index lies beyond the groups seen so far.
				// Example: A hidden (3 rows) and B shown (2 rows) with selection at data index 4:
				// A gives c 3 and checkedP 1, then B gives c 5 and row 1 is checked.
				if (clickedP > c) {
					continue;
				}

				// nie widzę zaznaczonego (ukryty)
				if (checkedP < 0 || !RowGroup.isVisible(g.getValue())) {
					adapter.setSelectedKey(null);
					setItemChecked(getCheckedItemPosition(), false);
					if (selectionListener != null) {
						selectionListener.onSelectionChanged(null);
					}
				} else {
					setItemChecked(checkedP, true);
				}
				return;
			}
		}
	}

	/**
	 * Returns the data index of the first row with this key, counting hidden rows, or -1 for a
	 * null key or no match.
	 */
	public final int findRowPosition(String rowKey, DashboardTableAdapter adapter) {
		int clickedP = -1;
		if (rowKey != null) {
			final List<TableRow2> currentData = adapter.getRowList();
			for (int i = 0; i < currentData.size(); i++) {
				if (adapter.getRowList().get(i).getKey().equals(rowKey)) {
					clickedP = i;
					break;
				}
			}
		}
		return clickedP;
	}

}
