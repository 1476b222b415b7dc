/*
 * Shows a dialog where the user picks technological groups from a list merged across servers, and
 * reports the choice to the fragment that opened it. newInstance packs the full and preselected
 * per-server maps into arguments, and onCreate reads them back. onCreateDialog then builds the
 * list, preselects ids and wires the select-all checkbox. The adapter's selectedIds set holds the
 * selection: row clicks, the select-all box and saved-state restore all change it. The positive
 * button turns it into a per-server map for the target fragment's FilterTgPickerListener, which
 * onAttach requires.
 */
package pl.com.tt.android.edsclient.feature.components.filter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.model.ServerDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import app.report.UiUtils;
import pl.com.tt.android.edsclient.R;

public class TgFilterPickerDialog extends DialogFragment
{
	private static final String ARG_SOURCE_PER_SERVER = "arg_source_per_server";
	private static final String ARG_SELECTED_SOURCES  = "arg_selected_sources";
	/**
	 * Key under which the selected ids survive recreation, so a restored dialog keeps the user's
	 * unconfirmed picks rather than the preselection from arguments.
	 */
	private static final String SELECTED_ROWS_KEY = "SELECTED_ROWS_KEY";

	@BindView(R.id.tvFilterTagHeader)
	public TextView tvFilterTagHeader;
	@BindView(R.id.rv_source_picker)
	public RecyclerView rvSourcePicker;
	@BindView(R.id.cb_select_all)
	public AppCompatCheckBox cbSelectAll;

	public FilterTgPickerListener listener;
	public Map<ServerDto, Map<Integer, String>> sourcesPerServer;
	public Map<ServerDto, Map<Integer, String>> selectedSources;
	public TgPickerAdapter adapter;

	/**
	 * Held in a field so the same listener instance can be detached and reattached by
	 * setSelectAllCheckedSilently.
	 */
	public final CompoundButton.OnCheckedChangeListener selectAllChangeListener = this::onSelectAllChanged;
	private void onSelectAllChanged(CompoundButton buttonView, boolean checked)
	{
		// Checking selects every id of every server in sourcesPerServer, and unchecking empties
		// the selection; then the whole list is redrawn to update the row indicators.
		if (checked) {
			adapter.selectAllFrom(sourcesPerServer);
		}
		else {
			adapter.clearSelection();
		}
		adapter.notifyDataSetChanged();
	}

	private void onPositiveClicked(DialogInterface dialog, int which)
	{
		// An empty selection is reported as a clear instead of as an empty map.
		if (adapter.hasSelection()){
			listener.onSelectionConfirmed(buildSelectedSources());
		}  else {
			listener.onSelectionCleared();
		}
	}

	public static TgFilterPickerDialog newInstance(Map<ServerDto, Map<Integer, String>> sourcesPerServer, Map<ServerDto, Map<Integer, String>> selectedSources)
	{
		Bundle args = new Bundle();
		// The outer maps are copied into HashMap, which is Serializable as putSerializable needs;
		// the inner maps are shared, not copied.
		HashMap<ServerDto, Map<Integer, String>> sourcesPerServerCopy = new HashMap<>(sourcesPerServer);
		HashMap<ServerDto, Map<Integer, String>> selectedSourcesCopy = new HashMap<>(selectedSources);
		args.putSerializable(ARG_SOURCE_PER_SERVER, sourcesPerServerCopy);
		args.putSerializable(ARG_SELECTED_SOURCES, selectedSourcesCopy);
		TgFilterPickerDialog fragment = new TgFilterPickerDialog();
		fragment.setArguments(args);
		return fragment;
	}

	public final void setupRecyclerView()
	{
		SimpleItemAnimator animator = (SimpleItemAnimator)rvSourcePicker.getItemAnimator();
		// Turns off change animations so the full-list refresh after each row toggle redraws rows
		// in place.
		animator.setSupportsChangeAnimations(false);
		rvSourcePicker.setLayoutManager(new LinearLayoutManager(getContext()));
		adapter = new TgPickerAdapter();
		// Rows are keyed by id in a map, so each id gives at most one row.
		adapter.setItems(UiUtils.mergeFormattedValues(sourcesPerServer));
		rvSourcePicker.setAdapter(adapter);
	}

	// Updates the checkbox without triggering the select-all listener
	public final void setSelectAllCheckedSilently(boolean checked)
	{
		cbSelectAll.setOnCheckedChangeListener(null);
		cbSelectAll.setChecked(checked);
		cbSelectAll.setOnCheckedChangeListener(selectAllChangeListener);
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// The listener comes from the target fragment set by the opener, not from the host
		// activity; without a matching target the dialog fails on attach.
		if (getTargetFragment() instanceof FilterTgPickerListener){
			listener = (FilterTgPickerListener)getTargetFragment();
		}  else {
			throw new IllegalStateException("Target Fragment must be instance of FilterTgPickerListener");
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Both maps are expected from newInstance; without arguments they stay null, and
		// setupRecyclerView and selectAllFrom would throw on them.
		if (getArguments() != null){
			sourcesPerServer = (Map<ServerDto, Map<Integer, String>>)getArguments().getSerializable(ARG_SOURCE_PER_SERVER);
			selectedSources = (Map<ServerDto, Map<Integer, String>>)getArguments().getSerializable(ARG_SELECTED_SOURCES);
		}
	}

	@Override @NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		View view = View.inflate(getActivity(), 2131558491, null);
		ButterKnife.bind(this, view);
		tvFilterTagHeader.setText(2131821504);
		setupRecyclerView();
		// Preselects the ids handed in by the opener and sets the checkbox before its listener is
		// attached, so this initial state does not trigger select-all or clear.
		adapter.selectAllFrom(selectedSources);
		cbSelectAll.setChecked(adapter.isAllSelected());
		cbSelectAll.setOnCheckedChangeListener(selectAllChangeListener);
		// After recreation the saved id set replaces the preselection entirely, and the checkbox
		// is resynced without firing its listener.
		if (savedInstanceState != null){
			Set<Integer> selectedRows = (Set<Integer>)savedInstanceState.getSerializable(SELECTED_ROWS_KEY);
			adapter.setSelectedIds(selectedRows);
			setSelectAllCheckedSilently(adapter.isAllSelected());
			adapter.notifyDataSetChanged();
		}
		return new AlertDialog.Builder(getActivity(), 2131886290)
				.setView(view)
				.setCancelable(false)
				.setPositiveButton(2131821400, this::onPositiveClicked)
				.create();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Copied into a HashSet so a Serializable snapshot is stored, whatever set the adapter
		// currently holds.
		outState.putSerializable(SELECTED_ROWS_KEY, new HashSet<>(adapter.getSelectedIds()));
	}

