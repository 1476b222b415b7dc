/*
 * Shows a group list (a default group plus user groups) beside the points of the selected group,
 * loaded per logged server. Three loaders feed it: one binds the default group, one fills the
 * group list, and one loads points for selectedGroupId. When no group is chosen yet, the
 * default-group result selects that group, which restarts the points loader. Point selection is
 * kept in selection, restored from saved state, re-applied to new data by markSelected and
 * refreshed from the adapter by updateSelection. Copy and move menu actions show a cover and set
 * transferMode, so the next group tap reports a transfer to the host activity instead of switching
 * groups.
 */
package pl.com.tt.android.edsclient.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.clans.fab.FloatingActionButton;

import app.core.AppConfig;
import app.loaders.ItemLoader;
import app.loaders.LoaderResult;
import app.loaders.PointsGroupTaskLoader;
import app.loaders.RangeListLoader;
import app.model.PointTrendInfoDto;
import app.model.ServerDto;
import app.base.ConnectionController;
import app.trend.model.GroupRecord;
import app.report.AppUtils;
import app.report.LogUtils;

import dashboard.PointsView;
import dashboard.TrendsView;

import model.AggregationType;

import stream.Stream;

import app.bookmarks.RefreshableView;

import ui.selection.SelectableListAdapter;
import androidx.recyclerview.widget.DividerItemDecoration;
import dashboard.widgets.CustomToast;
import dagger.android.support.AndroidSupportInjection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.adapters.pointgroup.PointGroupAdapter;
import pl.com.tt.android.edsclient.components.list.AbstractSectioningMultiserverAdapter;
import pl.com.tt.android.edsclient.components.list.RetractedRecyclerView;
import pl.com.tt.android.edsclient.components.list.SwipeTouchCallback;
import pl.com.tt.android.edsclient.components.trends.TabularRequestModel;

/**
 * The views are assigned to public fields by PointsGroupsFragment_ViewBinding. Callbacks from the
 * points adapter, such as point updates and range or value changes, are passed to listener tagged
 * with selectedGroupId.
 */
public class PointsGroupsFragment extends Fragment implements TrendsView, RefreshableView, SelectableListAdapter.SelectionProvider, PointGroupAdapter.PointGroupListener {

  static {
    AppConfig.isDeveloperMode();
  }

  /**
   * The loader ids differ from each other within this fragment's LoaderManager. Only the points
   * loader is restarted, by selectGroup, to reload for a new group.
   */
  private static final int LOADER_POINT_GROUPS_ID = 1000;

  private static final int LOADER_GROUP_LIST_ID = 230;

  private static final int LOADER_DEFAULT_GROUP_ID = 34_543;

  /**
   * These keys are written in onSaveInstanceState and read back in onCreate.
   */
  private static final String SELECTION_STATE_KEY = "SELECTION_STATE_KEY";

  private static final String SELECTED_GROUP_ID_KEY = "SELECTED_GROUP_ID_KEY";


  /**
   * This is passed to listener.onTransferPoints. A null transferMode field means no transfer is
   * pending.
   */
  public enum TransferMode {
    COPY, MOVE
  }


  /**
   * The host activity, cast in onAttach.
   */
  public PointsView listener;

  @BindView(R.id.rrv_group_content)
  public RetractedRecyclerView rrvPointsGroup;

  @BindView(R.id.v_default_group)
  public View vDefGroup;

  @BindView(R.id.tv_default_group)
  public TextView tvDefGroupName;

  @BindView(R.id.tv_user_groups)
  public TextView tvUserGroups;

  @BindView(R.id.fab_add_group)
  public FloatingActionButton fabAddGroup;


  /**
   * This adapter is rebuilt by setupAdapter on every group switch. It is null until onCreateView,
   * so onPrepareOptionsMenu, getItems and getVehicles check it first.
   */
  public PointGroupAdapter pointGroupAdapter;

  public SelectableListAdapter groupAdapter;

  /**
   * These are the points the user picked. They are restored in onCreate, replaced by
   * updateSelection and cleared when the group changes, so markSelected only re-flags points from
   * the current group.
   */
  public ArrayList<PointTrendInfoDto> selection = new ArrayList<>();

