/*
 * Lays out keyed rows in a TableLayout, grouped under inflated header views. setColumns must run
 * first to register the groups and add their headers. After that, updateRow works out each row's
 * child index from per-group slot counts and inserts it there. Hiding a group hides its header and
 * rows, and clears a selection held by one of those rows. Row clicks go first to a
 * single-selection handler, which toggles the selection and reports the old and new keys, and then
 * to the client click listener. Row keys, types, ids, group membership, group settings and the
 * selection are saved as a SavedState inside a Bundle and rebuilt in the same order on restore,
 * while several interface methods only throw UnsupportedOperationException.
 */
package pl.com.tt.edsmobile.dashboard.table.components;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TableLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import pl.com.tt.edsmobile.dashboard.R;

@Deprecated
public class DashboardTableView extends TableLayout implements DashboardTable {

	/**
	 * Typed empty array passed to toArray so the group collections come back as RowGroup[].
	 */
	private static final RowGroup[] EMPTY_GROUPS = new RowGroup[0];
	/**
	 * Rows by key in insertion order; onSaveInstanceState walks this order, so restore reinserts
	 * rows in the same sequence and gets the same positions.
	 */
	private final Map<String, BaseRow> rows = new LinkedHashMap<String, BaseRow>();

	/**
	 * Holds rows added with a null group key; the constructor hides its label.
	 */
	private RowGroup defaultGroup;
    /**
     * Configured groups in setColumns order; getRowPosition sums slot counts along this order, so
     * it must match the order of header blocks among the children.
     */
    private final LinkedHashMap<String, RowGroup> groups;

    // headera w postaci zasobow layoutu
    private int headerLabelId;
    private int headerLayoutId;

    /**
     * Set only by setColumns; insertRow refuses rows until it is true.
     */
    private boolean initialized;
    private SelectionHandler selectionHandler;
    private RowClickListener rowClickListener;

    /**
     * Receives the old and new selected keys from SingleSelectionHandler.onClick.
     */
    private RowKeyListener selectionChangedListener;
	/**
	 * Row key to group key, null meaning the default group; saved with the state and replaced by
	 * the saved map on restore.
	 */
	private Map<String, String> rowGroupKeys;

	/**
	 * Starts with single selection, a default group whose header will be hidden, and default
	 * header layout and label ids that setColumns later overrides.
	 */
	public DashboardTableView(Context context, AttributeSet set) {
		super(context, set);
		this.selectionHandler = new SingleSelectionHandler();
		this.defaultGroup = new RowGroup("def", "Default");
		this.defaultGroup.setDisplayLabel(false);
		this.groups = new LinkedHashMap<String, RowGroup>();
		this.rowGroupKeys = new HashMap<String, String>();
        this.initialized = false;
        this.headerLayoutId = R.layout.table_group_header;
        this.headerLabelId = R.id.txtGroupLabel;
    }

    @Override
    public DashboardTable.Severity getSeverity(String rowKey) {
        BaseRow row = rows.get(rowKey);
        // An unknown key throws IllegalArgumentException rather than returning null.
        if (row == null) {
            throw new IllegalArgumentException("Tabela nie zawiera wiersza w podanym kluczu");
        }
        return row.getValueSeverity();
    }

    @Override
    public boolean hasData() {
        // True as soon as any group is configured, even before any row is added.
        return this.groups.size() != 0;
    }

    @Override
    public void addValueRow(String key, long timestamp, Number numericValue,
            String formattedValue, CharSequence unit, Marker marker) {
        throw new UnsupportedOperationException(
                "not implemented! - nowe api implementowane przez DashboardListView");
    }


    @Override
    public void setColumns(int headerId, int labelId, KeyValue... groups) {
		// A key already present gets a fresh RowGroup with a zero row count; the LinkedHashMap
		// keeps that key at its original position.
		for (KeyValue labeledGroup : groups) {
			RowGroup group = new RowGroup(labeledGroup);
			this.groups.put(group.getKey(), group);
		}
		this.headerLayoutId = headerId;
		this.headerLabelId = labelId;
		// Headers are rebuilt for every configured group with the layout ids just set.
		this.rebuildHeaders(this.groups.values().toArray(EMPTY_GROUPS));
        // Set after the headers exist, since row positions count one header slot per group.
        this.initialized = true;
    }

