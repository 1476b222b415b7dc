/*
 * Search results screen: the user submits a query, the host activity runs it as Listener, and
 * results arrive later through the FleetView callbacks showLastPositions, showVehicles, selectNode
 * and showStatuses. Each callback builds a list of subheaders and items, sets its own downloaded
 * flag and hands the list to SearchAdapter together with isDataReady(). That value becomes true
 * only once every required category has arrived. Submitting a query resets all four flags and
 * starts the spinner. Typing narrows the shown results through the shared filter, but only once
 * data is ready. The query, the flags, the adapter contents and the scroll position are saved to
 * and restored from the instance state bundle.
 */
package app.bookmarks;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import adapter.SearchAdapter;

import app.api.ReportRequest;
import app.base.ConnectionController;
import app.model.IdentifiedServerInfo;
import app.model.ServerDto;
import app.report.Filter;
import app.report.FleetItem;
import app.report.GraphicsItem;
import app.report.ItemCategory;
import app.report.ItemType;
import app.report.ListItem;
import app.report.PointGroupItem;
import app.report.PointItem;
import app.report.SearchFilter;
import app.report.SectionedItems;
import app.report.SubheaderItem;
import app.sync3.Profile;
import app.trend.model.GroupRecord;

import dashboard.widgets.CustomToast;

import dagger.android.support.AndroidSupportInjection;

import logging.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.activity.SearchActivity;
import pl.com.tt.android.edsclient.components.stickyheaders.StickyHeaderLayoutManager;
import pl.com.tt.android.edsclient.model.FleetNode;

import dashboard.FleetView;

public class SearchFragment extends Fragment implements FleetView {

    private static final String MAIN_TAG = "SearchFragment";
    private static final String ADAPTER_DATA_SAVE_KEY = "adapter_data_save_key";
    private static final String LAST_SEARCH_SAVE_KEY = "last_search_save_key";
    private static final String IS_DATA_DOWNLOADED_SAVE_KEY = "is_data_downloaded_save_key";
    private static final String IS_POINTS_DOWNLOADED_SAVE_KEY = "is_points_downloaded_save_key";
    private static final String IS_GRAPHICS_DOWNLOADED_SAVE_KEY = "is_graphics_downloaded_save_key";
    private static final String IS_GROUPS_DOWNLOADED_SAVE_KEY = "is_groups_downloaded_save_key";
    private static final String IS_NODES_DOWNLOADED_SAVE_KEY = "is_nodes_downloaded_save_key";
    private static final String PROGRESS_SAVE_KEY = "is_progress_save_key";

    /**
     * Host activity, set in onAttach and cleared in onDetach; isDataReady treats null as no active
     * search.
     */
    private Listener listener;
    private SearchView searchView;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private SearchAdapter adapter;
    private String searchQuery;

    /**
     * One flag per result category; each is set by its callback, cleared on every submit and
     * combined by isDataReady.
     */
    private boolean pointsDownloaded = false;
    private boolean graphicsDownloaded = false;
    private boolean nodesDownloaded = false;
    private boolean groupsDownloaded = false;

    private Filter filter = new SearchFilter();

    /**
     * Injected in onAttach; supplies the logged servers that order the sections and the account
     * name used in the pinned-groups heading.
     */
    @Inject ConnectionController fleetManager;