  /**
   * -1 means no group chosen yet, and bindDefaultGroup then selects the default group.
   */
  public long selectedGroupId = -1;

  /**
   * The current helper is kept so setupAdapter can detach it before attaching a new one.
   */
  public ItemTouchHelper itemTouchHelper;

  /**
   * Set by the copy and move menu actions and reset to null by setSelectedId and refresh. Group
   * taps start a transfer only while it is non-null and the cover is visible.
   */
  public TransferMode transferMode;

  /**
   * This must be non-null by onCreateView, because setupAdapter and all three loaders call it.
   */
  public ConnectionController session;


  /**
   * Loads a map from each logged server to the points of the selected group.
   */
  public final LoaderCallbacks<LoaderResult<Map<ServerDto, List<PointTrendInfoDto>>>> pointsByGroupCallbacks = new LoaderCallbacks<LoaderResult<Map<ServerDto, List<PointTrendInfoDto>>>>() {
    @Override
    public Loader<LoaderResult<Map<ServerDto, List<PointTrendInfoDto>>>> onCreateLoader(int id, Bundle args) {
      // selectedGroupId is read only when the loader is created, so a group change needs
      // restartLoader, which selectGroup does.
      return new PointsGroupTaskLoader(getActivity(), Stream.of(session.getLoggedServers()).toList(), selectedGroupId); // NOSONAR
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<Map<ServerDto, List<PointTrendInfoDto>>>> loader, LoaderResult<Map<ServerDto, List<PointTrendInfoDto>>> data) {
      // On error the adapter keeps its previous points; only a message is shown.
      if (data.hasException()) {
        showLoadError(data.getException());
      } else {
        Map<ServerDto, List<PointTrendInfoDto>> pointsMap = data.getValue();
        // Flags must be set before the adapter receives the map so restored selections show.
        // Sections open (the tree keeps no read-only users).
        markSelected(pointsMap);
        pointGroupAdapter.updatePoints(pointsMap, true);
        // This runs after the adapter has the flagged points, so the selection and listener calls
        // match the new data.
        updateSelection();
        rrvPointsGroup.showEmptyMessage();
        // Menu visibility depends on the selection, so onPrepareOptionsMenu is run again.
        ActivityCompat.invalidateOptionsMenu(getActivity());
      }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<Map<ServerDto, List<PointTrendInfoDto>>>> loader) {
      // Nothing to do
    }
  };

  public final LoaderCallbacks<LoaderResult<List<GroupRecord>>> groupsListCallbacks = new LoaderCallbacks<LoaderResult<List<GroupRecord>>>() {
    @Override
    public Loader<LoaderResult<List<GroupRecord>>> onCreateLoader(int id, Bundle args) {
      // Both this loader and the default-group loader are keyed by the account config id of the
      // logged configuration.
      long groupId = session.getLoggedConfiguration().getAccountConfig().getId();
      return new RangeListLoader(groupId, false, getActivity());
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<List<GroupRecord>>> loader, LoaderResult<List<GroupRecord>> data) {
      if (data.hasException()) {
        showLoadError(data.getException());
      } else {
        groupAdapter.setItems(data.getValue());
        groupAdapter.notifyDataSetChanged();
        // The label shows the group count, so an empty list gives "0".
        tvUserGroups.setText(getString(R.string.label_user_defined_groups, String.valueOf(data.getValue().size())));
      }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<List<GroupRecord>>> loader) {
      // Nothing to do
    }
  };

  public final LoaderCallbacks<LoaderResult<GroupRecord>> defaultGroupCallbacks = new LoaderCallbacks<LoaderResult<GroupRecord>>() {
    @Override
    public Loader<LoaderResult<GroupRecord>> onCreateLoader(int id, Bundle args) {
      long groupId = session.getLoggedConfiguration().getAccountConfig().getId();
      return new ItemLoader(getActivity(), groupId);
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<GroupRecord>> loader, LoaderResult<GroupRecord> data) {
      if (data.hasException()) {
        showLoadError(data.getException());
      } else {
        // bindDefaultGroup throws if the loaded value is null.
        bindDefaultGroup(data.getValue());
      }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<GroupRecord>> loader) {
      // Nothing to do
    }
  };