    @Override
    public void addRow(TableRow2 row) {
        throw new UnsupportedOperationException(
                "not implemented! - nowe api implementowane przez DashboardListView");
    }

    @Override
    public void updateRow(String key, BaseRow row, String groupKey) {
        RowGroup group = this.groups.get(groupKey);
        // A key that is null or not configured takes a position in the default group's range.
        // getRowPosition bumps the group's row count before insertRow runs.
        int position = group != null ? this.getRowPosition(group.getKey())
                : this.getRowPosition(null);
		this.insertRow(key, row, position, groupKey);
	}

    @Override
    public void setRowSeverity(String key, Severity severity) {
        BaseRow row = this.rows.get(key);
        // An unknown key throws IllegalArgumentException.
        if (row == null) {
            throw new IllegalArgumentException();
        }
        row.setValueSeverity(severity);
    }

    @Override
    public String getSelectedKey() {
        throw new UnsupportedOperationException(
                "not implemented! - nowe api implementowane przez DashboardListView");
    }

    @Override
    public BaseRow getSelectedRow() {
		String selectedKey = this.selectionHandler.getSelectedKey();
		// Looks up the handler's current key in the row map; with no selection the key is null.
		return this.rows.get(selectedKey);
    }

    @Override
    public List<TableRow2> getVisibleRowsData() {
        throw new UnsupportedOperationException(
                "not implemented! - nowe api implementowane przez DashboardListView");
    }

    @Override
	public void setRowVisible(String groupKey, boolean visible) {
		// The argument is a group key; null addresses the default group.
		if (groupKey == null) {
			this.defaultGroup.setVisible(visible);
			return;
		}
		RowGroup group = this.groups.get(groupKey);
		if (group == null) {
			throw new IllegalArgumentException("Nie mamy grupy o kluczu: " + groupKey);
		}
		group.setVisible(visible);
	}

	@Override
	public boolean hasRow(String groupKey) {
		// Reports the group's visible flag, not whether any row exists; null means the default
		// group, and an unknown key throws.
		if (groupKey == null) {
			return this.defaultGroup.isVisible();
		}
		RowGroup group = this.groups.get(groupKey);
		if (group == null) {
			throw new IllegalArgumentException("Nie mamy grupy o kluczu: " + groupKey);
		}
		return group.isVisible();
	}

    @Override
    public void setRowColumns(TableRow2.RowType type, KeyValue... rowsData) {
        throw new UnsupportedOperationException(
                "not implemented! - nowe api implementowane przez DashboardListView");

	}

    @Override
    public void removeRow(String key) {
        throw new UnsupportedOperationException(
                "not implemented! - nowe api implementowane przez DashboardListView");
    }

    @Override
    public void addChartRow(String key, List<Long> timestamps, List<Double> valuesY,
            String formattedValue, CharSequence unit, Marker marker) {
        throw new UnsupportedOperationException(
                "not implemented! - nowe api implementowane przez DashboardListView");
    }

    @Override
    public TableRow2.RowType getRowType(String rowKey) {
        throw new UnsupportedOperationException(
                "not implemented! - nowe api implementowane przez DashboardListView");
    }

    @Override
    public TableRow2 getRow(String key) {
        throw new UnsupportedOperationException(
                "not implemented! - nowe api implementowane przez DashboardListView");
    }

    @Override
    public void replaceRow(String oldKey, TableRow2 newRow, String groupKey) {
        throw new UnsupportedOperationException(
                "not implemented! - nowe api implementowane przez DashboardListView");
    }

