/*
 * Loads trend report groups through a loader, downloads current point values for the selected
 * series and shows them in a DashboardTable grouped by report and server. onActivityCreated starts
 * the loader. onLoadFinished stores the groups in reports, starts a SavePointDownloadTask and
 * sorts the groups. It then calls retainPoints on each group and feeds the adapter and header
 * rows. When the download succeeds, taskCallback rebuilds each group's series per server and
 * populateRows writes sub-header, item or empty rows. Later refreshItems replaces values of series
 * already present and adds value rows, so reports, table, filter, selectedValues and task are
 * state shared by all these steps.
 */
package app.bookmarks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.activity.GenericDashboardActivity;
import pl.com.tt.android.edsclient.components.trends.TabularRequestModel;
import pl.com.tt.edsmobile.dashboard.table.components.BaseRow;
import pl.com.tt.edsmobile.dashboard.table.components.DashboardTable;
import pl.com.tt.edsmobile.dashboard.table.components.DashboardTable.Marker;
import pl.com.tt.edsmobile.dashboard.table.components.DashboardTable.TableRow2;
import pl.com.tt.edsmobile.dashboard.table.components.DashboardTable.TableRow2.RowType;

import app.api.ItemRequest;
import app.api.ReportRequest;
import app.base.ConnectionController;
import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import app.loaders.LoaderResult;
import app.loaders.ReportLoader;
import app.model.PointTrendInfoDto;
import app.model.PointTrendState;
import app.model.ServerDto;
import app.report.AppUtils;
import app.sync2.SavePointDownloadTask;
import app.sync3.Profile;
import app.trend.model.GroupRecord;
import app.trend.model.TrendGroup;
import dashboard.widgets.CustomToast;
import format.RowValueFormatter;
import dagger.android.support.AndroidSupportInjection;
import logging.Logger2;
import model.AggregationType;
import model.BroadcastType;
import ui.reorder.ReorderAdapter;