  public static PointsGroupsFragment newInstance() {
    return new PointsGroupsFragment();
  }


  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Injection runs before the host cast, so a host of the wrong type still fails afterwards with
    // the ClassCastException below.
    AndroidSupportInjection.inject(this);
    try {
      listener = (PointsView) context;
    } catch (ClassCastException e) {
      throw new ClassCastException("Aktywność musi implementować PointsGroupListener");
    }
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without saved state the defaults stay: an empty selection and group id -1.
    if (savedInstanceState != null) {
      this.selection = (ArrayList<PointTrendInfoDto>) savedInstanceState.getSerializable(SELECTION_STATE_KEY);
      this.selectedGroupId = savedInstanceState.getLong(SELECTED_GROUP_ID_KEY);
    }
    setHasOptionsMenu(true);
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_groups_list, container, false);
    // Binding must come first, because both setup methods use bound views (rrvPointsGroup,
    // fabAddGroup).
    ButterKnife.bind(this, view);
    setupGroupList(view);
    setupRecyclerView();
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // initLoader reuses a loader that already exists after a configuration change. The points
    // loader starts with the restored selectedGroupId, or with -1 on a first start.
    getLoaderManager().initLoader(LOADER_DEFAULT_GROUP_ID, null, defaultGroupCallbacks);
    getLoaderManager().initLoader(LOADER_GROUP_LIST_ID, null, groupsListCallbacks);
    getLoaderManager().initLoader(LOADER_POINT_GROUPS_ID, null, pointsByGroupCallbacks);
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    if (pointGroupAdapter != null) {
      // A visible cover means the user is choosing a destination group, so every point action is
      // hidden during that step.
      boolean notSelectingGroup = !rrvPointsGroup.isCoverVisible();
      menu.setGroupVisible(R.id.group_selected, pointGroupAdapter.hasSelectedPoints() && notSelectingGroup);
      menu.findItem(R.id.action_group_visibility).setVisible(pointGroupAdapter.getItemCount() > 0 && notSelectingGroup);
      // Transfer is offered only if some points are selected and none of them lies outside groups.
      menu.findItem(R.id.action_group_transfer_points).setVisible(pointGroupAdapter.hasSelectedPoints() && notSelectingGroup && !pointGroupAdapter.hasSelectedPointsOutsideGroups());
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_group_copy_points:
        CustomToast.makeCustomText(getActivity(), R.string.info_select_destination_copy, Toast.LENGTH_LONG).show();
        // The cover stays until refresh, setSelectedId or a normal group switch, and the next tap
        // on a group becomes the destination.
        rrvPointsGroup.setCoverVisibility(true);
        transferMode = TransferMode.COPY;
        ActivityCompat.invalidateOptionsMenu(getActivity());
        return true;
      case R.id.action_group_move_points:
        CustomToast.makeCustomText(getActivity(), R.string.info_select_destination, Toast.LENGTH_LONG).show();
        rrvPointsGroup.setCoverVisibility(true);
        transferMode = TransferMode.MOVE;
        ActivityCompat.invalidateOptionsMenu(getActivity());
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
  }


  @Override
  public void onSaveInstanceState(Bundle outState) {
    // The adapter's current selection is saved rather than the selection field, so the adapter
    // must exist here.
    outState.putSerializable(SELECTION_STATE_KEY, pointGroupAdapter.getSelectedPoints());
    outState.putLong(SELECTED_GROUP_ID_KEY, selectedGroupId);
    super.onSaveInstanceState(outState);
  }


  public final void setupRecyclerView() {
    // The progress view stays until the points loader reports a result or an error.
    rrvPointsGroup.showProgress();
    RecyclerView rvPoints = rrvPointsGroup.getRvRetracted();
    // To disable blinking items after update
    ((SimpleItemAnimator) rvPoints.getItemAnimator()).setSupportsChangeAnimations(false);
    rvPoints.setLayoutManager(new LinearLayoutManager(getContext()));
    // 1 is the vertical orientation, giving one divider under each row.
    rvPoints.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
    setupAdapter();
  }


  public final void setupAdapter() {
    // The old helper is detached so its swipe callback, bound to the discarded adapter, stops
    // getting gestures.
    if (itemTouchHelper != null) {
      itemTouchHelper.attachToRecyclerView(null);
    }
    pointGroupAdapter = new PointGroupAdapter(getContext(), this, null);
    pointGroupAdapter.setActiveGroups(session.getLoggedServers());
    pointGroupAdapter.setHeadersEnabled(false);
    pointGroupAdapter.setSectioningMode(AbstractSectioningMultiserverAdapter.SectioningMode.CUSTOM);
    SwipeTouchCallback callback = new SwipeTouchCallback(pointGroupAdapter);
    itemTouchHelper = new ItemTouchHelper(callback);
    itemTouchHelper.attachToRecyclerView(rrvPointsGroup.getRvRetracted());
    rrvPointsGroup.getRvRetracted().setAdapter(pointGroupAdapter);
  }


  /**
   * A tap either selects a group or picks the transfer destination, and a long press asks the host
   * to rename it. The add button is hidden while the list scrolls and shown again when scrolling
   * stops.
   */
  public final void setupGroupList(View rootView) {
    ListView lvGroups = (ListView) rootView.findViewById(R.id.lv_groups);
    groupAdapter = new SelectableListAdapter(getActivity(), this);
    lvGroups.setAdapter(groupAdapter);
    lvGroups.setOnItemClickListener(this::onGroupItemClick);

    lvGroups.setOnItemLongClickListener(this::onGroupItemLongClick);
    lvGroups.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
          fabAddGroup.setVisibility(View.VISIBLE);
        } else {
          fabAddGroup.setVisibility(View.GONE);
        }
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Nothing to do
      }
    });
  }

  /**
   * All three loaders use this for errors; it logs, shows a short toast and swaps the progress
   * view for the empty message.
   */
  public final void showLoadError(Exception e) {
    LogUtils.logError("PointsGroupsFragment", e, "Error while reading points");
    CustomToast.makeCustomText(getActivity(), R.string.error_point_groups_get, Toast.LENGTH_SHORT).show();
    rrvPointsGroup.showEmptyMessage();
  }


  public final void bindDefaultGroup(GroupRecord defaultGroup) {
    if (defaultGroup == null) {
      throw new IllegalArgumentException("Domyślna grupa punktów musi być stworzona przy starcie apki!");
    }
    // First time - select default group
    if (selectedGroupId == -1) {
      selectGroup(defaultGroup.getId());
    }
    setDefGroupSelected(selectedGroupId == defaultGroup.getId());
    vDefGroup.setVisibility(View.VISIBLE);
    // The tag is the only place the default id is kept; getDefGroupId reads it back.
    vDefGroup.setTag(defaultGroup.getId());
    tvDefGroupName.setText(getString(R.string.def_group_name));
    vDefGroup.setOnClickListener(this::onDefGroupClick);
  }

  public final void selectGroup(long groupId) {
    // Picking the group that is already selected does nothing, so no reload happens.
    if (selectedGroupId != groupId) {
      // The id must be set before restartLoader, because onCreateLoader reads it.
      selectedGroupId = groupId;
      rrvPointsGroup.showProgress();
      groupAdapter.notifyDataSetChanged();
      // A fresh adapter drops the old group's points while the new ones load.
      setupAdapter();
      pointGroupAdapter.notifyDataSetChanged();
      // Clearing here stops markSelected from flagging points of the new group that only match
      // keys picked in the old one.
      selection.clear();
      getLoaderManager().restartLoader(LOADER_POINT_GROUPS_ID, null, pointsByGroupCallbacks);
    }
  }


  public final void setDefGroupSelected(boolean select) {
    if (select) {
      // The marker is made INVISIBLE rather than GONE, so the row keeps its layout when not
      // selected.
      vDefGroup.findViewById(2131363001).setVisibility(View.VISIBLE);
    } else {
      vDefGroup.findViewById(2131363001).setVisibility(View.INVISIBLE);
    }
    tvDefGroupName.setSelected(select);
  }

  private void onGroupItemClick(AdapterView parent, View view, int position, long id) {
    long itemGroupId = groupAdapter.getItem(position).getId();
    // Tryb przenoszenia
    if (rrvPointsGroup.isCoverVisible() && transferMode != null) {
      listener.onTransferPoints(transferMode, selectedGroupId, itemGroupId, pointGroupAdapter.getSelectedPoints());
    } else {
      // A user group was picked, so the default row loses its selected look.
      setDefGroupSelected(false);
      rrvPointsGroup.setCoverVisibility(false);
      selectGroup(itemGroupId);
      ActivityCompat.invalidateOptionsMenu(getActivity());
    }
  }


  private boolean onGroupItemLongClick(AdapterView parent, View view, int position, long id) {
    GroupRecord record = groupAdapter.getItem(position);
    listener.renameGroup(record.getId(), record.getName());
    // Returning true consumes the long press, so no click follows it.
    return true;
  }


  private void onDefGroupClick(View view) {
    // Read from the view tag set in bindDefaultGroup.
    Long id = getDefGroupId();
    // Tryb przenoszenia
    if (rrvPointsGroup.isCoverVisible() && transferMode != null) {
      listener.onTransferPoints(transferMode, selectedGroupId, id, pointGroupAdapter.getSelectedPoints());
    } else {
      setDefGroupSelected(true);
      rrvPointsGroup.setCoverVisibility(false);
      selectGroup(id);
      ActivityCompat.invalidateOptionsMenu(getActivity());
    }
  }

  public final Long getDefGroupId() {
    // Null until bindDefaultGroup has run.
    return (Long) vDefGroup.getTag();
  }


  /**
   * Update select items based on user selection.
   */
  public final void markSelected(Map<ServerDto, List<PointTrendInfoDto>> pointsMap) {
    // Sets a point's flag when any selected point has the same key; flags are only set, never
    // cleared. Example: selection {A} and server lists [A, B] leave only A flagged.
    for (ServerDto serverDto : pointsMap.keySet()) {
      for (PointTrendInfoDto group : pointsMap.get(serverDto)) {
        for (PointTrendInfoDto point : selection) {
          if (point.isSameKey(group)) {
            group.setSelected(true);
            break;
          }
        }
      }
    }
  }


  @Override
  public void onPointUpdated(long serverId, String iess, int scaleType, int bitPosition) {
    listener.addPoint(selectedGroupId, serverId, iess, scaleType, bitPosition);
  }

  @Override
  public void onPointClicked(@NonNull PointTrendInfoDto point) {
    // Unchecking a main point asks the host to remove with no iess and bit 0, before the selection
    // is recomputed.
    if (point.isMain() && !point.isSelected()) {
      listener.removePoint(selectedGroupId, point.getServerDto().getId(), null, 0);
    }
    updateSelection();
    ActivityCompat.invalidateOptionsMenu(getActivity());
  }


  @Override
  public void onRangeChanged(ServerDto serverDto, String iess, Float x, Float y) {
    listener.updatePointLocation(selectedGroupId, serverDto, iess, x, y);
  }


  @Override
  public void onValueChanged(int valueId, String location, int vtype, int pos, int val) {
    listener.savePoint(selectedGroupId, valueId, location, vtype, pos, val);
  }


  @Override
  public void onPointLongClicked(@NonNull PointTrendInfoDto point) {
    // The host is told to remove the long-pressed point unless it has the same iess as the first
    // flagged point.
    PointTrendInfoDto selectedPoint = pointGroupAdapter.findFirstFlaggedPoint();
    if (selectedPoint == null || !selectedPoint.getIess().equals(point.getIess())) {
      listener.removePoint(selectedGroupId, point.getServerDto().getId(), point.getIess(), point.getBitPosition());
    }
  }


  @Override
  public void onGroupChanged(ServerDto serverDto, String iess, int bitPosition) {
    listener.showPoints(selectedGroupId, serverDto, iess, bitPosition);
  }

  @Override
  public void onGroupVisibilityChanged(int vtype, int bitPosition, boolean enableAndDisable) {
    listener.setPointVisibility(selectedGroupId, vtype, bitPosition, enableAndDisable);
  }


  @Override
  public void onRefresh() {
    // The host receives the adapter's point index map for the current group.
    listener.showCounts(selectedGroupId, pointGroupAdapter.getPointIndexMap());
  }

  @Override
  public boolean isAvailable() {
    // True only while a transfer destination is being chosen.
    return rrvPointsGroup.isCoverVisible();
  }


  @OnClick(R.id.sw_points_theme)
  public void onSwitchDashboardClick() {
    listener.showEmpty();
  }


  @OnClick(R.id.fab_add_group)
  public void onAddGroupClick() {
    listener.refresh();
  }

  /**
   * Nothing is sent to the host when both points exist or both are null. With only a selected
   * point, its iess and bit are sent; with only a flagged one, null and 0 are sent.
   */
  public final void updateSelection() {
    PointTrendInfoDto selectedPoint = pointGroupAdapter.findFirstSelectedPoint();
    PointTrendInfoDto flaggedPoint = pointGroupAdapter.findFirstFlaggedPoint();
    if (flaggedPoint == null && selectedPoint != null) {
      listener.removePoint(selectedGroupId, selectedPoint.getServerDto().getId(), selectedPoint.getIess(), selectedPoint.getBitPosition());
    } else if (flaggedPoint != null && selectedPoint == null) {
      listener.removePoint(selectedGroupId, flaggedPoint.getServerDto().getId(), null, 0);
    }
    // The field takes the adapter's list, so onSaveInstanceState and markSelected see the same
    // choice.
    selection = pointGroupAdapter.getSelectedPoints();
  }


  @Override
  public void setSelectedId(Long selectedId) {
    rrvPointsGroup.setCoverVisibility(false);
    transferMode = null;
    if (selectedId != null) {
      Long defGroupId = getDefGroupId();
      // The default row is marked only when its id is known and equal to the new id.
      setDefGroupSelected(defGroupId != null && defGroupId.equals(selectedId));
      selectGroup(selectedId);
    }
  }

  @Override
  public void refresh() {
    rrvPointsGroup.setCoverVisibility(false);
    transferMode = null;
    ActivityCompat.invalidateOptionsMenu(getActivity());
  }

  @Override
  public long getTimestamp() {
    return selectedGroupId;
  }

  @Override
  public void setTimestamp(long timestamp) {
    setDefGroupSelected(false);
    rrvPointsGroup.setCoverVisibility(false);
    selectGroup(timestamp);
  }


  @Override
  public List<PointTrendInfoDto> getItems() {
    // Returns an empty list before the view is created.
    if (pointGroupAdapter != null) {
      return pointGroupAdapter.getSelectedPoints();
    } else {
      return Collections.emptyList();
    }
  }


  @Override
  public void clearTrends() {
    // Switches back to the default group read from the view tag.
    setDefGroupSelected(true);
    rrvPointsGroup.setCoverVisibility(false);
    selectGroup(getDefGroupId());
  }


  @Override
  public List<TabularRequestModel> getRequests() {
    List<TabularRequestModel> requests = new ArrayList<>();
    for (PointTrendInfoDto point : pointGroupAdapter.getSelectedPoints()) {
      AggregationType[] functions = new AggregationType[point.getTabularFunctions().size()];
      String iess = AppUtils.appendPlusSuffix(point.getIess(), point.getBitPosition());
      TabularRequestModel request = new TabularRequestModel(point.getServerDto(), iess, functions);
      for (int i = 0; i < point.getTabularFunctions().size(); i++) {
        // The stored int is used as an index into AggregationType.values(), so it must lie between
        // 0 and the number of constants minus 1.
        functions[i] = AggregationType.values()[point.getTabularFunctions().get(i).getFunction()];
        // A request is marked as aggregating if any of its functions is not VAL; a point whose
        // functions are all VAL leaves the flag false.
        if (functions[i] != AggregationType.VAL) {
          request.setContainsAggregationFunction(true);
        }
      }
      requests.add(request);
    }
    return requests;
  }


  @Override
  public List<PointTrendInfoDto> getVehicles() {
    if (pointGroupAdapter != null) {
      // The keys are copied into a new list, so changes made by the caller do not touch the
      // adapter's map.
      return new ArrayList<>(pointGroupAdapter.getPointIndexMap().keySet());
    } else {
      return Collections.emptyList();
    }
  }
}