    @Override
	public void onRestoreInstanceState(Parcelable state) {
		// Expects the Bundle built by onSaveInstanceState, with the SavedState under
		// KEY_SUPER_STATE; any other Parcelable fails the cast.
		final SavedState ss = (SavedState) ((Bundle) state).getParcelable("KEY_SUPER_STATE");
		super.onRestoreInstanceState(ss.getSuperState());

		// Settings are read into the existing default group, so its header reference is kept.
		this.defaultGroup.readState(ss.defaultGroupState);
		Bundle groupsState = ss.groupsState;

		String[] groupNames = groupsState.getStringArray("groups_order_key");
		RowGroup[] cloneGroups = new RowGroup[groupNames.length];
		int k = 0;
		List<RowGroup> usedGroups = new LinkedList<RowGroup>();
		// Groups already set up by setColumns are kept. Only missing ones are rebuilt from saved
		// state, in the saved order.
		for (String key : groupNames) {
			if (!this.groups.containsKey(key)) {
				RowGroup group = new RowGroup();
				group.readState(groupsState.getBundle(key));
				cloneGroups[k++] = group;
				this.groups.put(key, group);
				usedGroups.add(group);
			}
		}

		// rebuildHeaders also re-creates the default header, appending it after the existing
		// children.
		if (usedGroups.size() > 0) {
			this.rebuildHeaders(usedGroups.toArray(EMPTY_GROUPS));
		}
		String[] keys = ss.keys;
		int[] rowTypes = ss.rowTypes;
		int[] ids = ss.rowIds;
		// The saved map replaces the current one, so restored rows are placed in the groups they
		// had when saved.
		this.rowGroupKeys = ss.rowGroups;

		// Rows are reinserted in saved order, so each getRowPosition call sees the same counts as
		// when the rows were first added. Rows already present by key are left alone.
		for (int i = 0; i < ss.rowCount; i++) {
			String key = keys[i];
			if (!this.rows.containsKey(key)) {
				BaseRow row = this.createRow(rowTypes[i]);
				// The key must be set before updateRow, because insertRow derives the id from
				// row.getKey().
				row.setKey(key);
				this.updateRow(key, row, this.rowGroupKeys.get(key));
				// Overrides the id that insertRow assigned, so the row gets back the id it had
				// when saved.
				row.setId(ids[i]);
			}
		}
		// Selection is restored last, because SingleSelectionHandler.restoreState marks the
		// selected row, which must already be in rows.
		Bundle selectionState = ss.selectionState;
		this.selectionHandler.restoreState(selectionState);
	}

	@Override
	public Parcelable onSaveInstanceState() {

        // The parent state travels inside SavedState and is handed back to super on restore.
        Parcelable originalStateData = super.onSaveInstanceState();
        SavedState savedState = new SavedState(originalStateData);
        savedState.rowCount = this.rows.size();
        int[] childrenIds = new int[this.rows.size()];
        int[] rowTypes = new int[this.rows.size()];
        String[] keys = new String[this.rows.size()];

        // One pass fills all three arrays, so index i describes the same row in each.
        int i = 0;
        for (Map.Entry<String, BaseRow> entry : this.rows.entrySet()) {
            childrenIds[i] = entry.getValue().getId();
            rowTypes[i] = entry.getValue().getViewType();
            keys[i++] = entry.getKey();
        }
		savedState.rowIds = childrenIds;
        savedState.rowTypes = rowTypes;
        savedState.keys = keys;
        savedState.rowGroups = this.rowGroupKeys;
		savedState.selectionState = this.selectionHandler.onSaveInstanceState();
		savedState.defaultGroupState = this.defaultGroup.writeState();
		// Group order is saved as a string array under groups_order_key, and each group's settings
		// are saved under its own key.
		Bundle groupsState = new Bundle(this.groups.size());
		String[] groupNames = new String[this.groups.size()];
		groupsState.putStringArray("groups_order_key", this.groups.keySet().toArray(groupNames));

		for (Map.Entry<String, RowGroup> entry : this.groups.entrySet()) {
			groupsState.putBundle(entry.getKey(), entry.getValue().writeState());
		}
		savedState.groupsState = groupsState;

		// Returned as a Bundle under KEY_SUPER_STATE, the shape onRestoreInstanceState casts back.
		Bundle remappedBundle = new Bundle();
		remappedBundle.putParcelable("KEY_SUPER_STATE", savedState);
		return remappedBundle;
	}

	@Override
    public void setEmptyView(View view) {
        throw new UnsupportedOperationException(
                "not implemented! - nowe api implementowane przez DashboardListView");
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener selectionChangedListener) {
        throw new UnsupportedOperationException(
                "not implemented! - nowe api implementowane przez DashboardListView");

	}
	@Override
	public void setOnRowClickListener(RowClickListener listener) {
		this.rowClickListener = listener;
	}

