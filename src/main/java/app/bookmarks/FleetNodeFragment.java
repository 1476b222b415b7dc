/*
 * Shows one fleet node's dashboard page: a table of value rows plus a grid of toggleable indicator
 * icons, kept current in a LIVE or a HISTORICAL mode. The widget loader delivers the node's
 * definition first. onLoadFinished then builds the icons and rows, and starts the loaders for
 * range alarms, the node's enabled flag, indicator values and live points. The mode is held
 * statically on FleetNodeActivity, so all pages share it. In HISTORICAL mode a cache task and an
 * activity-scoped DataViewModel supply points, which a page applies only when they cover every
 * series it shows. nodeData, summary, lastFunctionTime and pointsData are shared by these
 * callbacks, and most of them stay null or empty until the first widget load.
 */
package app.bookmarks;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.loader.app.LoaderManager;
import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.Loader;

import model.AggregationType;
import model.BroadcastType;

import app.dialog.DownloadModeDialog;
import app.dialog.FunctionTimeDialog;
import app.dialog.ProgressHorizontalDialogFragment;

import app.model.IndicatorHolder;
import app.model.PointTrendGroupRef;
import app.model.PointTrendQuery;
import app.model.PointTrendState;
import app.model.ServerGroup;
import app.model.WidgetBinding;
import app.model.WidgetDto;
import app.model.WidgetDto.Item;
import app.model.WidgetDto.Section;

import app.async.LoadTask;

import app.base.ConnectionController;

import app.eds.provider.ModelContentProvider;
import app.eds.provider.ProviderClients;

import app.loaders.ChannelMapLoader;
import app.loaders.DetailLoader;
import app.loaders.FleetNodeDtoLoader;
import app.loaders.KpiDataLoader;
import app.loaders.LoaderResult;
import app.loaders.NodeExistsLoader;

import app.report.AppUtils;
import app.report.LogUtils;
import app.report.TrendChartUtils;

import app.sync2.ImageLoadTask;
import app.sync2.KpiCacheLoadTask;
import app.sync2.KpiCacheTask;
import app.sync2.SettingsWriteOperation;
import app.sync2.TaskResult;

import app.viewmodel.DataViewModel;
import app.viewmodel.LiveDataDownloadStatus;

import app.download.DownloadState;

import dashboard.widgets.AttributeAlarmIconView;
import dashboard.widgets.CustomToast;
import dashboard.widgets.DashboardCallbacks;
import dashboard.widgets.DashboardContract;
import dashboard.widgets.IndicatorFactory;
import dashboard.widgets.AlarmIconView;

import dagger.android.support.AndroidSupportInjection;

import indicatordata.IndicatorData;
import indicatordata.TrendData;

import values.NodeValueCalculator;
import format.RowValueFormatter;

import fragments.IconStringProvider;

import logging.Logger2;

import app.api.ReportRequest;

import points.HistoricalPointsState;
import points.TimedValue;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.activity.FleetNodeActivity;
import pl.com.tt.android.edsclient.model.FleetNode;
import pl.com.tt.android.edsclient.provider.HistoricalPointsContentProviderImpl;
import pl.com.tt.edsmobile.dashboard.indicators.IndicatorView.IndicatorType;
import pl.com.tt.edsmobile.dashboard.table.components.DashboardListView;
import pl.com.tt.edsmobile.dashboard.table.components.DashboardTable;
import pl.com.tt.edsmobile.dashboard.table.components.DashboardTable.IndicatorRow;
import pl.com.tt.edsmobile.dashboard.table.components.DashboardTable.KeyValue;
import pl.com.tt.edsmobile.dashboard.table.components.DashboardTable.RowDataText;
import pl.com.tt.edsmobile.dashboard.table.components.DashboardTable.Marker;
import pl.com.tt.edsmobile.dashboard.table.components.DashboardTable.SelectionChangedListener;
import pl.com.tt.edsmobile.dashboard.table.components.DashboardTable.TableRow2;
import pl.com.tt.edsmobile.dashboard.table.components.DashboardTable.TableRow2.RowType;
import pl.com.tt.edsmobile.dashboard.table.components.DashboardTable.Severity;

import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Acts as callbacks for the table, the widget loader, the download progress dialog, the image load
 * task and the historical cache task, and exposes DashboardContract so the activity can push the
 * mode and the function/time selection into the page.
 */