	/**
	 * Builds one map per server in sourcesPerServer, each holding every selected id with the label
	 * that server's map gives for it; with ids {3, 7} selected and two servers, each server's map
	 * gets keys 3 and 7.
	 */
	public final Map<ServerDto, Map<Integer, String>> buildSelectedSources()
	{
		Map<ServerDto, Map<Integer, String>> selectedSources = new HashMap<>();
		for (ServerDto filterKey : sourcesPerServer.keySet()){
			Map<Integer, String> sourceIdsToLabels = new HashMap<>();
			for (Integer id : adapter.getSelectedIds()){
				sourceIdsToLabels.put(id, sourcesPerServer.get(filterKey).get(id));
			}
			selectedSources.put(filterKey, sourceIdsToLabels);
		}
		return selectedSources;
	}

	public interface FilterTgPickerListener
	{
		void onSelectionConfirmed(Map<ServerDto, Map<Integer, String>> tgs);
		void onSelectionCleared();
	}

	public class TgPickerAdapter extends RecyclerView.Adapter<TgPickerAdapter.TgPickerViewHolder>
	{

		/**
		 * Row ids mapped to display text; a row's position follows this map's iteration order,
		 * which onBindViewHolder relies on.
		 */
		public Map<Integer, Spanned> items = new LinkedHashMap<>();
		/**
		 * Selection state shared by the rows, the select-all box and the dialog.
		 */
		public Set<Integer> selectedIds = new HashSet<>();

		public void clearSelection()
		{
			selectedIds.clear();
		}

		public Set<Integer> getSelectedIds()
		{
			return selectedIds;
		}

		/**
		 * True when every row id is selected; with no rows it returns true, so an empty list
		 * starts with the box checked.
		 */
		public boolean isAllSelected()
		{
			for (Integer id : items.keySet())
				if (!selectedIds.contains(id))
					return false;
			return true;
		}

		@Override
		public int getItemCount()
		{
			return items.size();
		}

		public boolean hasSelection()
		{
			return !selectedIds.isEmpty();
		}

		public class TgPickerViewHolder extends RecyclerView.ViewHolder
		{

			@BindView(R.id.tvSmallSimpleRow)
			public TextView tvSmallSimpleRow;
			@BindView(R.id.ivSelected)
			public ImageView ivSelected;

			public TgPickerViewHolder(View itemView)
			{
				super(itemView);
				ButterKnife.bind(this, itemView);
			}

			public void bind(int itemId, Spanned item)
			{
				tvSmallSimpleRow.setText(item);
				setSelectedIndicator(selectedIds.contains(itemId));
				bindClickListener(itemId);
			}

			public final void setSelectedIndicator(boolean selected)
			{
				if (selected){
					ivSelected.setVisibility(View.VISIBLE);
				}  else {
					ivSelected.setVisibility(View.INVISIBLE);
				}
			}

			public final void bindClickListener(int itemId)
			{
				// Set again on every bind so a recycled row toggles the id it now shows.
				itemView.setOnClickListener(v -> onRowClicked(itemId, v));
			}

			private void onRowClicked(int itemId, View v)
			{
				if (selectedIds.contains(itemId)){
					selectedIds.remove(itemId);
					setSelectedIndicator(false);
				}  else {
					selectedIds.add(itemId);
					setSelectedIndicator(true);
				}
				// Keeps the select-all box in step with the selection without firing its listener,
				// which would otherwise select or clear everything.
				setSelectAllCheckedSilently(TgPickerAdapter.this.isAllSelected());
				TgPickerAdapter.this.notifyDataSetChanged();
			}
		}

		@Override
		public void onBindViewHolder(@NonNull TgPickerViewHolder holder, int position)
		{
			// Copies the key set into a list on each bind to find the id at this position.
			Integer id = new ArrayList<>(items.keySet()).get(position);
			holder.bind(id, items.get(id));
		}

		@NonNull
		@Override
		public TgPickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(2131558684, parent, false);
			return new TgPickerViewHolder(view);
		}

		public void setItems(Map<Integer, Spanned> items)
		{
			this.items = items;
			notifyDataSetChanged();
		}

		public void selectAllFrom(Map<ServerDto, Map<Integer, String>> map)
		{
			// Adds ids from every server to the selection without removing the ones already there.
			for (ServerDto filterKey : map.keySet())
				selectedIds.addAll(map.get(filterKey).keySet());
		}

		public void setSelectedIds(Set<Integer> selectedIds)
		{
			this.selectedIds = selectedIds;
		}

	}

}