    @Override
    public void setOnSelectionChangedListener(final SelectionChangedListener selectionChangedListener) {
        // Adapts to RowKeyListener. The RowKey argument is ignored and the handler's current key
        // is passed instead, which at call time is already the new selection.
        this.selectionChangedListener = row -> selectionChangedListener.onSelectionChanged(selectionHandler.getSelectedKey());
    }

    public void setOnSelectionChangedListener(RowKeyListener selectionChangedListener) {
    	// Replaces any adapter set by the other overload, since only one listener is kept.
    	this.selectionChangedListener = selectionChangedListener;
    }


	public void setValueSeverity(Severity severity) {
		// Applies one severity to every row currently in the table.
		for (BaseRow row : this.rows.values()) {
			row.setValueSeverity(severity);
		}
	}

	/**
	 * Needs setColumns to have run first. The row is put into the key and group maps before the
	 * duplicate check, so a repeated key replaces the stored row and then throws.
	 */
	private void insertRow(String key, BaseRow row, int position, String groupKey) {
		if (!this.initialized) {
			throw new IllegalStateException("Nie skonfigurowano grup tabeli");
		}
		BaseRow prev = this.rows.put(key, row);
		this.rowGroupKeys.put(key, groupKey);
		if (prev != null) {
			throw new IllegalStateException("Ta tabela już zawiera element o takim kluczu");
		}
		// A null group key goes to the default group. A non-null key that is not configured
		// attaches the row to no group, so group visibility changes do not reach it.
		if (groupKey == null) {
			this.defaultGroup.addRow(row);
		} else {
			RowGroup group = this.groups.get(groupKey);
			if (group != null) {
				group.addRow(row);
			}
		}
		// The id comes from the identity hash of the key object, so equal strings held as
		// different objects give different ids; restore overwrites it with the saved id.
		row.setId(System.identityHashCode(row.getKey()));
		// Every row shares one click handler, which routes to selection and then to the client
		// listener.
		row.setOnClickListener(this.rowClickHandler);
		// The position counts header views too, since headers are children of this layout.
		if (position < 0) {
			this.addView(row);
		} else {
			this.addView(row, position);
		}
	}

    // typ wiersza zgodny z BaseRow.getViewType()
    private BaseRow createRow(int rowType) {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        BaseRow row;
        // The template is inflated without a parent, so the row is attached only when insertRow
        // adds it; an unknown type code throws.
        switch (rowType) {
            case 1001: {
                row = (pl.com.tt.edsmobile.dashboard.table.components.IndicatorRow) inflater.inflate(R.layout.table_row_indicator_template, null, false);
                break;
            }
            case 1002: {
                row = (Row) inflater.inflate(R.layout.table_row_template, null, false);
                break;
            }
            case 1003: {
                row = (MessageRow) inflater.inflate(R.layout.table_message_row_template, null,
                        false);
                break;
            }
            default: {
                throw new IllegalArgumentException("Nie znaleziono typu wiersza o id: " + rowType);
            }
        }
        return row;
    }

    // zwieksza licznik wierszy w grupie i zwraca pozycje dla nowego wiersza
    private int getRowPosition(String groupKey) {
		if (groupKey == null) {
			// For the default group the result is its new row count: the first row returns 1,
			// right after the default header at 0.
			return this.defaultGroup.bumpRowCount().getSlotCount() - 1;
		}
		if (!this.groups.containsKey(groupKey)) {
			throw new IllegalStateException("Nie skonfigurowano położenia w tabeli grupy: " + groupKey);
		}
		// Starts at the last default-group index and adds the full slot count (header plus rows)
		// of each group before the target. Example: an empty default group gives 0, group A with
		// one row adds 2, and inserting into an empty B bumps its slot count to 2 and returns 4.
		// That lands after A's header at 1, A's row at 2 and B's header at 3.
		int position = this.defaultGroup.getSlotCount() - 1;
		for (Map.Entry<String, RowGroup> entry : this.groups.entrySet()) {
			RowGroup current = entry.getValue();
			if (groupKey.equals(entry.getKey())) {
				return position + current.bumpRowCount().getSlotCount();
			}
			position += current.getSlotCount();
		}
		throw new AssertionError("nie skonfigurowano grup?");
	}