    /**
     * Must be implemented by the host context, or onAttach throws; onSearchQuery starts a search,
     * and isSearchActive decides whether fleet nodes count toward readiness.
     */
    public interface Listener {
        void onSearchQuery(String query);
        boolean isSearchActive();
    }

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    public void onAttach(Context context) {
        // Injects fleetManager before super.onAttach, so it is set by the time any later callback
        // runs.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
        if (context instanceof Listener) {
            listener = (Listener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
        ((SearchActivity)getActivity()).setResultsView(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A retained instance keeps its fields, including the flags and searchQuery, across
        // configuration changes; the bundle covers re-creation from saved state.
        setRetainInstance(true);
        if (savedInstanceState != null) {
            // Only the query is read here; the rest of the saved state is applied in
            // onViewCreated, once the adapter exists.
            searchQuery = savedInstanceState.getString(LAST_SEARCH_SAVE_KEY);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        searchView = view.findViewById(R.id.searchView);
        recyclerView = view.findViewById(R.id.searchResults);
        emptyView = view.findViewById(R.id.emptyView);
        getActivity().registerForContextMenu(recyclerView);

        ((ProgressBar) view.findViewById(R.id.progressBar)).
                getIndeterminateDrawable().
                setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Until all required categories have arrived, text changes are consumed (true
                // marks them handled) without filtering anything.
                if (!isDataReady()) {
                    return true;
                }

                // The shared filter is updated first, then the adapter reapplies it to its current
                // items.
                filter.filter(newText);
                adapter.applyFilter();
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // An empty submission is ignored and starts no search.
                if (query.isEmpty()) {
                    return true;
                }

                // The empty view fades out when readiness is false, which includes the very first
                // search, where all flags are still false.
                if (!isDataReady()) {
                    fadeOutEmptyView();
                }

                searchQuery = query;

                // All four flags drop to false, so isDataReady stays false until each category of
                // the new search has reported back.
                pointsDownloaded = false;
                graphicsDownloaded = false;
                nodesDownloaded = false;
                groupsDownloaded = false;

                setRefreshing(true);

                // The host runs the query; results come back later through the FleetView callbacks
                // below.
                listener.onSearchQuery(query);
                searchView.clearFocus();
                return true;
            }
        });

        // The empty-state text is shown only on a fresh screen, with nothing loaded and no
        // restored query.
        if(!isDataReady() && searchQuery == null) {
            emptyView.setVisibility(View.VISIBLE);
        }

        // A new adapter is created with every view, so after re-creation it starts empty and is
        // refilled from the bundle below.
        adapter = new SearchAdapter();
        recyclerView.setLayoutManager(new StickyHeaderLayoutManager());
        recyclerView.setAdapter(adapter);
        recyclerView.requestFocus();

        // The flags are restored before the adapter calls, so each isDataReady() call sees the
        // saved readiness rather than false.
        if(savedInstanceState != null) {
            setRefreshing(savedInstanceState.getBoolean(PROGRESS_SAVE_KEY, false));
            SectionedItems savedAdapterData = (SectionedItems) savedInstanceState.getSerializable(ADAPTER_DATA_SAVE_KEY);

            pointsDownloaded = savedInstanceState.getBoolean(IS_POINTS_DOWNLOADED_SAVE_KEY);
            graphicsDownloaded = savedInstanceState.getBoolean(IS_GRAPHICS_DOWNLOADED_SAVE_KEY);
            nodesDownloaded = savedInstanceState.getBoolean(IS_NODES_DOWNLOADED_SAVE_KEY);
            groupsDownloaded = savedInstanceState.getBoolean(IS_GROUPS_DOWNLOADED_SAVE_KEY);

            if (savedAdapterData != null) {
                // Saved lists map back to categories the way saveAdapterState stored them: recent
                // holds points, pinned holds groups, hidden holds fleet nodes and archived holds
                // graphics.
                adapter.showLastPositions(savedAdapterData.getRecentItems(), isDataReady());
                adapter.showVehicles(savedAdapterData.getPinnedItems(), isDataReady());
                adapter.selectNode(savedAdapterData.getHiddenItems(), isDataReady());
                adapter.showStatuses(savedAdapterData.getArchivedItems(), isDataReady());

                // Scrolls back to the first row that was visible when the state was saved.
                recyclerView.scrollToPosition(savedAdapterData.getSelectedIndex());
            } else {
                // No saved adapter data, so all four adapter categories are emptied.
                clearAdapterData();
            }
        }
    }

    @Override
    public void onDestroy() {
        clearAdapterData();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The spinner state is stored only while a view exists, because the progress bar's
        // indeterminate mode is what stands for "refreshing".
        super.onSaveInstanceState(outState);
        outState.putSerializable(ADAPTER_DATA_SAVE_KEY, saveAdapterState());
        outState.putSerializable(LAST_SEARCH_SAVE_KEY, searchQuery);
        outState.putBoolean(IS_DATA_DOWNLOADED_SAVE_KEY, isDataReady());
        outState.putBoolean(IS_POINTS_DOWNLOADED_SAVE_KEY, pointsDownloaded);
        outState.putBoolean(IS_GRAPHICS_DOWNLOADED_SAVE_KEY, graphicsDownloaded);
        outState.putBoolean(IS_GROUPS_DOWNLOADED_SAVE_KEY, groupsDownloaded);
        outState.putBoolean(IS_NODES_DOWNLOADED_SAVE_KEY, nodesDownloaded);

        if(getView() != null) {
            outState.putBoolean(PROGRESS_SAVE_KEY, ((ProgressBar) getView().findViewById(R.id.progressBar)).isIndeterminate());
        }
    }

    /**
     * Depth-first, pre-order walk: each child becomes a FleetItem that records its node and its
     * direct parent, and is followed by all of its descendants; the root itself is left out. For
     * example, a root with children A (which has child A1) and B gives A, A1, B, and a root
     * without children gives an empty list.
     */
    public List<ListItem> flattenFleetNodes(FleetNode fleetNode) {
        List<ListItem> result = new ArrayList<>();

        for (FleetNode node : fleetNode.getChildren()) {
            FleetItem fleetItem = new FleetItem(node.getName());
            fleetItem.setNode(node);
            fleetItem.setParent(fleetNode);
            result.add(fleetItem);
            result.addAll(flattenFleetNodes(node));
        }

        return result;
    }

    /**
     * Takes each category's items from the ItemCategory constants, plus the first visible row from
     * the list's StickyHeaderLayoutManager.
     */
    public SectionedItems saveAdapterState() {
        SectionedItems adapterState = new SectionedItems();
        adapterState.setRecentItems(ItemCategory.POINT.getItems());
        adapterState.setPinnedItems(ItemCategory.POINT_GROUP.getItems());
        adapterState.setArchivedItems(ItemCategory.GRAPHIC.getItems());
        adapterState.setHiddenItems(ItemCategory.FLEET.getItems());
        adapterState.setSelectedIndex(((StickyHeaderLayoutManager) recyclerView.getLayoutManager()).getFirstVisiblePosition());

        return adapterState;
    }

    /**
     * Logs the call and empties all four adapter categories; it runs when no saved data exists and
     * on destroy.
     */
    protected void clearAdapterData() {
        Logger2.setTag(MAIN_TAG);
        Logger2.log("clearAdapterData()");

        adapter.clearVehicles();
        adapter.clearLastPositions();
        adapter.clearStatuses();
        adapter.clearSelectedNode();
    }

    /**
     * Fades the view from opaque to transparent over one second; fillAfter keeps it transparent
     * afterwards, while its visibility stays unchanged.
     */
    private void fadeOutEmptyView() {
        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(1000);
        fadeOutAnimation.setFillAfter(true);

        emptyView.startAnimation(fadeOutAnimation);
    }

    /**
     * Account name of the logged configuration, used in the pinned-groups subheader.
     */
    private String getFleetName() {
        return fleetManager.getLoggedConfiguration().getAccountConfig().getName();
    }

    /**
     * While the host reports an active search, readiness needs groups, points and graphics;
     * otherwise fleet nodes are required too. A detached fragment (null listener) takes the
     * stricter branch.
     */
    public boolean isDataReady() {
        if(listener != null && listener.isSearchActive()) {
            return groupsDownloaded && pointsDownloaded && graphicsDownloaded;
        } else {
            return groupsDownloaded && pointsDownloaded && graphicsDownloaded && nodesDownloaded;
        }
    }

    // Orders the sections by the logged servers first, then by any other subheaders in order of appearance.
    private List<ListItem> groupBySubheader(List<ListItem> data) {
        // Server order starts with the logged servers, and any subheader name not yet listed is
        // appended in first-seen order.
        List<String> serversList = new ArrayList<>();
        for (ServerDto serverDto : fleetManager.getLoggedServers()) {
            serversList.add(serverDto.getServerName());
        }

        List<ListItem> result = new ArrayList<>();
        List<Pair<SubheaderItem, List<ListItem>>> grouped = new ArrayList<>();
        Pair<SubheaderItem, List<ListItem>> subheader = null;

        // Items seen before the first subheader go straight to the front of the result; each later
        // item joins the group of the most recent subheader.
        for (ListItem item : data) {
            if (item.getType() == ItemType.SUBHEADER) {
                subheader = new Pair<>((SubheaderItem)item, new ArrayList<>());
                grouped.add(subheader);
                if (!serversList.contains(((SubheaderItem) item).getName())) {
                    serversList.add(((SubheaderItem)item).getName());
                }
            } else if (subheader != null && subheader.second != null) {
                subheader.second.add(item);
            } else {
                result.add(item); 
            }
        }

        // Groups are emitted in server-list order, with names matched ignoring case. For example,
        // logged servers [S1, S2] and data [H(S2), p1, H(S3), p2, H(S1), p3] give H(S1), p3,
        // H(S2), p1, H(S3), p2. A list with no subheaders comes back in its original order.
        for (String serverName : serversList) {
            for (Pair<SubheaderItem, List<ListItem>> pair : grouped) {
                if (pair.first.getName().equalsIgnoreCase(serverName)) {
                    result.add(pair.first);
                    result.addAll(pair.second);
                }
            }
        }
        grouped.clear();

        return result;
    }

    @Override
    public void showLastPositions(Map<ServerDto, Profile> resultsMap) {
        List<ListItem> data = new ArrayList<>();

        for (Map.Entry<ServerDto, Profile> entry : resultsMap.entrySet()) {
            data.add(new SubheaderItem(entry.getKey().getServerName(), entry.getValue().getSections().size(), true));
            for (ReportRequest result : entry.getValue().getSections()) {
                data.add(new PointItem(result.getPointId().getIess(), entry.getKey()));
            }
        }

        // The flag is set before isDataReady() runs on the next line, so this category already
        // counts toward the readiness passed to the adapter.
        pointsDownloaded = true;
        adapter.showLastPositions(groupBySubheader(data), isDataReady());
    }

    @Override
    public void showVehicles(List<GroupRecord> vehicles) {
        List<ListItem> filteredVehicles = new ArrayList<>();
        for (GroupRecord item : vehicles) {
            if (item.getName().toLowerCase().contains(searchQuery.toLowerCase())) {
                filteredVehicles.add(new PointGroupItem(item));
            }
        }

        List<ListItem> data = new ArrayList<>();
        data.add(new SubheaderItem(String.format("%s \"%s\"",
                getString(R.string.txt_group_records_pinned), getFleetName()),
                filteredVehicles.size(), true));
        data.addAll(filteredVehicles);

        groupsDownloaded = true;
        adapter.showVehicles(data, isDataReady());
    }

    @Override
    public void selectNode(FleetNode selectedNode, int levelSelectedAbove) {
        List<ListItem> data = flattenFleetNodes(selectedNode);
        List<ListItem> filteredNodes = new ArrayList<>();

        for (ListItem item : data) {
            FleetItem fleetItem = (FleetItem) item;
            if (fleetItem.getNode().getName().toLowerCase().contains(searchQuery.toLowerCase()) &&
                    fleetItem.getNode().getLevel() >= levelSelectedAbove) {
                filteredNodes.add(item);
            }
        }

        nodesDownloaded = true;
        adapter.selectNode(groupBySubheader(filteredNodes), isDataReady());
    }

    @Override
    public void showStatuses(Map<ServerDto, List<IdentifiedServerInfo>> resultsMap, Map<ServerDto, Long> serverTimeMap) {
        List<ListItem> data = new ArrayList<>();

        for (Map.Entry<ServerDto, List<IdentifiedServerInfo>> entry : resultsMap.entrySet()) {
            ServerDto serverDto = entry.getKey();
            data.add(new SubheaderItem(serverDto.getServerName(), entry.getValue().size(), true));
            for (IdentifiedServerInfo result : entry.getValue()) {
                data.add(new GraphicsItem(result, entry.getKey()));
            }
        }

        graphicsDownloaded = true;
        adapter.showStatuses(groupBySubheader(data), isDataReady());
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        if(getView() != null) {
            if (isRefreshing) {
                ((ProgressBar) getView().findViewById(R.id.progressBar)).setIndeterminate(true);
            } else {
                ((ProgressBar) getView().findViewById(R.id.progressBar)).setIndeterminate(false);
            }
        }
    }

    @Override
    public void hideDetails() {
        CustomToast.makeCustomToast(getActivity(), getString(R.string.txt_insufficient_resources),
                Toast.LENGTH_SHORT).show();

        setRefreshing(false);
    }
}
