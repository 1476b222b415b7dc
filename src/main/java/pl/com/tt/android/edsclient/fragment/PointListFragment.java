/*
 * Lists points grouped by server in a RecyclerView with sticky headers and a floating action menu.
 * The menu is shown only while the adapter has a selection and the list is not scrolling. Each
 * menu button hands the selected server and iess to the host activity through PointListCallbacks.
 * updateData rebuilds the per-server counts and replaces the list, then shows a count toast.
 * refreshPoints only adds points. The selection, expanded sections and counts are saved to and
 * restored from the instance state Bundle.
 */
package pl.com.tt.android.edsclient.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import app.api.ReportRequest;
import app.base.ConnectionController;
import app.core.AppConfig;
import app.model.ServerDto;
import app.sync3.Profile;
import dashboard.widgets.CustomToast;
import dagger.android.support.AndroidSupportInjection;
import androidx.recyclerview.widget.DividerItemDecoration;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.ListEmptyView;
import pl.com.tt.android.edsclient.components.adapters.points.PointsRecyclerViewAdapter;
import pl.com.tt.android.edsclient.components.list.AbstractSectioningMultiserverAdapter;
import pl.com.tt.android.edsclient.components.stickyheaders.StickyHeaderLayoutManager;

public class PointListFragment extends Fragment {

	@BindView(R.id.rvPointsList)
	public RecyclerView rvPointList;
	@BindView(R.id.levEmpty)
	public ListEmptyView levEmpty;
	@BindView(R.id.fabPointInfo)
	public FloatingActionButton fabPointInfo;
	@BindView(R.id.fabTrend)
	public FloatingActionButton fabTrend;
	@BindView(R.id.fabAddToPointGroup)
	public FloatingActionButton fabAddToGroup;
	@BindView(R.id.famPointOptions)
	public FloatingActionMenu famPointOptions;

	public Map<ServerDto, Set<String>> selection;
	/**
	 * Per-server values taken from Profile.getStart(). They are passed to the adapter, summed in
	 * the count toast and saved with the instance state.
	 */
	public HashMap<ServerDto, Long> matchCounts = new HashMap<>();
	public PointsRecyclerViewAdapter adapter;
	/**
	 * Aktualnie wyświetlany toast, o ile nie jest <code>null</code>
	 */
	public Toast toast;

	/**
	 * The host activity, cast in onAttach.
	 */
	public PointListCallbacks listener;

	public ConnectionController session;

	/**
	 * Hides the menu while the list moves and brings it back on idle only if something is
	 * selected.
	 */
	public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			if (newState == RecyclerView.SCROLL_STATE_IDLE) {
				if (adapter != null && adapter.hasSelection()) {
					famPointOptions.setVisibility(View.VISIBLE);
				}
			} else {
				famPointOptions.setVisibility(View.GONE);
			}