	private void rebuildHeaders(RowGroup... groups) {
		// Each header is found by its tag, removed, and a fresh one is inflated and appended at
		// the end of the children.
		String key = "HEADER_TAG_" + this.defaultGroup.getKey();
		View view = this.findViewWithTag(key);
		this.removeView(view);
		CharSequence label = this.defaultGroup.getLabel();
		// A zero header layout id skips all inflation; a zero label id keeps the inflated layout's
		// own text.
		if (this.headerLayoutId != 0) {
			view = TableLayout.inflate(this.getContext(), this.headerLayoutId, null);
			if (this.headerLabelId != 0) {
				TextView headerLabel = (TextView) view.findViewById(this.headerLabelId);
				headerLabel.setText(label);
			}
			// attachHeader applies the group's label and visibility flags to the new header at
			// once.
			this.defaultGroup.attachHeader(view);
			ViewTagger.setTag(view, key);
			this.addView(view);
			for (RowGroup group : groups) {
				// The same tag string is what the lookup searches for on a later rebuild.
				String groupTag = "HEADER_TAG_" + group.getKey();
				view = this.findViewWithTag(groupTag);
				this.removeView(view);
				view = TableLayout.inflate(this.getContext(), this.headerLayoutId, null);
				if (this.headerLabelId != 0) {
					TextView labelView = (TextView) view.findViewById(this.headerLabelId);
					labelView.setText(group.getLabel());
				}
				group.attachHeader(view);
				ViewTagger.setTag(view, "HEADER_TAG_" + group.getKey());
				this.addView(view);
			}
		}
    }