public class FleetNodeFragment extends Fragment implements SelectionChangedListener, LoaderCallbacks<LoaderResult<WidgetBinding>>, DashboardContract,
        ImageLoadTask.ImageLoadListener, ProgressHorizontalDialogFragment.ProgressHorizontalDialogListener, KpiCacheLoadTask.KpiCacheCallback {

    // klucze do przechowywania argumentów:
    private static final String FLEET_NODE_KEY = "FLEET_NODE_KEY";
    private static final String FLEET_KEY = "FLEET_KEY";
    private static final String FRAGMENT_POSITION_KEY = "FRAGMENT_POSITION_KEY";
    private static final String RANGES_SELECTION_KEY = "RANGES_SELECTION_KEY";
    private static final String LAST_FUNCTION_TIME_KEY = "LAST_FUNCTION_TIME_KEY";
    private static final String HISTORICAL_MODE_ALLOWED_KEY = "HISTORICAL_MODE_ALLOWED_KEY";
    /**
     * Aggregation type and group id of the historical points last applied by applyPoints. Rows are
     * marked TIMEOUT whenever the activity's current selection differs from it. It is restored
     * from saved state in onCreate.
     */
    public PointTrendGroupRef lastFunctionTime = new PointTrendGroupRef();
    /**
     * The cache-load task currently in flight. startHistoricalTask starts a new one only while
     * this is null or not RUNNING, and onPause cancels and clears it.
     */
    public KpiCacheLoadTask historicalTask;
    public KpiCacheTask exportTask;
    private static final String TAG = "FleetNodeFragment";
    /**
     * Node name read from the arguments. It is the lookup key for the model provider, the page
     * title, and the source of the hash that offsets every loader id.
     */
    public String nodeKey;

    public DataViewModel viewModel;
    public ProgressDialog progressDialog;

    public ConnectionController session;
    /**
     * Last historical points applied to the table. startExportTask does nothing while it is null.
     */
    public HistoricalPointsState pointsData;
    /**
     * Source state from the widget loader. Its series keys are the set of points this page needs,
     * which holdsPoints and resetIndicators use, and setUserVisibleHint treats non-null as "page
     * loaded".
     */
    public PointTrendState summary;
    public LoadTask<PointTrendGroupRef> functionTimeTask;

    public DashboardTable table;
    /**
     * Null until the first widget load. onLoadFinished builds views only while this is null, so
     * later deliveries of the same loader do not rebuild the page.
     */
    public WidgetDto nodeData;
    /**
     * Names mapped by the widget, empty before the first load. They go to KpiDataLoader and pick
     * the rows that updateIndicatorRows, updateKpiRows and updatePointsView touch.
     */
    public Set<String> indicatorNames = Collections.emptySet();
    public Button modeButton;
    public ImageButton historicalButton;
    public Button dateRangeButton;

    public DashboardCallbacks listener;
    /**
     * Toggles one indicator icon and the table rows named after it. For example, a clicked icon
     * fades out over 500 ms, its flag becomes false, and its rows are hidden. The new state is
     * then written through SettingsWriteOperation under action 3330.
     */
    public final OnClickListener rangeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            AlarmIconView icon = (IconStringProvider) v;

            boolean clicked = icon.isClicked();
            if (clicked) {
                icon.fadeOut(500);
            } else {
                icon.fadeIn(500);
            }
            boolean enable = !clicked;
            icon.setClicked(enable);

            String rangeName = icon.getName();
            table.setRowVisible(rangeName, enable);

            // The write operation is keyed by the icon name and the widget id, and it also serves
            // as the LoadTask's callback.
            Object obj = new SettingsWriteOperation(icon.getName(), enable, nodeData.getId(), getActivity());
            LoadTask<SettingsWriteOperation> task = new LoadTask<>(getActivity(), (LoadTask.LoadCallback) obj, 3330);
            task.execute();
        }
    };
    /**
     * Drives loader 11, which reads range groups for the widget's secondary ids. The result map is
     * keyed by range name, and showRangeAlarms uses it to split rows and icons into alarm and
     * normal.
     */
    public final LoaderManager.LoaderCallbacks<LoaderResult<Map<String, ServerGroup>>> rangesLoaderCallbacks = new LoaderManager.LoaderCallbacks<LoaderResult<Map<String, ServerGroup>>>() {

        @Override
        public Loader<LoaderResult<Map<String, ServerGroup>>> onCreateLoader(int id, Bundle args) {
            return new ChannelMapLoader(getFunctionIds(), getActivity());
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<Map<String, ServerGroup>>> loader,
                                   LoaderResult<Map<String, ServerGroup>> result) {
            if (result.hasException()) {
                showLoadError(result.getException());
            }
            else {
                showRangeAlarms(result.getValue());
            }
        }

        @Override
        public void onLoaderReset(Loader<LoaderResult<Map<String, ServerGroup>>> loader) {

        }

    };
    /**
     * Drives loader 55, which checks the node. The Boolean becomes the widget's enabled flag, and
     * loader 44 is then restarted so indicator values are rebuilt for that flag. A result that
     * arrives before nodeData exists is dropped, which is why onLoadFinished restarts this loader.
     */
    public final LoaderManager.LoaderCallbacks<LoaderResult<Boolean>> alarmLoaderCallbacks = new LoaderManager.LoaderCallbacks<LoaderResult<Boolean>>() {
        @Override
        public Loader<LoaderResult<Boolean>> onCreateLoader(int id, Bundle args) {
            return new NodeExistsLoader(nodeKey, getFleetActivity());
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<Boolean>> loader, LoaderResult<Boolean> result) {
            if (nodeData != null) {
                nodeData.setEnabled(result.getValue());
                restartIndicator();
            }
        }

        @Override
        public void onLoaderReset(Loader<LoaderResult<Boolean>> loader) {
        }
    };

    /**
     * Drives loader 22, started only in LIVE mode. It loads points for the current range names
     * from the first logged server and hands them to NodeValueCalculator.updatePointRows.
     */
    public final LoaderManager.LoaderCallbacks<LoaderResult<PointTrendState>> pointsLoaderCallbacks = new LoaderManager.LoaderCallbacks<LoaderResult<PointTrendState>>() {

        @Override
        public Loader<LoaderResult<PointTrendState>> onCreateLoader(int id, Bundle args) {
            return new DetailLoader(getActivity(), getRangeNames(), session.getFirstLoggedServer().getId());
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<PointTrendState>> loader, LoaderResult<PointTrendState> result) {
            if (result.hasException()) {
                showLoadError(result.getException());
            }
            else {
                populateIndicators(result.getValue());
            }
        }

        @Override
        public void onLoaderReset(Loader<LoaderResult<PointTrendState>> loader) {

        }

    };
    /**
     * Action 4040 builds the historical function/time for this node. The aggregation comes from
     * getNode and the group id comes from findIdByName.
     */
    public final LoadTask.LoadCallback<PointTrendGroupRef> functionTimeCallback = new LoadTask.LoadCallback<PointTrendGroupRef>() {

        @Override
        public void onLoadStarted(int actionId) {

        }

        @Override
        public PointTrendGroupRef loadData(ProviderClients clients, int actionId) {
            ModelContentProvider modelProvider = clients.getModelProvider();
            PointTrendGroupRef funcTime = new PointTrendGroupRef();
            funcTime.setPointGroup(modelProvider.getNode(nodeKey));
            funcTime.setGroupId(modelProvider.findIdByName(nodeKey));
            return funcTime;
        }

        @Override
        public void onLoadSucceeded(PointTrendGroupRef result, int actionId) {
            // Skips the result once the fragment is no longer attached. Otherwise it stores the
            // selection on the activity and writes it on the date range button.
            if (isAdded()) {
                getFleetActivity().setFunctionAndTime(result);
                showTimeRange(result);
            }
        }

        @Override
        public void onLoadFailed(int actionId) {

        }

        @Override
        public void onLoadException(Exception ex, int actionId) {
            CustomToast.makeCustomText(getActivity(), R.string.load_error, Toast.LENGTH_SHORT).show();
        }

    };
    /**
     * Drives loader 44 for the node's indicator values. An enabled node gets full indicator rows,
     * and a disabled node has its KPI rows replaced with plain rows. Either way a historical cache
     * load follows, which startHistoricalTask only starts in HISTORICAL mode.
     */
    public final LoaderManager.LoaderCallbacks<LoaderResult<PointTrendState>> indicatorLoaderCallbacks = new LoaderManager.LoaderCallbacks<LoaderResult<PointTrendState>>() {

        @Override
        public Loader<LoaderResult<PointTrendState>> onCreateLoader(int id, Bundle args) {
            return new KpiDataLoader(indicatorNames, nodeKey, getActivity(), session.getFirstLoggedServer().getId());
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<PointTrendState>> loader, LoaderResult<PointTrendState> result) {
            if (result.hasException()) {
                showLoadError(result.getException());
            }
            else if (nodeData != null) {
                PointTrendState data = result.getValue();
                // The ready flag is copied from the widget's enabled state, so the branch below
                // follows that state.
                data.setReady(nodeData.isEnabled());

                if (data.isReady()) {
                    updateIndicatorRows(data);
                }
                else {
                    updateKpiRows(data);
                }
                startHistoricalTask();
            }
        }

        @Override
        public void onLoaderReset(Loader<LoaderResult<PointTrendState>> loader) {

        }
    };
    /**
     * Action 4142 reads the node's stored BroadcastType, and setPanel then applies it to this page
     * and to the activity-wide mode.
     */
    public final LoadTask.LoadCallback<BroadcastType> modeCallback = new LoadTask.LoadCallback<BroadcastType>() {

        @Override
        public void onLoadStarted(int id) {

        }

        @Override
        public BroadcastType loadData(ProviderClients clients, int id) {
            return clients.getModelProvider().getFilter(nodeKey);
        }

        @Override
        public void onLoadSucceeded(BroadcastType result, int id) {
            if (isAdded()) {
                setPanel(result);
            }
        }

        @Override
        public void onLoadFailed(int id) {

        }

        @Override
        public void onLoadException(Exception ex, int id) {
            CustomToast.makeCustomText(getActivity(), R.string.load_error, Toast.LENGTH_SHORT).show();
        }

    };

    /**
     * Acts only for widgets with a count. It passes the widget id, position and label to the
     * activity. The download button is also shown only in that case.
     */
    public final OnClickListener downloadClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (nodeData.hasCount()) {
                String countId = nodeData.getId();
                int alarmPosition = nodeData.getPosition();
                String alarmName = nodeData.getLabel();
                listener.onAlarmSet(countId, alarmPosition, alarmName);
            }
        }
    };

    /**
     * Indicator name to enabled flag, in the order addIndicatorView inserts them. That order sets
     * the header columns and the order of row building in buildRangeRows. The map is saved across
     * recreation.
     */
    public Map<String, Boolean> rangeSelection = new LinkedHashMap<>();

    /**
     * Puts the node name, page position, historical flag and the serialized node into the
     * arguments so they survive recreation. A null node throws IllegalArgumentException.
     */
    public static FleetNodeFragment newInstance(FleetNode fleetNode, int fragmentPosition, boolean historicalModeAllowed) {
        if (fleetNode == null) {
            throw new IllegalArgumentException("Nazwa FleetNode nie mo\u017ce by\u0107 nullem");
        }

        FleetNodeFragment fleetFragment = new FleetNodeFragment();
        Bundle args = new Bundle();
        args.putString(FLEET_NODE_KEY, fleetNode.getName());
        args.putInt(FRAGMENT_POSITION_KEY, fragmentPosition);
        args.putBoolean(HISTORICAL_MODE_ALLOWED_KEY, historicalModeAllowed);
        args.putSerializable(FLEET_KEY, fleetNode);

        fleetFragment.setArguments(args);
        return fleetFragment;
    }

    /**
     * Starts the widget loader 33 with this fragment as callbacks, and the node-exists loader 55.
     * Both ids are offset by the node name's hash.
     */
    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        getLoaderManager().initLoader(loaderId(33), null, this);
        getLoaderManager().initLoader(loaderId(55), null, alarmLoaderCallbacks);
    }

    /**
     * Injection runs before super.onAttach, as AndroidSupportInjection requires. A host that does
     * not implement DashboardCallbacks fails here with IllegalStateException, which wraps the cast
     * error.
     */
    @Override
    public void onAttach(Context context) {
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
        try {
            listener = (DashboardCallbacks) context;
        }
        catch (ClassCastException e) {
            throw new IllegalStateException("Activity nie implementuje interfejsu FleetNodeFragmentListener!", e);
        }
    }

    /**
     * nodeKey is read before anything else that needs it. Saved state restores the range selection
     * and the last applied function/time. The activity-scoped view model is hooked here, when
     * getActivity is already set.
     */
    @Override
    public void onCreate(Bundle state) {
        nodeKey = getArguments().getString(FLEET_NODE_KEY);
        if (state != null) {
            rangeSelection = (Map<String, Boolean>) state.getSerializable(RANGES_SELECTION_KEY);
            lastFunctionTime = (PointTrendGroupRef) state.getSerializable(LAST_FUNCTION_TIME_KEY);
        }
        super.onCreate(state);
        setHasOptionsMenu(true);
        initViewModel();
    }

    /**
     * Loader 33 loads the node's widget definition for the first logged server.
     */
    @Override
    public Loader<LoaderResult<WidgetBinding>> onCreateLoader(int loaderId, Bundle args) {
        return new FleetNodeDtoLoader(nodeKey, getActivity(), session.getFirstLoggedServer().getId());
    }

    /**
     * Inflates the page, wires the table's selection callback and leaves the empty view showing
     * until data arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View root = inflater.inflate(R.layout.fragment_indicator, container, false);

        table = (DashboardTable) root.findViewById(R.id.fleet_node_table_view);
        table.setOnSelectionChangedListener(this);
        table.setEmptyView(root.findViewById(R.id.emptyView));

        modeButton = (Button) root.findViewById(R.id.popupModeButton);
        historicalButton = (ImageButton) root.findViewById(R.id.reloadImageButton);
        historicalButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                requestHistoricalData();
            }
        });

        // Ignores clicks before the widget is loaded or while the page is not attached to a
        // FleetNodeActivity. The dialog opens with the widget's current mode.
        modeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nodeData == null
                        || getFleetActivity() == null) {
                    return;
                }
                String entry = nodeKey;
                DownloadModeDialog modeDialog = DownloadModeDialog.newInstance(nodeData.getLayout(), entry);
                modeDialog.show(getFragmentManager(), "downloadModeDialog");
            }
        });

        dateRangeButton = (Button) root.findViewById(R.id.dateRangeButton);
        dateRangeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String type = nodeKey;
                FunctionTimeDialog dialog = FunctionTimeDialog.newInstance(type);
                dialog.show(getFragmentManager(), "downloadFunctionTypeDialog");
            }
        });

        // When historical mode is not allowed, the mode/date panel is hidden and channel_button
        // gets weight 1, so it takes the row's space.
        boolean historicalModeAllowed = getArguments().getBoolean(HISTORICAL_MODE_ALLOWED_KEY);
        if (!historicalModeAllowed) {
            root.findViewById(R.id.panelButtons).setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) root.findViewById(R.id.channel_button).getLayoutParams();
            params.weight = 1.f;
            root.findViewById(R.id.channel_button).setLayoutParams(params);
        }
        return root;
    }

    @Override
    public void onDetach() {
        // Cleared so that onSelectionChanged, which checks for null, does not call a detached
        // activity.
        listener = null;
        super.onDetach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.show_details:

                listener.onNameSelected(nodeKey);
                return true;
            case R.id.view_state:
                if (nodeData != null) {
                    listener.onStateChanged(nodeData.getId(), nodeData.isEnabled());
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Stops page work: the running cache task, the function/time task and the points, widget and
     * related loaders are cancelled. The activity is told the page's id and type under its name
     * hash, and any progress dialog is closed.
     */
    @Override
    public void onPause() {

        if (historicalTask != null) {
            historicalTask.cancel(true);
            historicalTask = null;
        }
        listener.onIdSelected(getNodeKeyHash());
        listener.onTypeSelected(getNodeKeyHash());
        getLoaderManager().destroyLoader(loaderId(22));
        getLoaderManager().destroyLoader(loaderId(2330));
        getLoaderManager().destroyLoader(loaderId(33));
        if (functionTimeTask != null) functionTimeTask.cancel(true);
        dismissProgressDialog();
        super.onPause();
    }

    /**
     * Republishes this page's range names and ids under its hash and reloads the function/time
     * with action 4040. In LIVE mode it starts the points loader 22. Before the widget loads, both
     * published sets are empty.
     */
    @Override
    public void onResume() {
        super.onResume();

        listener.onRangesChanged(getNodeKeyHash(), getRangeNames());
        listener.onIdsChanged(getNodeKeyHash(), getFunctionIds());

        functionTimeTask = new LoadTask<PointTrendGroupRef>(getActivity(), functionTimeCallback, 4040);
        functionTimeTask.execute();

        BroadcastType layout = FleetNodeActivity.getDownloadMode();
        if (layout == BroadcastType.LIVE) {
            getLoaderManager().initLoader(loaderId(22), null, pointsLoaderCallbacks);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both maps are written on every save, so onCreate's restore reads whatever values they
        // held here.
        outState.putSerializable(RANGES_SELECTION_KEY, (Serializable) rangeSelection);
        outState.putSerializable(LAST_FUNCTION_TIME_KEY, lastFunctionTime);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        // The activity holds this page from onStart until onStop.
        getFleetActivity().addFragment(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        getFleetActivity().removeFragment(this);
        super.onStop();
    }

    @Override
    public List<TableRow2> getTableItems() {
        // Returns an empty list until the widget is loaded; after that, only the rows currently
        // visible.
        return nodeData == null ? Collections.<TableRow2>emptyList() : table.getVisibleRowsData();
    }

    @Override
    public String getTitle() {
        return nodeKey;
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<WidgetBinding>> loader) {
        // nothing to do
    }

    @Override
    public void onSelectionChanged(String rowKey) {
        if (listener != null) {
            listener.onNameChanged(rowKey);
        }
    }

    @Override
    public void onLoadSuccess(TaskResult<HistoricalPointsState> result) {
        // A cache of another page's points counts as a failed load.
        if (holdsPoints(result.getResult())) {
            applyPoints(result.getResult());
        } else {
            // A null error takes the same retry path as a failed cache read, so in HISTORICAL mode
            // the visible page downloads the points itself.
            onLoadError(null);
        }
    }

    @Override
    public void onLoadError(Exception error) {
        // Failed loads are retried only in HISTORICAL mode, and only the fragment the user
        // currently sees starts a download.
        if (FleetNodeActivity.getDownloadMode() == BroadcastType.HISTORICAL && getUserVisibleHint()) {
            requestHistoricalData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A loaded page the user turns to loads its own historical values.
        if (isVisibleToUser && summary != null) {
            startHistoricalTask();
        }
    }

    @Override
    public void onCancelRequested() {
        // The view model is shared by the activity's pages, so this cancels whatever download it
        // is running.
        viewModel.cancelDownloads();
    }

    @Override
    public void onUpdate() {
        // The view may already be gone when this runs, hence the check.
        if (getView() != null) {
            ((ProgressBar) getView().findViewById(R.id.downloadProgressBar)).setVisibility(View.GONE);
            ((Button) getView().findViewById(R.id.popupModeButton)).setEnabled(true);
        }
    }

    /**
     * The first successful result builds the page. buildIndicatorViews must run before
     * buildRangeRows, because it fills rangeSelection, which the rows are built from. The listener
     * is notified once the names are known. Rows are built only when the table is empty. Loader 55
     * is restarted because its earlier result arrived while nodeData was null. Every delivery,
     * including later ones, rereads the mode with action 4142.
     */
    @Override
    public void onLoadFinished(Loader<LoaderResult<WidgetBinding>> loader, LoaderResult<WidgetBinding> result) {

        if (getView() == null) return;

        if (result.hasException()) {
            showLoadError(result.getException());
            return;
        }

        if (nodeData == null) {
            nodeData = result.getValue().getWidget();
            indicatorNames = result.getValue().getWidget().collectMappedValues();
            summary = result.getValue().getSource();

            showDownloadButton();
            bindAlarmView();
            buildIndicatorViews();

            listener.onRangesChanged(getNodeKeyHash(), getRangeNames());
            listener.onIdsChanged(getNodeKeyHash(), getFunctionIds());

            if (!table.hasData()) {
                buildRangeRows(result.getValue().getSource());
            }
            table.setEmptyView(null);
            getView().findViewById(R.id.emptyView).setVisibility(View.GONE);
            getLoaderManager().initLoader(loaderId(11), null, rangesLoaderCallbacks);
            getLoaderManager().restartLoader(loaderId(55), null, alarmLoaderCallbacks);
        }

        new LoadTask<BroadcastType>(getActivity(), modeCallback, 4142).execute();
    }

    /**
     * Applies a new function/time chosen in the activity. It refreshes the buttons and their label
     * and, in HISTORICAL mode, marks rows TIMEOUT when the choice differs from the last applied
     * points. The visible page then requests a download.
     */
    @Override
    public void setData(PointTrendGroupRef item) {
        if (getFleetActivity() != null) {
            if (nodeData != null) {
                updateModeButtons(nodeData.getLayout());
            }
            showTimeRange(item);
        }

        if (nodeData != null && BroadcastType.HISTORICAL.equals(nodeData.getLayout())) {
            // For example, if the last applied points were VAL with group 3 and the item is VAL
            // with group 5, the rows are reset. If nothing has been applied yet, the missing group
            // counts as a change.
            if (!item.getPointGroup().equals(lastFunctionTime.getPointGroup()) || !item.getGroupId().equals(lastFunctionTime.getGroupId())) {
                resetIndicators();
            }
        }

        if (getUserVisibleHint()) {
            requestHistoricalData();
        }
    }

    /**
     * Applies a mode to the widget, to the buttons and to the static activity-wide mode.
     * HISTORICAL stops the live points and range loaders, resets stale rows and starts a cache
     * load. LIVE restarts the points and range loaders.
     */
    @Override
    public void setPanel(BroadcastType layout) {
        if (nodeData != null) {
            nodeData.setLayout(layout);
        }
        updateModeButtons(layout);
        FleetNodeActivity.setDownloadMode(layout);

        if (isAdded()) {
            if (BroadcastType.HISTORICAL.equals(layout)) {
                getLoaderManager().destroyLoader(loaderId(22));
                getLoaderManager().destroyLoader(loaderId(11));

                PointTrendGroupRef currentFunctionTime = getFleetActivity().getFunctionAndTime();
                // Unlike setData, rows are reset only when a previous selection exists and differs
                // from the current one.
                if (lastFunctionTime.getPointGroup() != null && lastFunctionTime.getGroupId() != null &&
                        (!currentFunctionTime.getPointGroup().equals(lastFunctionTime.getPointGroup())
                                || !currentFunctionTime.getGroupId().equals(lastFunctionTime.getGroupId()))) {
                    resetIndicators();
                }
                startHistoricalTask();
            }
            else if (BroadcastType.LIVE.equals(layout)) {
                getLoaderManager().destroyLoader(loaderId(2330));
                getLoaderManager().restartLoader(loaderId(22), null, pointsLoaderCallbacks);
                getLoaderManager().restartLoader(loaderId(11), null, rangesLoaderCallbacks);
            }
        }
    }

    @Override
    public void refresh() {
        Logger2.tag(TAG);
        Logger2.debug("Download points failed");
        // Restarting discards the cached result and reloads the live points.
        getLoaderManager().restartLoader(loaderId(22), null, pointsLoaderCallbacks);
    }

    public final void bindAlarmView() {
        ((AttributeAlarmIconView) getView().findViewById(R.id.imageViewTitle))
                .updateName(nodeData.getTitle(), false, this);
    }

    /**
     * Deals icons alternately into two columns: items 0, 2 and 4 go left, items 1 and 3 go right,
     * so five items give three on the left and two on the right. The containers are cleared first
     * so a rebuild does not duplicate icons.
     */
    public final void buildIndicatorViews() {
        ViewGroup leftContainer = (ViewGroup) getView().findViewById(R.id.left_indicator_container);
        ViewGroup rightContainer = (ViewGroup) getView().findViewById(R.id.right_indicator_container);
        leftContainer.removeAllViews();
        rightContainer.removeAllViews();
        int count = 0;
        for (PointTrendQuery item : nodeData.getItems()) {
            addIndicatorView(count % 2 == 0 ? leftContainer : rightContainer, item);
            count++;
        }
        leftContainer.invalidate();
        rightContainer.invalidate();
    }

    /**
     * Each icon is tagged with its indicator name, which is how showRangeAlarms finds it later
     * with findViewWithTag. A disabled indicator starts faded, and its state is recorded in
     * rangeSelection.
     */
    public final void addIndicatorView(ViewGroup container, PointTrendQuery indicator) {
        IconStringProvider icon = IconStringProvider.create(getActivity(), indicator.getName());
        icon.setTag(indicator.getName());
        icon.createFadeAnimations(0.3f, true);
        Boolean enabled = indicator.isEnabled();
        icon.setClicked(enabled);
        if (!enabled) {
            icon.fadeOut(500);
        }

        rangeSelection.put(indicator.getName(), enabled);

        icon.setRangeId(indicator.getLimit());
        icon.setTypeId(indicator.getOffset());
        container.addView(icon, createIndicatorLayoutParams());
        icon.setOnClickListener(rangeClickListener);
    }

    /**
     * The header gets one column per entry in rangeSelection. Then each indicator attribute whose
     * field name has a label in the widget becomes a row named by that label. An enabled widget
     * tries an indicator row first. Otherwise, or when none is made, the row is a text row if the
     * field has a section, or a standard row if not. The value, unit and marker come from the
     * series entry under the row name.
     */
    public final void buildRangeRows(PointTrendState indicatorData) {
        KeyValue[] rowKeyValues = new KeyValue[rangeSelection.size()];
        int idx = 0;
        for (Entry<String, Boolean> channelEntry : rangeSelection.entrySet()) {
            // builds name (key) to row labels mapping
            String indicatorLabel = null;
            // The loop does not stop at a match, so with duplicate names the last item's label is
            // used.
            for (PointTrendQuery item : nodeData.getItems()) {
                if (item.getName().equals(channelEntry.getKey())) {
                    indicatorLabel = item.getLabel();
                }
            }
            // For example, an item "P1" with an empty label shows "P1" in the header.
            if (indicatorLabel == null || indicatorLabel.isEmpty()) {
                indicatorLabel = channelEntry.getKey();
            }
            KeyValue keyValue = KeyValue.of(channelEntry.getKey(), indicatorLabel);
            keyValue.setEnabled(channelEntry.getValue());
            rowKeyValues[idx++] = keyValue;
        }
        table.setRowColumns(RowType.HEADER, rowKeyValues);

        // dynamicznie budowane wiersze tabeli
        for (String indicatorName : rangeSelection.keySet()) {
            PointTrendQuery indicatorInfo = findIndicatorInfo(indicatorName);
            Map<String, String> indicatorFields = indicatorInfo.getAttributes();
            for (Entry<String, String> indicatorField : indicatorFields.entrySet()) {
                String fieldName = indicatorField.getKey();
                if (nodeData.getLabels().containsKey(fieldName)) {
                    String fieldInstanceName = indicatorField.getValue();
                    CharSequence fieldInstanceLabel = AppUtils.toSuperSubscriptHtml(fieldInstanceName);
                    // The label is also the key for the series, the functions and the table row.
                    // getRangeNames returns these labels, and showRangeAlarms matches the alarm
                    // map against them.
                    String rowName = nodeData.getLabels().get(fieldName);
                    TableRow2 row = null;
                    if (nodeData.isEnabled()) {
                        row = createIndicatorRow(rowName, indicatorData);
                    }
                    if (row == null) {
                        Map<String, Section> sections = nodeData.getSections();
                        Section sectionData = sections.get(fieldName);
                        if (sectionData != null) {
                            row = createTextRow(rowName, fieldInstanceLabel, sectionData);
                        }
                        else {
                            row = new TableRow2(RowType.STANDARD, rowName, fieldInstanceName);
                        }
                    }
                    row.setKey(rowName);
                    row.setPrefix(fieldInstanceLabel);
                    ReportRequest point = indicatorData.getSeries().get(rowName);
                    if (point != null) {
                        row.setUnit(RowValueFormatter.formatUnit(point));
                        row.updateValue(point.getPointType().convert(point.getValue(), null), point.getTs().getOffset());
                        row.setMarker(RowValueFormatter.createMarker(point, nodeData.getLayout(), indicatorData.getSortIndex(), indicatorData.getFlags(), indicatorData.isLoading()));
                        row.setFormattedValue(RowValueFormatter.format(point, 2));
                    }
                    // The indicator name is passed along with the row, so the row is grouped under
                    // the indicator that rangeClickListener shows and hides.
                    table.replaceRow(rowName, row, indicatorName);
                }
            }
        }
    }

    /**
     * Returns null when the name has no function holder or the holder has no indicator type, and
     * the caller then falls back to a text or standard row. Otherwise the gauge is built from the
     * point's bounds, limits and unit, and the row takes the formatted value with two decimals.
     */
    public final TableRow2 createIndicatorRow(String name, PointTrendState indicatorData) {
        TableRow2 row = null;
        IndicatorHolder weights = indicatorData.getFunctions().get(name);
        if (weights != null) {
            IndicatorType indicator = weights.getIndicator();
            if (indicator != null) {
                ReportRequest point = indicatorData.getSeries().get(name);
                String rowValue = RowValueFormatter.format(point, 2);
                String rowName = indicatorData.getLabels().get(name);
                // A point without a label gets an empty label rather than null.
                if (rowName == null) {
                    rowName = ""; //$NON-NLS-1$
                }

                IndicatorData data = IndicatorFactory.createIndicator(weights);
                data.setMax(point.getTb().floatValue());
                data.setMin(point.getBb().floatValue());
                data.setLowerLimit(point.getLl());
                data.setUpperLimit(point.getHl());
                data.setUnit(point.getUn());
                data.setLabel(rowName);
                Double indicatorValue = point.getPointType().convert(point.getValue(), 0);
                if (indicatorValue != null) {
                    data.setValue(indicatorValue.floatValue(), point.getTs().getOffset());
                }

                // Mini trends also get their recent history. For a range other than VAL, the text
                // is replaced by the invalid-indicator string.
                if (IndicatorType.MINI_TREND.equals(indicator)) {
                    addHistoricalPoints(point, data, nodeData.getLayout(), indicatorData.getRange(), indicatorData.getSortIndex(),
                            indicatorData.getPoints().get(name));
                    if (!AggregationType.VAL.equals(indicatorData.getRange())) {
                        rowValue = getString(R.string.point_invalid_indicator);
                    }
                }

                row = new IndicatorRow(RowType.KPI, name, rowName, indicator, data);
                row.setKey(name);
                // Clock displays keep the label as plain text; other types render it as
                // superscript/subscript HTML.
                if (IndicatorType.CLOCK_DISPLAY.equals(indicator)) {
                    row.setPrefix(rowName);
                }
                else {
                    row.setPrefix(AppUtils.toSuperSubscriptHtml(rowName));
                }
                row.setMarker(RowValueFormatter.createMarker(point, nodeData.getLayout(), indicatorData.getSortIndex(), indicatorData.getFlags(), indicatorData.isLoading()));
                row.setUnit(RowValueFormatter.formatUnit(point));
                row.updateValue(indicatorValue, point.getTs().getOffset());
                row.setFormattedValue(rowValue);
            }
        }
        return row;
    }

    /**
     * Weights map to key/value pairs; items with the same weight leave only the last one. The lint
     * suppression covers the Integer-keyed HashMap.
     */
    @SuppressLint("UseSparseArrays")
    public final TableRow2 createTextRow(String name, CharSequence label, Section text) {
        Map<Integer, String[]> map = new HashMap<>(text.getItems().size());
        for (Item item : text.getItems()) {
            map.put(item.getWeight(), new String[]{item.getKey(), item.getValue()});
        }
        return new RowDataText(RowType.TEXT, name, label, map, getResources().getString(R.string.text_row_default_value));
    }

    /**
     * Each icon is a square of dashboard_icon_size with the same margin on all four sides.
     */
    public final LinearLayout.LayoutParams createIndicatorLayoutParams() {
        int size = getResources().getDimensionPixelSize(R.dimen.dashboard_icon_size);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        int margin = getResources().getDimensionPixelSize(R.dimen.dashboard_icon_margin);
        params.setMargins(margin, margin, margin, margin);
        return params;
    }

    /**
     * Records the result's source and count as the last applied function/time, so later checks
     * treat this selection as current. It then updates the rows and keeps the points for export.
     */
    public final void applyPoints(HistoricalPointsState result) {
        lastFunctionTime.setPointGroup(result.getSource());
        lastFunctionTime.setGroupId(result.getCount());
        updatePointsView(result);
        pointsData = result;
    }

    /** Whether result, downloaded or cached for one page, holds every point of this page. */
    public final boolean holdsPoints(HistoricalPointsState result) {
        // False before the widget is loaded. For example, if summary has keys {A, B}, a result
        // holding {A, B, C} passes and one holding {A} does not. An empty summary accepts any
        // result.
        return summary != null && result.getGroupsByKey().keySet().containsAll(summary.getSeries().keySet());
    }

    /**
     * Runs only with applied points, only in HISTORICAL mode, and never while a previous export is
     * still RUNNING.
     */
    public final void startExportTask() {
        if (pointsData == null) return;

        BroadcastType layout = FleetNodeActivity.getDownloadMode();
        if (layout == BroadcastType.HISTORICAL && (exportTask == null || exportTask.getStatus() != AsyncTask.Status.RUNNING)) {
            exportTask = new KpiCacheTask(pointsData, getActivity());
            exportTask.execute();
        }
    }

    public final void showDownloadButton() {
        View downloadButton = getView().findViewById(R.id.downloadButton);
        // Without a count the button keeps the visibility set in the layout.
        if (nodeData.hasCount()) {
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.setOnClickListener(downloadClickListener);
        }
    }

    /**
     * For a mode that is neither HISTORICAL nor LIVE, only the mode button is enabled.
     */
    public final void updateModeButtons(BroadcastType layout) {
        modeButton.setEnabled(true);
        if (BroadcastType.HISTORICAL.equals(layout)) {
            modeButton.setText(R.string.broadcast_type_historical);
            dateRangeButton.setEnabled(true);
            historicalButton.setVisibility(View.VISIBLE);
        }
        else if (BroadcastType.LIVE.equals(layout)) {
            modeButton.setText(R.string.broadcast_type_live);
            dateRangeButton.setEnabled(false);
            historicalButton.setVisibility(View.GONE);
        }
    }

    /**
     * A selection missing its group id or aggregation throws IllegalStateException. A detached
     * page returns without touching the button.
     */
    public final void showTimeRange(PointTrendGroupRef functionTime) {
        Integer groupId = functionTime.getGroupId();
        AggregationType pointGroup = functionTime.getPointGroup();
        if (groupId == null || pointGroup == null) {
            throw new IllegalStateException("funkcja i przedzia\u0142 czasowy trybu historycznego nie mog\u0105 by\u0107 null!");
        }

        FragmentActivity activity = getActivity();
        if (activity == null) return;
        String timeValue = AppUtils.formatKeyWithDuration(pointGroup, groupId, activity);
        dateRangeButton.setText(timeValue);
    }

    /**
     * Logs the loader exception and shows a short generic error toast.
     */
    public void showLoadError(Exception e) {
        LogUtils.logError(TAG, e, "SQL error"); //$NON-NLS-1$
        CustomToast.makeCustomText(getActivity(), R.string.get_values_error_message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Splits range names by whether the alarm map holds them. For example, names {T1, T2} and map
     * keys {T2} make T2 ALARM and T1 NORMAL. The title shows an alarm if any group contains this
     * node or one of the node names collected from the FleetNode argument, and the search stops at
     * the first hit.
     */
    public final void showRangeAlarms(Map<String, ServerGroup> value) {
        Set<String> rangeNames = getRangeNames();
        Set<String> normalSet = new HashSet<>();
        Set<String> alarmSet = new HashSet<>();

        for (String name : rangeNames) {
            if (value.containsKey(name)) {
                alarmSet.add(name);
            }
            else {
                normalSet.add(name);
            }
        }

        FleetNode fn = (FleetNode) getArguments().getSerializable(FLEET_KEY);
        List<String> children = FleetNodeActivity.collectNodeNames(fn);

        boolean hasAlarm = ServerGroup.anyGroupContains(value.values(), nodeKey);
        for (String child : children) {
            if (hasAlarm) {
                break;
            }
            hasAlarm = ServerGroup.anyGroupContains(value.values(), child);
        }

        ((AttributeAlarmIconView) getView().findViewById(R.id.imageViewTitle)).setAlarm(hasAlarm);
        for (String name : normalSet) {
            table.setRowSeverity(name, Severity.NORMAL);
        }
        for (String name : alarmSet) {
            table.setRowSeverity(name, Severity.ALARM);
        }

        // The icons exist only after the widget is loaded. Names with no matching indicator are
        // skipped.
        if (nodeData != null) {
            for (String name : normalSet) {
                String rangeId = findRangeId(name);
                if (rangeId == null) continue;
                IconStringProvider icon = (IconStringProvider) getView().findViewWithTag(rangeId);
                icon.setInAlarm(false);
                toggleIndicatorRange(icon);
            }
            for (String name : alarmSet) {
                String rangeId = findRangeId(name);
                if (rangeId == null) continue;
                IconStringProvider icon = (IconStringProvider) getView().findViewWithTag(rangeId);
                icon.setInAlarm(true);
                toggleIndicatorRange(icon);
            }
        }
    }

    /**
     * Zero duration reapplies the faded or full look at once, so it stays consistent with the
     * clicked flag after the alarm state changes.
     */
    public final void toggleIndicatorRange(IconStringProvider icon) {
        if (icon.isClicked()) {
            icon.fadeIn(0);
        }
        else {
            icon.fadeOut(0);
        }
    }

    /**
     * Reverse lookup from a row label to an indicator name: it finds each field key carrying that
     * label and returns the first indicator whose attributes contain that key. It returns null
     * before the widget loads or when nothing matches.
     */
    public final String findRangeId(String name) {
        if (nodeData != null) {
            for (Entry<String, String> item : nodeData.getLabels().entrySet()) {
                if (item.getValue().equals(name)) {
                    String key = item.getKey();
                    for (int i = 0; i < nodeData.getItems().size(); i++) {
                        PointTrendQuery indicator = nodeData.getItems().get(i);
                        if (indicator.getAttributes().containsKey(key)) {
                            return indicator.getName();
                        }
                    }
                }
            }
        }
        return null;
    }

    public final FleetNodeActivity getFleetActivity() {
        // Returns null while the fragment is not attached.
        return (FleetNodeActivity) getActivity();
    }

    /**
     * Returns a new set of the distinct row labels, which is empty before the widget loads.
     */
    public final Set<String> getRangeNames() {
        Set<String> result = new HashSet<>();
        if (nodeData != null) {
            result.addAll(nodeData.getLabels().values());
        }
        return result;
    }

    public final Set<Integer> getFunctionIds() {
        Set<Integer> ids = new HashSet<>();
        if (nodeData != null) {
            ids.addAll(nodeData.getSecondaryIds());
        }
        return ids;
    }

    /**
     * Returns the first indicator with this name, or null when there is none.
     */
    public final PointTrendQuery findIndicatorInfo(String name) {
        for (PointTrendQuery indicator : nodeData.getItems()) {
            if (indicator.getName().equals(name)) {
                return indicator;
            }
        }
        return null;
    }

    /**
     * Serves as this page's identity in the listener calls and as the loader id offset.
     */
    public final int getNodeKeyHash() {
        return nodeKey.hashCode();
    }

    /**
     * For example, a hash of 1000 gives 1033 for the widget, 1011 for ranges, 1022 for points,
     * 1044 for indicators and 1055 for the node-exists loader. int addition wraps, so a large hash
     * can produce negative ids, and they still differ from each other.
     */
    public final int loaderId(int id) {
        return id + getNodeKeyHash();
    }

    public final void restartIndicator() {
        // Restarting creates a fresh loader with the current indicatorNames instead of reusing a
        // cached result.
        getLoaderManager().restartLoader(loaderId(44), null, indicatorLoaderCallbacks);
    }

    /**
     * Only HISTORICAL mode starts a task, and a task still RUNNING is left alone. This fragment
     * receives the result through onLoadSuccess or onLoadError.
     */
    public final void startHistoricalTask() {
        BroadcastType layout = FleetNodeActivity.getDownloadMode();
        if (layout == BroadcastType.HISTORICAL && (historicalTask == null || historicalTask.getStatus() != AsyncTask.Status.RUNNING)) {
            historicalTask = new KpiCacheLoadTask(this, getActivity());
            historicalTask.execute();
        }

    }

    /**
     * Marks every row the page needs as TIMEOUT and adds it back to the table. It expects summary
     * to be set and a row to exist for each of its keys.
     */
    public void resetIndicators() {
        for (String key : summary.getSeries().keySet()) {
            TableRow2 row = table.getRow(key);
            row.setMarker(Marker.TIMEOUT);
            table.addRow(row);
        }
    }

    public final void updatePointsView(HistoricalPointsState result) {
        Logger2.tag(TAG);
        Logger2.info("onPointsChanged() HIST " + nodeKey);
        NodeValueCalculator.updateHistoricalRows(indicatorNames, result, table, getString(R.string.point_invalid_indicator));
    }

    /**
     * Rebuilds every non-text indicator row. A row is marked TIMEOUT when the activity's current
     * function/time differs from the last applied historical points.
     */
    public final void updateIndicatorRows(PointTrendState data) {
        for (String indicatorName : indicatorNames) {
            RowType rowType = table.getRowType(indicatorName);
            if (!RowType.TEXT.equals(rowType)) {
                TableRow2 row = createIndicatorRow(indicatorName, data);
                if (row != null) {
                    // melduj timeout dla nieaktualnych wartosci
                    PointTrendGroupRef currentFunctionTime = getFleetActivity().getFunctionAndTime();
                    if (!currentFunctionTime.getPointGroup().equals(lastFunctionTime.getPointGroup()) ||
                            !currentFunctionTime.getGroupId().equals(lastFunctionTime.getGroupId())) {
                        row.setMarker(Marker.TIMEOUT);
                    }
                    ((DashboardListView) table).addRow(row);
                }
            }
        }
    }

    /**
     * Used when the node is disabled: each KPI row is replaced by a plain row showing the raw
     * value with two decimals. The same TIMEOUT rule applies when a point is present.
     */
    public final void updateKpiRows(PointTrendState data) {
        for (String indicatorName : indicatorNames) {
            RowType rowType = table.getRowType(indicatorName);
            if (RowType.KPI.equals(rowType)) {
                ReportRequest point = data.getSeries().get(indicatorName);
                String rowName = data.getLabels().get(indicatorName);
                TableRow2 row = new TableRow2(RowType.STANDARD, indicatorName, rowName);
                row.setKey(indicatorName);
                row.setPrefix(AppUtils.toSuperSubscriptHtml(rowName));
                if (point != null) {
                    row.setUnit(RowValueFormatter.formatUnit(point));
                    row.updateValue(point.getPointType().convert(point.getValue(), 0), point.getTs().getOffset());
                    row.setFormattedValue(RowValueFormatter.format(point, 2));
                    row.setMarker(RowValueFormatter.createMarker(point, data.getPeriod(), data.getSortIndex(), data.getFlags(), data.isLoading()));
                    // melduj timeout dla nieaktualnych wartosci
                    PointTrendGroupRef currentFunctionTime = getFleetActivity().getFunctionAndTime();
                    if (!currentFunctionTime.getPointGroup().equals(lastFunctionTime.getPointGroup()) ||
                            !currentFunctionTime.getGroupId().equals(lastFunctionTime.getGroupId())) {
                        row.setMarker(Marker.TIMEOUT);
                    }
                }
                table.addRow(row);
            }
        }
    }

    public final void dismissProgressDialog() {
        // Cancels the dialog only when one exists and is showing.
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    public void showHistoricalError(Exception exception) {
        dismissProgressDialog();
        LogUtils.logError(TAG, exception, "Error loading historical data"); //$NON-NLS-1$
        // A FileNotFoundException gets the download error text; any other error gets the generic
        // values error.
        if (exception instanceof FileNotFoundException) {
            CustomToast.makeCustomText(getActivity(), R.string.download_error, Toast.LENGTH_SHORT).show();
        }
        else {
            CustomToast.makeCustomText(getActivity(), R.string.get_values_error_message, Toast.LENGTH_SHORT).show();
        }
    }

    public final void initViewModel() {
        // The view model belongs to the activity, so all its pages observe the same download
        // status. Using this fragment as lifecycle owner stops updates once it is destroyed.
        viewModel = ViewModelProviders.of(getActivity()).get(DataViewModel.class);
        viewModel.getDownloadStatus().observe(this, status -> handleViewModelState(status));
    }

    public final void requestHistoricalData() {
        // Passes the current function/time and summary, the set of points this page needs, to the
        // shared view model. Its progress and result come back through handleViewModelState.
        viewModel.init(getActivity().getApplication(), session, getFleetActivity().getFunctionAndTime(), summary);
    }

    /**
     * Every page observing the shared view model receives each status. Only the page the user sees
     * opens a progress dialog.
     */
    private void handleViewModelState(LiveDataDownloadStatus status) {
        DownloadState downloadState = (DownloadState) status.getDownloadState();
        switch (downloadState) {
            case ON_SUCCESS:
                // Points are applied before the export, because startExportTask reads pointsData,
                // which applyPoints sets. Only a page whose points the result holds applies and
                // stores it.
                dismissProgressDialog();
                if (holdsPoints((HistoricalPointsState) status.getResult())) {
                    applyPoints((HistoricalPointsState) status.getResult());
                    startExportTask();
                }
                break;
            case ON_ERROR:
                showHistoricalError(status.getException());
                break;
            case ON_PRE_EXECUTE:
                if (getUserVisibleHint()) {
                    progressDialog = TrendChartUtils.createProgressDialog(getActivity(), R.string.points_downloading, R.string.download_cancel_hint, false, this);
                    progressDialog.show();
                }
                break;
            // A page that has no dialog yet but is visible, for example one turned to during a
            // download, creates the dialog here and shows the current progress.
            case ON_UPDATE:
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.setProgress(status.getProgress());
                }
                else if (getUserVisibleHint()) {
                    progressDialog = TrendChartUtils.createProgressDialog(getActivity(), R.string.points_downloading, R.string.download_cancel_hint, false, this);
                    progressDialog.show();
                    progressDialog.setProgress(status.getProgress());
                }
                break;
            default:
                break;
        }
    }



    /**
     * Fills a mini trend with recent values. In LIVE mode they are always used; in HISTORICAL mode
     * only for the VAL range; in every other case the series is cleared. The baseline is set
     * whenever the point has one.
     */
    public final void addHistoricalPoints(ReportRequest point, IndicatorData data, BroadcastType layout, AggregationType range,
                                     Integer sortIndex, HistoricalPointsContentProviderImpl.CsvRow csvRow) {
        TrendData lineData = (TrendData) data;

        // The window runs in seconds from sortIndex times two back up to now. For example, now =
        // 10,000 and sortIndex = 300 give a start of 9,400, so only non-null values timed from
        // 9,400 through 10,000 are kept.
        long now = System.currentTimeMillis() / 1000;
        long startTime = now - sortIndex * 2;

        Float baseline = point.getArd();
        if (baseline != null) {
            lineData.setArd(baseline);
        }

        if (csvRow != null && (BroadcastType.LIVE.equals(layout) || (BroadcastType.HISTORICAL.equals(layout) && AggregationType.VAL.equals(range)))) {
            List<Double> values = new ArrayList<Double>(csvRow.getValues().size());
            List<Long> timestamps = new ArrayList<Long>(csvRow.getValues().size());

            for (TimedValue column : csvRow.getValues()) {
                Double value = column.getValue();

                if (value != null && startTime <= column.getTime() && column.getTime() <= now) {
                    values.add(value);
                    timestamps.add(column.getTime());
                }
            }
            lineData.setValues(values);
            lineData.setTimestamps(timestamps);
        }
        else {
            lineData.clear();
        }

    }

    public final void populateIndicators(PointTrendState indicatorData) {
        // Delegates the live points to NodeValueCalculator, which updates the table rows.
        NodeValueCalculator.updatePointRows(indicatorData, table);
    }

}