public class GenericDashboardFragment extends Fragment implements DashboardTable.RowClickListener, DashboardTable.SelectionChangedListener {
    public DashboardTable table;
    public List<TrendGroup> reports;
    /**
     * Per server, the set of selected series keys, passed to ReportLoader and flattened by
     * collectSeries into the download request; the linked map keeps servers in insertion order.
     */
    public Map<ServerDto, Set<String>> selectedValues = new LinkedHashMap<>();
    public ListView listView;
    public ReorderAdapter adapter;
    public RelativeLayout emptyView;
    /**
     * The current download; cancelTask replaces it on each finished load and onDestroy cancels it.
     */
    public SavePointDownloadTask task;
    public SavePointDownloadTask.SavePointDownloadListener taskCallback = new SavePointDownloadTask.SavePointDownloadListener() {
        @Override
        public void onSuccess(Map<ServerDto, Profile> profileMap) {
            // Before the first finished load there are no groups to attach the downloaded profiles
            // to, so the result is dropped.
            if (reports == null) {
                return;
            }
            // Each group's series are cleared before being refilled, so series missing from the
            // new profiles do not survive from an earlier download.
            for (TrendGroup group : reports) {
                resetItems(group);
                updateItems(group, profileMap);
            }
            populateRows(reports);
            // The callback may arrive after the fragment has been detached, when getActivity
            // returns null.
            final Activity activity = getActivity();
            if (activity != null) {
                activity.invalidateOptionsMenu();
            }
        }

        // Only servers that are both in the download result and in the group's point map are
        // processed; other servers of the result are skipped.
        public final void updateItems(TrendGroup group, Map<ServerDto, Profile> profileMap) {
            final Map<ServerDto, PointTrendState> states = group.getPointMap();
            for (ServerDto dto : profileMap.keySet()) {
                final List<ReportRequest> profileSections = profileMap.get(dto).getSections();
                final PointTrendState state = states.get(dto);
                if (state != null) {
                    setSeriesItems(group, dto, profileSections, state);
                }
            }
        }

        // For every point of the group on this server, copies each profile section whose iess
        // matches the point's iess ignoring case into the state's series, keyed by the section's
        // own spelling. Example: point "P1" and sections "p1" and "P2" give one entry under "p1",
        // which later exact-case lookups in updateMap must match.
        public final void setSeriesItems(TrendGroup group, ServerDto server, List<ReportRequest> profileSections, PointTrendState state) {
            for (PointTrendInfoDto dto : group.getPoints()) {
                if (dto.getServerDto().getId() != server.getId()) {
                    continue;
                }
                final String selectedKey = dto.getIess();
                final Map<String, ReportRequest> stateSeries = state.getSeries();
                for (ReportRequest req : profileSections) {
                    final String reqSeries = req.getPointId().getIess();
                    if (reqSeries.equalsIgnoreCase(selectedKey)) {
                        stateSeries.put(reqSeries, req);
                    }
                }
                // The updated map is written back to the state after each point's sections are
                // added.
                state.setSeries(stateSeries);
            }
        }

        @Override
        public void showError(Exception ex) {

        }

        @Override
        public void showLoading() {

        }

        @Override
        public void hideLoading() {
        }

        @Override
        public void onIoError(LicenseException e) {
        }

        @Override
        public void onApiError(ConnectionException ex) {
        }

        @Override
        public void onTimeoutError(WebServiceException ex) {

        }
    };
    public ConnectionController filter;
    public DashboardActionListener listener;
    public LoaderManager.LoaderCallbacks<LoaderResult<List<TrendGroup>>> callbacks = new LoaderManager.LoaderCallbacks<LoaderResult<List<TrendGroup>>>() {
        // Orders groups by ascending sort order; comparing instead of subtracting keeps large or
        // negative values from overflowing, and Collections.sort is stable, so equal orders keep
        // the loader's order.
        public Comparator<TrendGroup> comparator = new Comparator<TrendGroup>() {
            @Override
            public int compare(TrendGroup lhs, TrendGroup rhs) {
                if (lhs.getSortOrder() > rhs.getSortOrder())
                    return 1;
                if (lhs.getSortOrder() < rhs.getSortOrder())
                    return -1;
                return 0;
            }
        };

        @Override
        public Loader<LoaderResult<List<TrendGroup>>> onCreateLoader(int id, Bundle args) {
            // Built with the current filter and selectedValues, so both must be set before
            // onActivityCreated starts the loader.
            return new ReportLoader(getActivity(), filter, false, selectedValues);
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<List<TrendGroup>>> loader, LoaderResult<List<TrendGroup>> loaderResult) {

            // On an exception only a toast is shown; reports, the empty view and the table keep
            // their previous state.
            if (loaderResult.hasException()) {
                showDatabaseError(loaderResult.getException());
            } else {
                if (loaderResult.getValue().isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                reports = loaderResult.getValue();
                // The request is built from selectedValues, not from reports, so starting it
                // before sorting does not change what is downloaded.
                sendItemsRequest();
                sortReports();
                updateAdapter();
            }
        }

        public final void sendItemsRequest() {
            // A still running download is cancelled first so only the newest request delivers to
            // taskCallback.
            cancelTask();

            final ItemRequest request = getItemRequest();
            // The application context is passed so the task does not hold on to the activity.
            task = new SavePointDownloadTask(getActivity().getApplicationContext(), filter, request, null, null, null, true, taskCallback);
            task.execute();
        }

        @NonNull
        public final ItemRequest getItemRequest() {
            // Example: selectedValues {A: {"x","y"}, B: {"y"}} yields {"x","y"}, so a series
            // chosen on several servers appears once in the regex built by AppUtils.buildRegex.
            final Set<String> selectedSeries = new LinkedHashSet<>();
            final Set<String> seriesSet = collectSeries();
            if (seriesSet != null) {
                selectedSeries.addAll(seriesSet);
            }
            return new ItemRequest(null, AppUtils.buildRegex(selectedSeries), null, null, null, null);
        }

        @NonNull
        public final Set<String> collectSeries() {
            Set<String> series = new HashSet<>();
            for (ServerDto dto : selectedValues.keySet()) {
                Set<String> key = selectedValues.get(dto);
                series.addAll(key);
            }
            return series;
        }

        @Override
        public void onLoaderReset(Loader<LoaderResult<List<TrendGroup>>> loader) {

        }

        // Refreshes the list, rebuilds one header per group in the sorted order and refreshes the
        // options menu; needs an attached activity.
        public final void updateAdapter() {
            adapter.setItems(reports);
            adapter.notifyDataSetChanged();
            addHeaderRows(reports);
            getActivity().invalidateOptionsMenu();
        }

        // Sorts reports in place, then calls retainPoints with the current filter on every group.
        public final void sortReports() {
            Collections.sort(reports, comparator);

            for (TrendGroup group : reports) {
                group.retainPoints(filter);
            }
        }
    };

    public final void showDatabaseError(Exception ex) {
        Logger2.tag("GenericDashboardFragmen");
        Logger2.error("Error while reading database");
        Logger2.tag("GenericDashboardFragmen");
        Logger2.exception(ex);
        CustomToast.makeText(getActivity(), R.string.text_download_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static GenericDashboardFragment newInstance() {
        GenericDashboardFragment f = new GenericDashboardFragment();
        f.setArguments(new Bundle());
        return f;
    }

    public final void setupListView(View view) {
        listView = (ListView) view.findViewById(R.id.listView);
        // The activity is cast to GenericDashboardActivity, which onAttach has already checked.
        adapter = new ReorderAdapter(getActivity(), (GenericDashboardActivity) getActivity(), listView);
        listView.setAdapter(adapter);
    }

    /**
     * Only an unfinished task is cancelled and cleared; a finished task stays referenced until the
     * next download replaces it.
     */
    public final void cancelTask() {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
            task = null;
        }
    }

    /**
     * Each header row is keyed by the group id as a string, the same parent id that item,
     * sub-header and empty rows are later placed under.
     */
    public final void addHeaderRows(List<TrendGroup> manager) {
        final List<DashboardTable.KeyValue> rows = new ArrayList<>();
        for (GroupRecord group : manager) {
            rows.add(DashboardTable.KeyValue.of(String.valueOf(group.getId()), group.getName()));
        }
        table.setRowColumns(DashboardTable.TableRow2.RowType.HEADER, rows.toArray(new DashboardTable.KeyValue[rows.size()]));
    }

    /**
     * Example: a group with server A holding 2 series and server B holding none gets the
     * sub-header "A (2)" and two item rows; totalSize is 2, so no empty row. A group whose servers
     * all have no series gets only the info row.
     */
    public final void populateRows(List<TrendGroup> manager) {
        for (TrendGroup group : manager) {
            Map<ServerDto, PointTrendState> states = group.getPointMap();
            int totalSize = 0;
            for (ServerDto server : states.keySet()) {
                PointTrendState state = states.get(server);
                final int size = state.getSeries().values().size();
                if (size > 0) {
                    addSubHeader(group, server, size);
                    addItemRows(group, state, server);
                    totalSize += size;
                }
            }
            if (totalSize == 0) {
                addEmptyRow(group);
            }
        }
    }

    /**
     * The fixed row id is reused for every group, each placed under its own group id.
     */
    public final void addEmptyRow(TrendGroup group) {
        final TableRow2 row = new TableRow2(RowType.INFO, "no_points_row_id", getString(R.string.no_points_on_report));
        table.replaceRow("no_points_row_id", row, String.valueOf(group.getId()));
    }

    /**
     * Builds one row per series in the state, keyed for the table by the series iess under the
     * group's header id, with converted value, formatted text, unit and marker taken from the
     * request and state.
     */
    public final void addItemRows(TrendGroup group, PointTrendState state, ServerDto server) {
        final Set<ServerDto> servers = filter.getLoggedServers();
        final ServerDto[] serversArray = servers.toArray(new ServerDto[servers.size()]);
        for (ReportRequest req : state.getSeries().values()) {
            final String itemKey = itemKey(server, req);
            final TableRow2 row = new TableRow2(RowType.DASHBOARD_ITEM, itemKey, req.getPointId().getIess());
            row.updateValue(req.getPointType().convert(req.getValue(), null), req.getTs().getOffset());
            row.setFormattedValue(RowValueFormatter.format(req, 2));
            row.setUnit(RowValueFormatter.formatUnit(req));
            row.setMarker(RowValueFormatter.createMarker(req, state.getPeriod(), state.getSortIndex(), state.getFlags(), state.isLoading()));
            row.setLimits(5, 2, 1);
            table.replaceRow(req.getPointId().getIess(), row, String.valueOf(group.getId()));
        }
    }

    @NonNull
    public final String itemKey(ServerDto server, ReportRequest req) {
        return req.getPointId().getIess() + " " + server.getServerName();
    }

    /**
     * The sub-header is keyed by server name and shows the series count, such as "S1 (3)".
     */
    public final void addSubHeader(TrendGroup group, ServerDto server, int size) {
        final String id = server.getServerName();
        DashboardTable.RowDataText text = new DashboardTable.RowDataText(RowType.DASHBOARD_SERVER_SUB_HEADER, id, id + " (" + size + ")", new LinkedHashMap(), "");
        table.replaceRow(id, text, String.valueOf(group.getId()));
    }

    /**
     * Each non-null state gets a fresh empty linked map, so series keep the order in which they
     * are later added.
     */
    public final void resetItems(TrendGroup group) {
        Map<ServerDto, PointTrendState> map = group.getPointMap();
        for (ServerDto dto : map.keySet()) {
            PointTrendState state = map.get(dto);
            if (state != null) {
                Map<String, ReportRequest> series = new LinkedHashMap<>();
                state.setSeries(series);
            }
        }
    }

    public Map<ServerDto, Set<String>> getSelectedValues() {
        return selectedValues;
    }

    /**
     * Returns null until the view has created the table or while the table holds no data.
     */
    public String getSelectedKey2() {
        if (table != null && table.hasData())
            return table.getSelectedKey();
        return null;
    }

    /**
     * Builds one tabular request per point, for the iess with AppUtils.appendPlusSuffix applied
     * using the point's bit position and only the VAL aggregation. The flag is set after the model
     * is added; it still applies because the list holds the same object.
     */
    public List<TabularRequestModel> buildRequests(TrendGroup group) {
        List<TabularRequestModel> result = new ArrayList<TabularRequestModel>();
        for (PointTrendInfoDto point : group.getPoints()) {
            String series = AppUtils.appendPlusSuffix(point.getIess(), point.getBitPosition());
            AggregationType[] aggregationTypes = new AggregationType[1];
            aggregationTypes[0] = AggregationType.VAL;
            TabularRequestModel model = new TabularRequestModel(point.getServerDto(), series, aggregationTypes);
            result.add(model);
            model.setContainsAggregationFunction(false);
        }
        return result;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses an existing loader with this id, for example after a configuration
        // change, instead of loading again.
        getLoaderManager().initLoader(23, null, callbacks);
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach so injected fields are ready when the fragment's
        // lifecycle continues.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
        // The host must be a GenericDashboardActivity, and the cast also requires it to implement
        // DashboardActionListener.
        if (context instanceof GenericDashboardActivity) {
            listener = (DashboardActionListener) context;
        } else {
            throw new IllegalStateException("Activity nie implementuje odpowiedniego interfaceu.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_dashboard_generic, container, false);
        emptyView = (RelativeLayout) view.findViewById(R.id.emptyView);
        setupListView(view);

        table = (DashboardTable) view.findViewById(R.id.kpis_table);
        // A selection change only refreshes the options menu, which can then read getSelectedKey2.
        table.setOnSelectionChangedListener(new DashboardTable.SelectionChangedListener() {
            @Override
            public void onSelectionChanged(String key2) {
                getActivity().invalidateOptionsMenu();
            }
        });

        view.findViewById(R.id.refresh_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRefresh();
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling after destruction stops a pending download from calling back into the
        // fragment.
        cancelTask();
    }

    public void selectKey(String key) {
        // Removes the table row whose key equals the given key.
        table.removeRow(String.valueOf(key));
    }

    public void refreshItems(ServerDto dto, List<ReportRequest> reqs) {
        updateItems(dto, reqs);
    }

    /**
     * Synchronized on the fragment; every group that has a state for this server gets its existing
     * entries replaced and its value rows added.
     */
    public final synchronized void updateItems(ServerDto dto, List<ReportRequest> reqs) {
        if (reports != null) {
            for (TrendGroup group : reports) {
                Map<ServerDto, PointTrendState> map = group.getPointMap();
                PointTrendState state = map.get(dto);
                if (state != null) {
                    updateMap(reqs, state);
                    addTableRows(state, table, dto);
                }
            }
        }
    }

    /**
     * Only keys already in the series are replaced, with exact-case matching; requests for other
     * series are ignored, so the set of shown series is fixed by the last download.
     */
    public final void updateMap(List<ReportRequest> reqs, PointTrendState state) {
        Map<String, ReportRequest> series = state.getSeries();
        if (series != null) {
            for (ReportRequest req : reqs) {
                String key = req.getPointId().getIess();
                if (series.containsKey(key)) {
                    series.put(key, req);
                }
            }
        }
    }

    @Override
    public void onRowClick(BaseRow row) {

    }

    @Override
    public void onSelectionChanged(String selectedKey) {

    }

    /**
     * For each series entry, builds the value, text, unit and marker and adds a value row under
     * itemKey.
     */
    public void addTableRows(PointTrendState state, DashboardTable dtable, ServerDto dto) {
        final BroadcastType period = state.getPeriod();
        final int sortIndex = state.getSortIndex();
        final AggregationType range = state.getRange();
        final boolean loading = state.isLoading();
        final Map<String, Boolean> flags = state.getFlags();

        Set<Map.Entry<String, ReportRequest>> entries = state.getSeries().entrySet();
        for (Map.Entry<String, ReportRequest> entry : entries) {
            ReportRequest req = entry.getValue();

            final String key = itemKey(dto, req);
            RowType type = dtable.getRowType(key);
            CharSequence unit = RowValueFormatter.formatUnit(req);
            String valStr = RowValueFormatter.format(req, 2);
            Double valD = req.getPointType().convert(req.getValue(), null);
            Marker marker = RowValueFormatter.createMarker(req, period, sortIndex, flags, loading);
            // historical KPI rows only take plain values
            if (period == BroadcastType.HISTORICAL && type != null && type == RowType.KPI && range != AggregationType.VAL) {
                continue;
            }
            dtable.addValueRow(key, req.getTs().getOffset(), valD, valStr, unit, marker);
        }
    }

    /**
     * Implemented by the host activity; the refresh button forwards clicks to onRefresh.
     */
    public interface DashboardActionListener {
        void onRefresh();
    }
}