    /**
     * Shared click listener for rows; only insertRow registers it, on BaseRow instances.
     */
    private final View.OnClickListener rowClickHandler = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            BaseRow row = (BaseRow) v;
			// Selection is updated before the client listener, so onRowClick sees the new
			// selection state.
			DashboardTableView.this.selectionHandler.onClick(row);
			if (rowClickListener != null) {
				DashboardTableView.this.rowClickListener.onRowClick(row);
			}
		}
    };

	/**
	 * Tracks one header and the rows placed under it. rowCount counts position bumps, while
	 * rowRefs holds the attached rows weakly. Neither the count nor the references are saved with
	 * the state.
	 */
	private class RowGroup {
		private String key;
		private CharSequence label;
		private int rowCount = 0;

		private WeakReference<View> headerView;
		private final List<WeakReference<BaseRow>> rowRefs;

		private boolean displayLabel = true;
		private boolean visible = true;

		public RowGroup(String key, CharSequence label) {
			this();
			this.key = key;
			this.label = label;
		}

		public RowGroup() {
			this.rowRefs = new LinkedList<WeakReference<BaseRow>>();
		}

		/**
		 * The KeyValue enabled flag becomes the group's initial visibility.
		 */
		public RowGroup(KeyValue labeledGroup) {
			this();
			this.key = labeledGroup.getKey();
			this.label = labeledGroup.getValue();
			this.visible = labeledGroup.isEnabled();
		}

        /**
         * Returns this so getRowPosition can chain to getSlotCount.
         */
        public final RowGroup bumpRowCount() {
			this.rowCount++;
			this.updateHeaderVisibility();
			return this;
		}

		private final void addRow(BaseRow row) {
			// A row takes the group's current visibility when it is inserted.
			row.setVisibility(this.isVisible() ? View.VISIBLE : View.GONE);
			this.rowRefs.add(new WeakReference<BaseRow>(row));
			this.updateHeaderVisibility();
		}

		public String getKey() {
			return this.key;
		}

		public CharSequence getLabel() {
			return this.label;
		}

		public boolean isDisplayLabel() {
			return this.displayLabel;
		}

		public boolean isVisible() {
			return this.visible;
		}

        /**
         * One slot for the header plus one per counted row, so an empty group still occupies its
         * header slot.
         */
        public final int getSlotCount() {
            return this.rowCount + 1;
        }

        public void setDisplayLabel(boolean displayLabel) {
			this.displayLabel = displayLabel;
			this.updateHeaderVisibility();
		}

		private final void attachHeader(View view) {
			this.headerView = new WeakReference<View>(view);
			this.updateHeaderVisibility();
		}

		public void setVisible(boolean visible) {
			this.visible = visible;
			this.updateHeaderVisibility();
			this.updateRowVisibility();
		}

		/**
		 * On hiding, a selection is cleared by passing the selected row to the handler, which
		 * toggles it off and notifies the listener. A cleared weak reference raises
		 * AssertionError.
		 */
		private final void updateRowVisibility() {
			int visibility = this.isVisible() ? View.VISIBLE : View.GONE;
			for (WeakReference<BaseRow> ref : this.rowRefs) {
				BaseRow row = ref.get();
				if (row == null) {
					throw new AssertionError("Chcieliśmy trzymać referencję na wiersz, którego już nie ma");
				}
				row.setVisibility(visibility);
				if (visibility != View.VISIBLE) {
					if (row.getKey().equals(DashboardTableView.this.selectionHandler.getSelectedKey())) {
						DashboardTableView.this.selectionHandler.onClick(row);
					}
				}
			}
		}

		/**
		 * The header shows only when the label is enabled and the group is visible; before a
		 * header is attached, nothing happens.
		 */
		private final void updateHeaderVisibility() {
			if (this.headerView == null) {
				return;
			}
			View header = this.headerView.get();
			if (header == null) {
				throw new AssertionError("Chcieliśmy trzymać referencję na obiekt, którego już nie ma");
			}
			int labelVisibility = this.isDisplayLabel() ? View.VISIBLE : View.GONE;
			int headerVisibility = labelVisibility;
			if (!this.isVisible()) {
				headerVisibility = View.GONE;
			}
			header.setVisibility(headerVisibility);
		}

		/**
		 * Stores the key, label and both flags, but not the row count or header; readState reads
		 * back the same keys.
		 */
		public final Bundle writeState() {
			Bundle bundle = new Bundle(4);
			bundle.putString("group_key_key", this.getKey());
			bundle.putCharSequence("group_label_key", this.getLabel());
			bundle.putBoolean("display_label_key", this.isDisplayLabel());
			bundle.putBoolean("group_visible_key", this.isVisible());
			return bundle;
		}

		/**
		 * Does not refresh the header or rows; a later attachHeader, setVisible or row change
		 * applies the flags.
		 */
		public final void readState(Bundle bundle) {
			this.key = bundle.getString("group_key_key");
			this.label = bundle.getCharSequence("group_label_key");
			this.displayLabel = bundle.getBoolean("display_label_key");
			this.visible = bundle.getBoolean("group_visible_key");
		}

		@Override
		public String toString() {
			return super.toString() + "[key, label]: [" + this.key + ", " + this.label + "]; visible: " + this.visible
					+ "; displayLabel: " + this.displayLabel;
		}
	}

	/**
	 * Parcel form of the table state; writeToParcel and the Parcel constructor must handle the
	 * fields in the same order.
	 */
	public static class SavedState extends View.BaseSavedState {

		public int rowCount;
		public int[] rowIds;
		public String[] keys;
		public Map<String, String> rowGroups;
		Bundle groupsState;
		Bundle defaultGroupState;
		Bundle selectionState;
		public int[] rowTypes;

		@Override
		public String toString() {
			return new StringBuilder("[SavedState]: ")
					.append("childrenIds: ").append(Arrays.toString(this.rowIds))
					.append("; keys: ").append(Arrays.toString(this.keys))
					.toString();
		}

		@Override
		public void writeToParcel(Parcel parcel, int flags) {
			super.writeToParcel(parcel, flags);
			// Written in this order: count, ids, keys, group map, selection, default group,
			// groups, types.
			parcel.writeInt(this.rowCount);
			parcel.writeIntArray(this.rowIds);
			parcel.writeStringArray(this.keys);
			// The row-to-group map is flattened into a Bundle of strings; a null group key is
			// stored as a null value.
			Bundle parcelMap = new Bundle(this.rowGroups.size());
			for (Map.Entry<String, String> entry : this.rowGroups.entrySet()) {
				parcelMap.putString(entry.getKey(), entry.getValue());
			}
			parcel.writeBundle(parcelMap);
			parcel.writeBundle(this.selectionState);
			parcel.writeBundle(this.defaultGroupState);
			parcel.writeBundle(this.groupsState);
			parcel.writeIntArray(this.rowTypes);
		}

		public SavedState(Parcelable p) {
			super(p);
		}

		public SavedState(Parcel p) {
			super(p);
			this.rowCount = p.readInt();
			// Arrays are pre-sized from rowCount, because readIntArray and readStringArray fill an
			// existing array of the written length.
			this.rowIds = new int[this.rowCount];
			this.rowTypes = new int[this.rowCount];
			p.readIntArray(this.rowIds);
			this.keys = new String[this.rowCount];
			p.readStringArray(this.keys);
			Bundle parcelMap = p.readBundle();
			this.rowGroups = new HashMap<String, String>(parcelMap.size());
			// Only entries for the saved row keys are rebuilt; a key with no entry maps to null,
			// the default group.
			for (int i = 0; i < this.keys.length; i++) {
				String group = parcelMap.getString(this.keys[i]);
				this.rowGroups.put(this.keys[i], group);
			}
			this.selectionState = p.readBundle();
			this.defaultGroupState = p.readBundle();
			this.groupsState = p.readBundle();
			p.readIntArray(this.rowTypes);
		}


		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {

			@Override
			public SavedState createFromParcel(Parcel parcel) {
				return new SavedState(parcel);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}

	/**
	 * Selection strategy driven by row clicks; the Bundle from its onSaveInstanceState must be
	 * accepted by its own restoreState.
	 */
	public interface SelectionHandler extends View.OnClickListener {

		String getSelectedKey();

		Bundle onSaveInstanceState();

		void restoreState(Bundle readBundle);
	}

	/**
	 * Inner class, so it can reach rows and the table's selection listener.
	 */
	public class SingleSelectionHandler implements SelectionHandler {

		private String selectedKey;

		@Override
		public void restoreState(Bundle bundle) {
			// The type tag rejects a bundle written by a different handler. The selected row must
			// already be in rows, or the lookup below fails.
			String selectionType = bundle.getString("selection_type_key");
			if (!"SingleSelection".equals(selectionType)) {
				throw new IllegalArgumentException("Do odtworzenia stanu zaznaczenia dostałem inny typ bundla; spodziewanym typem był SingleSelection - sprawdź, czy tworzona jest odpowiednia instancja obiektu obsługującego zaznaczenia wierszy ");
			}
			this.selectedKey = bundle.getString("selected_key");
			if (this.selectedKey != null) {
				rows.get(this.selectedKey).setSelected(true);
			}
		}

		@Override
		public String getSelectedKey() {
			return this.selectedKey;
		}

		@Override
		public void onClick(View v) {
			if (!(v instanceof BaseRow)) {
				throw new AssertionError("tu obsługujemy kliknięcia w nasz typ wiersza");
			}
			String oldKey = this.selectedKey;
			BaseRow row = (BaseRow) v;
			String rowKey = row.getKey();
			// Clicking the selected row deselects it; clicking another row moves the selection.
			// Example: with a selected, clicking b reports RowKey(a, b), and clicking b again
			// reports RowKey(b, null).
			if (rowKey.equals(this.selectedKey)) {
				this.selectedKey = null;
				row.setSelected(false);
			} else {

				// With no prior selection the key is null, and the lookup finds no row to clear.
				BaseRow previousRow = rows.get(this.selectedKey);
				if (previousRow != null) {
					previousRow.setSelected(false);
				}
				this.selectedKey = rowKey;
				row.setSelected(true);
			}
			if (selectionChangedListener != null) {
				String newKey = this.selectedKey;
				DashboardTable.RowKey key = new RowKey(oldKey, newKey);
				selectionChangedListener.onRowKey(key);
			}
		}

		@Override
		public Bundle onSaveInstanceState() {
			Bundle bundle = new Bundle(2);
			bundle.putString("selected_key", this.selectedKey);
			// This tag is what restoreState checks before reading the key.
			bundle.putString("selection_type_key", "SingleSelection");
			return bundle;
		}
	}

}
