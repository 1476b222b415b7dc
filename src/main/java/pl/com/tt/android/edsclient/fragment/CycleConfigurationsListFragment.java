/*
 * Shows a loaded list of history entries as single-choice rows and hands the chosen entry to the
 * host activity through ConfigurationListener. The host's type is checked in onAttach.
 * onCreateView builds the list with an empty adapter and a progress indicator, and the loader
 * started in onActivityCreated later fills it in onLoadFinished or shows an error toast. The
 * adapter owns the selected position. Row and radio clicks change it, onSaveInstanceState saves
 * it, and onCreateView restores it. The select button and both menu actions read that position and
 * forward the entry, or show a toast when nothing is selected.
 */
package pl.com.tt.android.edsclient.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.loaders.ItemListLoader;
import app.loaders.LoaderResult;
import app.model.HistoryEntry;
import app.report.AppUtils;

import dashboard.widgets.CustomToast;

import logging.Logger2;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.list.RetractedListView;

public class CycleConfigurationsListFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<LoaderResult<List<HistoryEntry>>> {

	private ConfigurationAdapter adapter;

	private RetractedListView listView;

	private Button selectButton;

	private ConfigurationListener listener;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Id 343 keys this loader in the fragment's loader manager; initLoader reuses an existing
		// loader with that id, as after a rotation, instead of loading again.
		getLoaderManager().initLoader(343,
				null, this);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast runs at attach time, so a host without ConfigurationListener fails at once
		// instead of on the first click or menu action.
		try {
			listener = (ConfigurationListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException("Aktywność powinna implementować " + 
					"CycleConfigurationsListListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, the fragment's menu items never reach onOptionsItemSelected.
		setHasOptionsMenu(true);
	}

	@Override
	public Loader<LoaderResult<List<HistoryEntry>>> onCreateLoader(int id, Bundle args) {
		return new ItemListLoader(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_cycle_configurations_list,
				container, false);
		setupList(view);
		selectButton = view.findViewById(R.id.selectButton);
		selectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HistoryEntry item = adapter.getSelectedItem();
				// Null comes back when the position is -1 or the list is still empty.
				if (item == null) {
					CustomToast.makeCustomText(getActivity(),
							R.string.no_selected_item_message,
									0).show();
				} else {
					listener.onItemClicked(item);
				}
			}
		});
		// Runs after setupList has set position 0, so a saved position overrides that default; a
		// missing key yields -1, leaving no row selected.
		if (savedInstanceState != null) {
			int selectedPos = savedInstanceState.getInt(
					"SELECTED_POSITION_KEY", -1);
			adapter.setSelectedPosition(selectedPos);
		}
		return view;
	}

	@Override
	public void onLoaderReset(Loader<LoaderResult<List<HistoryEntry>>> loader) {
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The selection is checked before the item id, so with nothing selected any menu item,
		// even one not handled here, shows the toast and falls through to super.
		final HistoryEntry selected = adapter.getSelectedItem();
		if (selected == null) {
			CustomToast.makeCustomText(getActivity(), R.string.no_selected_item_message,
					0).show();
			return super.onOptionsItemSelected(item);
		}
		switch (item.getItemId()) {
			case R.id.action_show_cycle:
				listener.onPrimaryAction(selected);
				return true;
			case R.id.action_show_chart:
				listener.onSecondaryAction(selected);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onLoadFinished(Loader<LoaderResult<List<HistoryEntry>>> loader,
			LoaderResult<List<HistoryEntry>> result) {
		// The result carries either an exception or the list, and exactly one branch runs.
		if (result.hasException()) {
			showLoadError(result.getException());
		} else {
			applyConfigurations(result.getValue());
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (adapter.getSelectedPosition() != -1) {
			outState.putInt("SELECTED_POSITION_KEY",
					adapter.getSelectedPosition());
		}
	}

	private void applyConfigurations(List<HistoryEntry> entries) {
		// The selected position is kept, not reset, so the default 0 or a restored position now
		// points into the newly delivered entries.
		listView.showEmptyMessage();
		adapter.setItems(entries);
		adapter.notifyDataSetChanged();
	}

	private void setupList(View view) {
		listView = view.findViewById(R.id.bookmarksList);
		// Single choice mode matches the adapter's one-selection model; the checked state itself
		// is drawn by the row radio buttons.
		listView.getListView().setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		listView.attachEmptyView();
		// Starting empty with position 0 makes getSelectedItem return null until data arrives,
		// after which the first entry is preselected.
		List<HistoryEntry> history = Collections.emptyList();
		adapter = new ConfigurationAdapter(getActivity(), history);
		adapter.setSelectedPosition(0);
		listView.setAdapter(adapter);
		// The progress indicator stays until applyConfigurations switches the view to its
		// empty-message state.
		listView.showProgress();
	}

	/**
	 * No notifyDataSetChanged follows, so the checked radio button moves to the first row only
	 * when rows are next bound.
	 */
	public void resetSelection() {
		adapter.setSelectedPosition(0);
	}

	private void showLoadError(Exception e) {
		Logger2.setTag("CycleConfigurationList");
		Logger2.log("Error while reading configurations");
		Logger2.logException(e);
		CustomToast.makeCustomText(getActivity(), R.string.cycle_no_configurations_warning,
				0).show();
	}

	public interface ConfigurationListener {
		 void onItemClicked(HistoryEntry item);
		 void onPrimaryAction(HistoryEntry item);
		 void onSecondaryAction(HistoryEntry item);
	}

	/**
	 * Holds the entries and the selected index into them, where -1 means no selection.
	 */
	private class ConfigurationAdapter extends BaseAdapter {

		private final WeakReference<LayoutInflater> inflaterRef;

		private int selectedPosition = -1;
		
		private List<HistoryEntry> items = Collections.emptyList();

		/**
		 * Shared by every row's radio button and container; the tag set in bindView carries the
		 * row position. Tapping row 2 sets selectedPosition to 2, and the redraw checks only row
		 * 2.
		 */
		private View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int tag = (int) v.getTag();
				selectedPosition = tag;
				notifyDataSetChanged();
			}
		};

		ConfigurationAdapter(Context context, List<HistoryEntry> items) {
			// The inflater's context also supplies strings and labels in bindView.
			this.inflaterRef = new WeakReference<>(LayoutInflater.from(context));
			this.items = items;
		}

		@Override
		public HistoryEntry getItem(int position) {
			return items.get(position);
		}

		public HistoryEntry getSelectedItem() {
			// Only -1 and an empty list are treated as no selection; any other position goes
			// straight to items.get.
			return (selectedPosition == -1 || items.size() <= 0) ? null :
					getItem(selectedPosition);
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		public void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
		}

		public void setItems (List<HistoryEntry> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id, since entries have no id of their own here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RowViewHolder holder;
			// A recycled row already carries its holder in its tag, so the child lookups in
			// createHolder run once per inflated row.
			if(convertView == null) {
				convertView = inflaterRef.get().inflate(
						R.layout.cycle_configurations_row_layout, null);
				holder = createHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (RowViewHolder) convertView.getTag();
			}
			bindView(holder, position);
			return convertView;
		}

		private RowViewHolder createHolder(View view) {
			RowViewHolder holder = new RowViewHolder();
			holder.setRadioButton(view.findViewById(R.id.radioButton));
			holder.setTypeText(view.findViewById(R.id.typeText));
			holder.setPeriodText(view.findViewById(R.id.periodKeyCaptionText));
			holder.setNameText(view.findViewById(R.id.nameText));
			holder.setContainer(view.findViewById(R.id.rootContainer));
			return holder;
		}

		private void bindView(RowViewHolder holder, int position) {
			HistoryEntry item = getItem(position);
			Context context = inflaterRef.get().getContext();
			holder.getNameText().setText(item.getName());
			// Each caption is followed by a space and the value, for example the type caption, a
			// space, then the mode's label.
			holder.getTypeText().setText(context.getString(R.string.cycle_type_caption) + " " +
					item.getMode().getLabel(context));
			holder.getPeriodText().setText(context.getString(R.string.cycle_period_caption) +
					" " + AppUtils.formatElapsedTime(item.getLength(), context));
			// Tags and checked state are set on every bind because recycled rows change position;
			// a stale tag would select the wrong entry.
			holder.getRadioButton().setTag(position);
			holder.getRadioButton().setChecked(position == selectedPosition);
			holder.getRadioButton().setOnClickListener(clickListener);
			holder.getContainer().setTag(position);
			holder.getContainer().setOnClickListener(clickListener);
		}
	}


	/**
	 * Caches a row's child views so binding doesn't search the row's layout again.
	 */
	private static class RowViewHolder {
		private RadioButton radioButton;
		private TextView typeText;
		private TextView periodText;
		private TextView nameText;
		private LinearLayout container;

		public LinearLayout getContainer() {
			return container;
		}

		public void setContainer(LinearLayout container) {
			this.container = container;
		}

		public RadioButton getRadioButton() {
			return radioButton;
		}

		public void setRadioButton(RadioButton radioButton) {
			this.radioButton = radioButton;
		}

		public TextView getTypeText() {
			return typeText;
		}

		public void setTypeText(TextView typeText) {
			this.typeText = typeText;
		}

		public TextView getPeriodText() {
			return periodText;
		}

		public void setPeriodText(TextView periodText) {
			this.periodText = periodText;
		}

		public TextView getNameText() {
			return nameText;
		}

		public void setNameText(TextView nameText) {
			this.nameText = nameText;
		}
	}
}