			super.onScrollStateChanged(recyclerView, newState);
		}
	};

	/**
	 * Keeps the menu visibility in step with the adapter selection; item clicks have no effect
	 * here.
	 */
	public final AbstractSectioningMultiserverAdapter.SelectionCallback<ReportRequest> adapterListener = new AbstractSectioningMultiserverAdapter.SelectionCallback<ReportRequest>() {
		@Override
		public void onSelectionChanged(boolean hasSelection) {
			if (hasSelection) {
				famPointOptions.setVisibility(View.VISIBLE);
			} else {
				famPointOptions.setVisibility(View.GONE);
			}
		}

		@Override
		public void onItemClicked(ServerDto serverUid, ReportRequest iess) {
		}
	};

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		try {
			// The host must implement PointListCallbacks; otherwise attaching fails with a
			// ClassCastException naming the interface.
			listener = (PointListCallbacks) context;
		} catch (ClassCastException e) {
			throw new ClassCastException("Aktywność musi implementować interfejs " + PointListCallbacks.class);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AndroidSupportInjection.inject(this);
		super.onCreate(savedInstanceState);

		// Without this, onPrepareOptionsMenu and onOptionsItemSelected are not called for this
		// fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.point_list_fragment, container, false);
		// Must come before the calls below, which use the bound views.
		ButterKnife.bind(this, view);

		updateAddToGroupVisibility();
		// setupRecyclerView creates the adapter, so it must run before restoreState, which writes
		// into that adapter.
		setupRecyclerView();
		if (savedInstanceState != null) {
			restoreState(savedInstanceState);
		}

		// The adapter is attached after the restore, so the restored selection and sections are in
		// place when the list first draws.
		rvPointList.setAdapter(adapter);

		return view;
	}

	public final void updateAddToGroupVisibility() {
		// The button is only hidden here, never shown, so when groups are enabled its layout
		// visibility applies.
		if (!AppConfig.isUsePointsGroup()) {
			fabAddToGroup.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		// Cancels a toast that is still showing so it does not outlive the fragment.
		if (toast != null) {
			toast.cancel();
			toast = null;
		}

		super.onDestroy();
	}

	@OnClick(R.id.fabPointInfo)
	public void onPointInfoClicked() {
		// The menu is shown only when the adapter reports a selection, so a null item here is
		// treated as an illegal state.
		Map.Entry<ServerDto, ReportRequest> item = adapter.getSelectedItem();
		if (item == null) {
			throw new IllegalStateException("iess == null!");
		}

		String iess = item.getValue().getPointId().getIess();
		listener.showPointInfo(item.getKey(), iess);
	}

	@OnClick(R.id.fabTrend)
	public void onTrendClicked() {
		Map.Entry<ServerDto, ReportRequest> item = adapter.getSelectedItem();
		if (item == null) {
			throw new IllegalStateException("iess == null!");
		}

		String iess = item.getValue().getPointId().getIess();
		listener.openTrend(item.getKey(), iess);
	}

	@OnClick(R.id.fabAddToPointGroup)
	public void onAddToPointGroupClicked() {
		Map.Entry<ServerDto, ReportRequest> item = adapter.getSelectedItem();
		if (item == null) {
			throw new IllegalStateException("iess == null!");
		}

		String iess = item.getValue().getPointId().getIess();
		// The user id comes from the account configuration of the logged-in session.
		long userId = this.session.getLoggedConfiguration().getAccountConfig().getId();

		listener.addToPointGroup(userId, item.getKey(), iess);
	}


	@Override
	public void onPause() {
		super.onPause();

		// Collapses the menu without animation so it is closed when the fragment comes back.
		famPointOptions.close(false);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The menu visibility is worked out again from the adapter; invalidateOptionsMenu re-runs
		// onPrepareOptionsMenu so the bookmark icon is current.
		if (adapter != null && adapter.hasSelection()) {
			famPointOptions.setVisibility(View.VISIBLE);
		} else {
			famPointOptions.setVisibility(View.GONE);
		}

		getActivity().invalidateOptionsMenu();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// These keys must match the ones read in restoreState.
		if (this.adapter != null) {
			outState.putSerializable("LAST_SELECTED_ROW_KEY", this.adapter.getSelectedRows());
			outState.putSerializable("expand_sections_state_key", this.adapter.getExpandedSections());
		}

		if (this.matchCounts != null) {
			outState.putSerializable("last_downloaded_match_count_key", this.matchCounts);
		}

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.menu_tracked_points).setVisible(true);
		// The icon shows whether the host reports the current list as tracked.
		int iconResource = this.listener.isTracked() ? R.drawable.ic_bookmark_black_24dp : R.drawable.ic_bookmark_border_black_24dp;
		menu.findItem(R.id.menu_tracked_points).setIcon(iconResource);

		menu.findItem(R.id.groups_request_list).setVisible(AppConfig.isUsePointsGroup());

		menu.findItem(R.id.action_remove_from_group).setVisible(AppConfig.isUsePointsGroup());

		super.onPrepareOptionsMenu(menu);
	} 
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_tracked_points:
			listener.handleMenuAction();
			return true; 

		default:
			return super.onOptionsItemSelected(item);
		}
	}


	public final void setupRecyclerView() {
		((SimpleItemAnimator) rvPointList.getItemAnimator()).setSupportsChangeAnimations(false);
		rvPointList.addOnScrollListener(scrollListener);
		rvPointList.setLayoutManager(new StickyHeaderLayoutManager());
		// Orientation 1 is vertical, which draws dividers between rows.
		rvPointList.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
		// The adapter is created here but attached in onCreateView after any state restore.
		adapter = new PointsRecyclerViewAdapter(getActivity(), adapterListener);
	}

	/**
	 * Sprawdza, czy dla któregokolwiek serwera mapa zawiera niepusty zbiór punktów.
	 */
	public boolean hasAnyEntries(Map<ServerDto, Map<String, ReportRequest>> iessMap) {
		// Returns true at the first server with a non-null, non-empty map; an empty outer map or
		// only empty or null inner maps give false.
		for (ServerDto sdkp : iessMap.keySet()) {
			Map<String, ReportRequest> iessBySDKP = iessMap.get(sdkp);
			if (iessBySDKP != null && !iessBySDKP.isEmpty())
				return true;
		}
		return false;
	}

	/**
	 * Czyści listę wyświetlaną w widoku.
	 */
	public void resetAdapter() {
		// A fresh adapter drops all rows, the selection and expanded sections; the empty view
		// shows progress until new data or showEmptyState arrives.
		adapter = new PointsRecyclerViewAdapter(getActivity(), adapterListener);
		rvPointList.setAdapter(adapter);

		levEmpty.showProgress();
		levEmpty.setVisibility(View.VISIBLE);
	}

	public void updateData(Map<ServerDto, Set<String>> selection, Map<ServerDto, Profile> map) {
		this.selection = selection;
		// Counts are rebuilt first because updateList passes matchCounts to the adapter.
		updateCounts(map);

		Map<ServerDto, Map<String, ReportRequest>> iessMap = mapPointsByIess(map);
		boolean replaced = updateList(iessMap, false);
		if (replaced) {
			// After an empty replacement, matchCounts becomes a new map with the same entries,
			// distinct from the object just passed to replacePointsExpanded.
			matchCounts = new HashMap<>(matchCounts);
		}

		// The toast is shown on every update, including an empty one.
		showCountToast(selection);
	}

	public void refreshPoints(Map<ServerDto, Profile> map) {
		Map<ServerDto, Map<String, ReportRequest>> iessMap = mapPointsByIess(map);
		// Adds points without recomputing counts or showing a toast, and ignores whether the list
		// was replaced.
		updateList(iessMap, true);
	}

	public final void restoreState(Bundle savedInstanceState) {
		// A missing count map keeps the current one; a missing selection or section map is passed
		// to the adapter as null.
		HashMap<ServerDto, Long> matchCounts = (HashMap<ServerDto, Long>) savedInstanceState.getSerializable("last_downloaded_match_count_key");
		if (matchCounts != null)
			this.matchCounts = matchCounts;

		LinkedHashMap<ServerDto, ReportRequest> itemProperties = (LinkedHashMap<ServerDto, ReportRequest>) savedInstanceState.getSerializable("LAST_SELECTED_ROW_KEY");
		adapter.restoreSelectedRows(itemProperties);

		HashMap<ServerDto, Boolean> expandedSections = (HashMap<ServerDto, Boolean>) savedInstanceState.getSerializable("expand_sections_state_key");
		adapter.restoreExpandedSections(expandedSections);
	}

	/**
	 * Wyświetla toast z informacją o liczbie pobranych próbek dla wybranych punktów.
	 */
	public final void showCountToast(Map<ServerDto, Set<String>> iessCount) {
		// Sums the samples over all servers and the points over all selected sets. For example,
		// counts {A=120, B=30} with selection {A={p1,p2}, B={p3}} give 3 points and 150 samples.
		long samplesCount = 0;
		for (Long items : matchCounts.values()) {
			samplesCount += items;
		}

		long pointCount = 0;
		for (Set<String> set : iessCount.values()) {
			pointCount += set.size();
		}

		String counts = this.getString(R.string.match_count_format, pointCount, samplesCount);
		// The previous toast is cancelled so only one count toast is on screen at a time.
		if (toast != null) {
			toast.cancel();
			toast = null;
		}

		toast = CustomToast.makeCustomToast(getActivity(), counts, Toast.LENGTH_SHORT);
		toast.show();
	}

	public final boolean updateList(Map<ServerDto, Map<String, ReportRequest>> iessMap, boolean incrementalUpdate) {
		// With no entries, the adapter content is fully replaced, the empty message is shown and
		// true is returned; otherwise the empty view is hidden, points are added or replaced, and
		// false is returned.
		boolean anyEntries = hasAnyEntries(iessMap);
		// No setting of the account collapses the sections.
		boolean expandSections = true;
		if (!anyEntries) {
			adapter.replacePointsExpanded(iessMap, matchCounts, expandSections);
			levEmpty.showMessage();
			return true;
		} else {
			levEmpty.setVisibility(View.INVISIBLE);
			if (incrementalUpdate) {
				adapter.addPoints(iessMap, matchCounts);
			} else {
				adapter.replacePointsExpanded(iessMap, matchCounts, expandSections);
			}
			return false;
		}
	}

	/**
	 * Builds, for each server, a map from iess to its request; servers with a null profile are
	 * left out. If two sections share an iess, the later one overwrites the earlier.
	 */
	public final Map<ServerDto, Map<String, ReportRequest>> mapPointsByIess(Map<ServerDto, Profile> map) {
		Map<ServerDto, Map<String, ReportRequest>> iessMap = new HashMap<>();

		for (ServerDto sdkp : map.keySet()) {
			Profile ebp = map.get(sdkp);
			if (ebp == null) {
				continue;
			}
			List<ReportRequest> tempiess = ebp.getSections();

			Map<String, ReportRequest> iessByServer = new HashMap<>();
			for (ReportRequest iess : tempiess) {
				iessByServer.put(iess.getPointId().getIess(), iess);
			}

			iessMap.put(sdkp, iessByServer);
		}
		return iessMap;
	}


	public final void updateCounts(Map<ServerDto, Profile> map) {
		// A new map rather than a cleared one, so servers without a profile drop out of the
		// counts.
		matchCounts = new HashMap<>();

		for (ServerDto key : map.keySet()) {
			Profile profile = map.get(key);
			if (profile != null) {
				matchCounts.put(key, profile.getStart());
			}
		}
	}

	public void showEmptyState() {
		levEmpty.showMessage();
	}

	/**
	 * Actions the host activity carries out for this list.
	 */
	public interface PointListCallbacks {
		void handleMenuAction();

		boolean isTracked();
		void showPointInfo(ServerDto server, String iess);
		void openTrend(ServerDto server, String iess);
		void addToPointGroup(long userId, ServerDto server, String iess);
	}
}
