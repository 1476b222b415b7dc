/*
 * Shows the children of one fleet node as pages of a ViewPager and coordinates the dashboard
 * fragments placed on them. onCreate reads the node name and level from the launch intent, hides
 * the pager and starts a loader. The loader's result supplies the node tree, the page to open and
 * the function-and-time setting. The pager is built only once both that node and the base class
 * settings are present. While resumed, the activity binds the points and alarms services and
 * receives their callbacks; per-page point and alarm id collections arrive through
 * DashboardCallbacks and are merged for download.
 */
package pl.com.tt.android.edsclient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import app.dialog.DownloadModeDialog;
import app.dialog.FunctionTimeDialog;
import app.dialog.KpiChooseDialog;
import app.dialog.ProgressDialogFragment;

import app.model.AccountConfigDto;
import app.model.FleetNodeEntry;
import app.model.PointTrendGroupRef;
import app.model.ServerDto;

import model.AggregationType;
import model.BroadcastType;
import model.ScreenType;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.utils.NotificationUtils;
import pl.com.tt.android.edsclient.model.FleetNode;
import pl.com.tt.android.edsclient.services.AlarmsServiceImpl;
import pl.com.tt.android.edsclient.services.PointsServiceImpl;
import pl.com.tt.edsmobile.dashboard.table.components.DashboardTable;

import dashboard.widgets.CustomToast;
import dashboard.widgets.DashboardCallbacks;
import dashboard.widgets.DashboardContract;

import app.async.LoadTask;
import app.base.ConnectionController;
import app.core.AppConfig;
import app.dashboard.export.TableExportTask;
import app.eds.provider.ModelContentProvider;
import app.eds.provider.ProviderClients;
import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import dagger.android.AndroidInjection;
import app.loaders.LoaderResult;
import app.loaders.NodeInfoLoader;
import logging.Logger2;
import app.model3.SessionData;
import app.report.ReportUtils;
import app.services.SyncController;
import app.services.TrendSyncController;
import app.prefs.PreferenceStore;
import app.sync3.Profile;
import app.listeners.AlarmsListener;
import app.listeners.ErrorListener;
import dialog.TrendPickerDialogFragment;
import fragments.FleetPagerAdapter;

/**
 * Implements the listener interfaces of the dialogs, both service connections, LoadTask and
 * TableExportTask, so each of their callbacks lands on this one activity and shares its fields.
 */
public class FleetNodeActivity extends SettingsBaseActivity implements DashboardCallbacks, ViewPager.OnPageChangeListener,
        ProgressDialogFragment.Listener, PointsServiceImpl.ServiceConnector.ConnectionCallback,
        AlarmsServiceImpl.AlarmsServiceConnection.ConnectionListener, KpiChooseDialog.KpiChooseListener,
        LoadTask.LoadCallback<Void>, AlarmsListener, ErrorListener, FunctionTimeDialog.FunctionTimeListener,
        DownloadModeDialog.DownloadModeListener, TableExportTask.Listener {

    /**
     * Static, so the getter and setter below expose it without an instance. onCreate sets it from
     * saved state or resets it to LIVE, which overwrites any mode an earlier instance left here.
     */
    public static BroadcastType downloadMode;
    /**
     * Group id used for function-and-time, paired with AggregationType.VAL, when the loaded entry
     * lacks an index or a filter.
     */
    public static final Integer DEFAULT_VALUE = 600;

    /**
     * Node whose children are paged; NodeInfoLoader is created with it. It is set from the intent
     * extras and from saved state.
     */
    public String nodeName;
    /**
     * Name of the child page being shown. The loader turns it into initialPage, onPageSelected
     * keeps it current, and getSettingsTitle returns it.
     */
    public String selectedNode;
    /**
     * Read from the extras with -1 when absent; it is added to 10220 to form the loader id.
     */
    public int nodeLevel;
    public FleetNode node;
    public ViewPager pager;
    /**
     * Stays null until the loader finishes; setupPager applies it once, without animation.
     */
    public Integer initialPage;
    public ConnectionController session;
    public PointsServiceImpl.ServiceConnector pointsConnection;
    public AlarmsServiceImpl.AlarmsServiceConnection alarmsConnection;
    public TrendSyncController pointsService;
    public SyncController alarmsService;
    /**
     * Point id collections keyed by page index; onRangesChanged replaces a page's entry and
     * onTypeSelected removes it. getDownloadedIessMap merges all of them.
     */
    public final SparseArray<Collection<String>> pointGroups = new SparseArray<>();
    /**
     * Chosen point group name per page index. An entry for the current page makes the filter menu
     * group visible. It is saved as two parallel lists because a SparseArray cannot be put into a
     * Bundle.
     */
    public final SparseArray<String> pageSelections = new SparseArray<>();
    /**
     * Alarm id collections keyed by page index, merged by getPointIds.
     */
    public final SparseArray<Collection<Integer>> alarmGroups = new SparseArray<>();
    /**
     * Lets onTimeoutError show its toast once; it stays false until onPointsLoaded reports a
     * success.
     */
    public boolean pointsOk = true;
    /**
     * Blocks a second menu action while one is underway; it is set when PointInfoActivity starts
     * and cleared in onResume.
     */
    public boolean actionPending = false;

    /**
     * The extra keys written here must match the ones readIntentExtras reads.
     */
    public static class FleetNodeViewIntent extends Intent {

        public FleetNodeViewIntent(Context ctx, String nodeName, int nodeLevel, String selectedNode) {
            super(ctx, FleetNodeActivity.class);
            putExtra("nodeName", nodeName);
            putExtra("nodeLevel", nodeLevel);
            putExtra("selectedNode", selectedNode);
        }
    }

    /**
     * Created empty in onCreate and filled through addFragment. It is iterated to refresh, to set
     * data or download mode, and to find a fragment by title for export.
     */
    public ArrayList<DashboardContract> fragments;
    /**
     * Title of the fragment whose table is exported; it is saved with the task status when an
     * export is unfinished.
     */
    public String fleetName;
    public PointTrendGroupRef functionAndTime;
    /**
     * downloadTask, kpiTask and screenshotTask are all cancelled in cancelTasks on pause or on a
     * license error.
     */
    public LoadTask<Void> downloadTask;
    public LoadTask<Void> kpiTask;
    public TableExportTask screenshotTask;
    public PreferenceStore settings2;
    /**
     * Static and filled only when a level-1 node loads. Every loadData branch writes its values
     * for each name in it.
     */
    public static List<String> nodeNames;
    /**
     * Set by onKpiChosen and passed to setFlags under load id 0.
     */
    public boolean forceDownload = false;

    public final LoaderManager.LoaderCallbacks<LoaderResult<FleetNodeEntry>> loaderCallbacks = new LoaderManager.LoaderCallbacks<LoaderResult<FleetNodeEntry>>() {
        @Override
        public Loader<LoaderResult<FleetNodeEntry>> onCreateLoader(int id, Bundle args) {
            // The loader works from the nodeName held when it is created.
            return new NodeInfoLoader(getApplicationContext(), nodeName);
        }

        //Wczytywanie danych o filtrze ustawianiu do danej wartości z loadera!
        @Override
        public void onLoadFinished(Loader<LoaderResult<FleetNodeEntry>> loader, LoaderResult<FleetNodeEntry> result) {
            // On failure node stays null. The pager is then not built and onPrepareOptionsMenu
            // hides the filter group.
            if (result.hasException()) {
                showLoadError(result.getException());
            } else {
                FleetNodeEntry entry = result.getValue();
                node = entry.getNode();
                // The index of the previously selected child becomes the page setupPager opens.
                initialPage = node.indexOfChild(selectedNode);
                // Only a level-1 node refreshes the static list; loading any other level keeps the
                // list from before.
                if (node.getLevel() == 1) {
                    nodeNames = collectNodeNames(node);
                }
                // A value restored from saved state is kept. Otherwise the entry's filter and
                // index are used only if both are present, else VAL with group id 600.
                if (functionAndTime == null) {
                    functionAndTime = new PointTrendGroupRef();
                    if (entry.getIndex() != null && entry.getFilter() != null) {
                        functionAndTime.setPointGroup(entry.getFilter());
                        functionAndTime.setGroupId(entry.getIndex());
                    } else {
                        functionAndTime.setPointGroup(AggregationType.VAL);
                        functionAndTime.setGroupId(DEFAULT_VALUE);
                    }
                }

                // The pager needs both node and settings. Whichever arrives second, here or in
                // onSettingsLoaded, builds it, and the adapter check stops a second load from
                // building it again.
                if (settings != null && pager.getAdapter() == null) {
                    setupPager();
                }

                // Menu visibility depends on node, so the menu is rebuilt now that it is set.
                invalidateOptionsMenu();
            }
        }

        @Override
        public void onLoaderReset(Loader<LoaderResult<FleetNodeEntry>> loader) {
        }
    };

    /**
     * Walks the tree depth-first and lists each descendant before its own children, leaving out
     * the root. A root with children A (child A1) and B gives [A, A1, B].
     */
    public static List<String> collectNodeNames(FleetNode node) {
        List<String> result = new ArrayList<>();
        for (FleetNode currentNode : node.getChildren()) {
            result.add(currentNode.getName());
            result.addAll(collectNodeNames(currentNode));
        }
        return result;
    }

    public static BroadcastType getDownloadMode() {
        return downloadMode;
    }

    public static void setDownloadMode(BroadcastType mode) {
        downloadMode = mode;
    }

    @Override
    public ConnectionController getAccountService() {
        return session;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // dagger.android expects injection before super.onCreate in an activity.
        AndroidInjection.inject(this);

        setContentView(R.layout.activity_fleet_node);

        super.onCreate(savedInstanceState);

        readIntentExtras();

        final boolean hasState = savedInstanceState != null;

        if (hasState && savedInstanceState.containsKey("SELECTED_FUNCTION_AND_TIME")) {
            functionAndTime = (PointTrendGroupRef) savedInstanceState.getSerializable("SELECTED_FUNCTION_AND_TIME");
        }

        // The name stored by onSaveInstanceState is turned back into the enum; without saved state
        // the mode is reset to LIVE.
        if (hasState && savedInstanceState.containsKey("DOWNLOAD_MODE_KEY")) {
            downloadMode = BroadcastType.valueOf(savedInstanceState.getString("DOWNLOAD_MODE_KEY"));
        } else {
            downloadMode = BroadcastType.LIVE;
        }

        fragments = new ArrayList<>();

        readIntentExtras();

        pager = findViewById(R.id.pager);
        pager.addOnPageChangeListener(this);
        // The pager stays hidden, with the loading indicator showing, until setupPager runs.
        pager.setVisibility(View.GONE);
        // The loader id depends on the level: level 2 gives 10222, and a missing level (-1) gives
        // 10219. initLoader reuses a loader with the same id across recreation and delivers its
        // last result again.
        getSupportLoaderManager().initLoader(nodeLevel + 10220, null, loaderCallbacks);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_fleet_node, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The name is null when the current page has no selection. The first logged server is
        // used, so at least one must exist or iterator().next() throws.
        final String pointGroupName = pageSelections.get(pager.getCurrentItem());
        final AccountConfigDto account = session.getLoggedConfiguration().getAccountConfig();
        final ServerDto server = session.getLoggedServers().iterator().next();
        switch (item.getItemId()) {
            case R.id.action_filter_kpi:
                // The menu item still reports it as handled while another action is pending.
                if (!actionPending) {
                    addPointsToGroup(account.getId(), server, pointGroupName);
                }
                return true;
            case R.id.action_historical_kpi:
                final TrendPickerDialogFragment dialog = TrendPickerDialogFragment.newInstance(pointGroupName, server, account);
                dialog.show(getSupportFragmentManager(), "TREND_PICKER_DIALOG_TAG");
                return true;
            case R.id.action_parameter_settings:
                Intent intent = new PointInfoActivity.PointInfoIntent(this, pointGroupName, server, downloadMode);
                if (!actionPending) {
                    actionPending = true;
                    startActivity(intent);
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The group is shown only when the current page has a selection and the node has loaded.
        boolean filterMenuItemSet = pageSelections.get(pager.getCurrentItem()) != null;

        if (node == null) {
            filterMenuItemSet = false;
        }

        menu.setGroupVisible(R.id.menuItems1, filterMenuItemSet);

        // Items that depend on settings are set only once settings have loaded; the group items
        // below depend only on AppConfig.
        if (settings != null) {
            menu.findItem(R.id.action_settings).setVisible(settings.getIsKPIModeAllowed());
            menu.findItem(R.id.action_send_stats).setVisible(AppConfig.isGenerateDashboardStatistics());
            menu.findItem(R.id.action_filter_kpi).setVisible(AppConfig.isUsePointsGroup() && filterMenuItemSet);
        }
        menu.findItem(R.id.action_show_groups).setVisible(AppConfig.isUsePointsGroup());
        menu.findItem(R.id.action_edit_groups).setVisible(AppConfig.isUsePointsGroup());

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        invalidateOptionsMenu();
        // Keeps selectedNode in step with the pager so saved state and the settings title follow
        // the visible page.
        selectedNode = node.getChild(position).getName();
    }

    @Override
    public void onRestart() {
        nodeName = null;
        super.onRestart();
    }

    @Override
    public void onPause() {
        // Background work stops before the dialog goes and the services are released, so no task
        // callback lands after the pause.
        cancelTasks();
        dismissProgressDialog();
        unbindServices();
        unregisterServiceListeners();
        super.onPause();
    }

    /**
     * Hands this activity back to each connected service with the calls below, the counterpart to
     * what onConnected does with it.
     */
    public final void unregisterServiceListeners() {
        if (pointsService != null) {
            pointsService.canSyncTrend(this);
        }
        if (alarmsService != null) {
            alarmsService.canSync(this);
        }
    }

    @Override
    public void onConnected(TrendSyncController service) {
        Logger2.tag("FleetNodeActivity");
        Logger2.debug("Points service connected");
        pointsService = service;
        service.canRetryTrend(this);
    }

    @Override
    public void onConnected(SyncController service) {
        Logger2.tag("FleetNodeActivity");
        Logger2.debug("Alarms service connected");
        alarmsService = service;
        service.canRetry(this);
    }

    public final void cancelTasks() {
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
        if (kpiTask != null) {
            kpiTask.cancel(true);
        }
        if (screenshotTask != null) {
            screenshotTask.cancel(true);
        }
    }

    /**
     * Connections are created lazily in bindServices and reused across pause and resume.
     */
    public final void unbindServices() {
        if (pointsConnection != null) {
            unbindService(pointsConnection);
        }
        if (alarmsConnection != null) {
            unbindService(alarmsConnection);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        actionPending = false;
        bindServices();
    }

    /**
     * Runs on each onResume. BIND_AUTO_CREATE creates the service if needed, and the connection
     * objects then report back through onConnected.
     */
    public final void bindServices() {
        Intent pointsIntent = new Intent(this, PointsServiceImpl.class);
        if (pointsConnection == null) {
            pointsConnection = new PointsServiceImpl.ServiceConnector(this);
        }
        bindService(pointsIntent, pointsConnection, Context.BIND_AUTO_CREATE);

        Intent alarmsIntent = new Intent(this, AlarmsServiceImpl.class);
        if (alarmsConnection == null) {
            alarmsConnection = new AlarmsServiceImpl.AlarmsServiceConnection(this);
        }
        bindService(alarmsIntent, alarmsConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Flattens the sparse array into parallel lists at matching positions: {0:"A", 2:"B"}
        // becomes keys [0, 2] and values ["A", "B"].
        final ArrayList<Integer> keysList = new ArrayList<>(pageSelections.size());
        final ArrayList<String> valuesList = new ArrayList<>(pageSelections.size());
        for (int i = 0; i < pageSelections.size(); i++) {
            keysList.add(pageSelections.keyAt(i));
            valuesList.add(pageSelections.valueAt(i));
        }

        outState.putIntegerArrayList("keys", new ArrayList<>(keysList));
        outState.putStringArrayList("values", new ArrayList<>(valuesList));
        outState.putString("NODE_NAME_KEY", nodeName);
        outState.putString("NODE_SELECTED_KEY", selectedNode);
        outState.putInt("NODE_LEVEL_KEY", nodeLevel);
        outState.putSerializable("SELECTED_FUNCTION_AND_TIME", functionAndTime);
        if (downloadMode != null) {
            outState.putString("DOWNLOAD_MODE_KEY", downloadMode.name());
        }
        // The status is stored only for an unfinished export; that key alone tells
        // onRestoreInstanceState to start the export again.
        if (screenshotTask != null && !AsyncTask.Status.FINISHED.equals(screenshotTask.getStatus())) {
            outState.putSerializable("ASYNC_DASHBOARD_STATUS", screenshotTask.getStatus());
            outState.putString("FLEET_NAME_FOR_SCREENSHOT_KEY", fleetName);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Both lists are read without null checks because onSaveInstanceState writes them on every
        // save.
        final ArrayList<Integer> keysList = savedInstanceState.getIntegerArrayList("keys");
        final ArrayList<String> values = savedInstanceState.getStringArrayList("values");

        for (int i = 0; i < keysList.size(); i++) {
            pageSelections.put(keysList.get(i), values.get(i));
        }

        nodeLevel = savedInstanceState.getInt("NODE_LEVEL_KEY");
        nodeName = savedInstanceState.getString("NODE_NAME_KEY");
        selectedNode = savedInstanceState.getString("NODE_SELECTED_KEY");

        // A screenshot task was running before the state was saved, start it again
        if (savedInstanceState.containsKey("ASYNC_DASHBOARD_STATUS")) {
            fleetName = savedInstanceState.getString("FLEET_NAME_FOR_SCREENSHOT_KEY");
            showScreenshotDialog();
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Counterpart of the loader callback: it builds the pager if the node arrived first.
     */
    @Override
    public void onSettingsLoaded() {
        if (node != null && pager.getAdapter() == null) {
            setupPager();
        }
        invalidateOptionsMenu();
    }

    /**
     * Requires both node and settings to be set; the adapter receives the historical-mode flag
     * from settings.
     */
    public final void setupPager() {
        FleetPagerAdapter adapter = new FleetPagerAdapter(getSupportFragmentManager(), node, settings.getIsHistoricalModeAllowed());
        pager.setAdapter(adapter);
        pager.setVisibility(View.VISIBLE);
        findViewById(R.id.loadingIndicator).setVisibility(View.GONE);
        if (initialPage != null) {
            pager.setCurrentItem(initialPage, false);
        }
    }

    @Override
    public void onRangesChanged(int index, Collection<String> sets) {
        pointGroups.put(index, sets);
    }

    @Override
    public void onTypeSelected(int index) {
        Logger2.tag("FleetNodeActivity");
        Logger2.debug("Remove points to download");
        pointGroups.remove(index);
    }

    @Override
    public void onIdsChanged(int index, Collection<Integer> newIds) {
        alarmGroups.put(index, newIds);
    }

    @Override
    public void onIdSelected(int index) {
        Logger2.tag("FleetNodeActivity");
        Logger2.debug("Remove tg alarms to download");
        alarmGroups.remove(index);
    }

    /**
     * Opens another instance of this activity for the given node with request code 505;
     * onActivityResult only passes results to the base class.
     */
    @Override
    public void onAlarmSet(String nodeName, int nodeLevel, String selectedNode) {
        startActivityForResult(new FleetNodeViewIntent(this, nodeName, nodeLevel, selectedNode), 505);
    }

    /**
     * Stores the group for the current page and rebuilds the menu so the filter items can appear.
     */
    @Override
    public void onNameChanged(String pointGroup) {
        pageSelections.put(pager.getCurrentItem(), pointGroup);
        invalidateOptionsMenu();
    }

    @Override
    public void onPointsLoaded(ServerDto server, Profile profile) {
        Logger2.tag("FleetNodeActivity");
        Logger2.debug("Points download - success");
        NotificationUtils.cancelConnectionErrorNotification(getApplicationContext());
        pointsOk = true;
    }

    @Override
    public void onDownloadError(Exception error) {
        Logger2.tag("FleetNodeActivity");
        Logger2.error("Download points failed");
        Logger2.tag("FleetNodeActivity");
        Logger2.exception(error);
        // The refresh is posted to the UI thread because it touches the fragments.
        runOnUiThread(this::refreshFragments);
    }

    @Override
    public void onError(Exception error) {
        Logger2.tag("FleetNodeActivity");
        Logger2.error("Download alarms failed");
        Logger2.tag("FleetNodeActivity");
        Logger2.exception(error);
        CustomToast.makeText(this, R.string.alarms_load_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onApiError(ConnectionException error) {
        Logger2.tag("FleetNodeActivity");
        Logger2.error("onConnectionError");
        Logger2.tag("FleetNodeActivity");
        Logger2.exception(error);
        // Two separate posts, run in order: the error toast first, then the dialog dismissal.
        runOnUiThread(() -> showConnectionError(error));
        runOnUiThread(this::dismissProgressDialog);
    }

    @Override
    public void onTimeoutError(WebServiceException error) {
        Logger2.tag("FleetNodeActivity");
        Logger2.error("onWebServiceException");
        Logger2.tag("FleetNodeActivity");
        Logger2.exception(error);
        dismissProgressDialog();
        if (pointsOk) {
            pointsOk = false;
            runOnUiThread(this::showErrorToast);
        }
    }

    @Override
    public void onIoError(LicenseException error) {
        Logger2.tag("FleetNodeActivity");
        Logger2.error("onLicenseException");
        Logger2.tag("FleetNodeActivity");
        Logger2.exception(error);
        // A license error stops tasks, the dialog and service listeners before the base class
        // handles it.
        cancelTasks();
        dismissProgressDialog();
        unregisterServiceListeners();
        super.onIoError(error);
    }

    @Override
    public String getSettingsTitle() {
        return selectedNode;
    }

    @Override
    public void showResult(SessionData result) {
        Logger2.tag("FleetNodeActivity");
        Logger2.debug("Generate dashboard screenshot - success");
        // Clearing the task means a later state save no longer records an export as pending.
        screenshotTask = null;
        dismissProgressDialog();
        Intent view = ReportUtils.createReportShareIntent(result, this);
        startActivity(Intent.createChooser(view, getString(R.string.skinExportNews)));
    }

    @Override
    public void showLoading() {
        showProgressDialog(R.string.async_load_task_title);
    }

    @Override
    public void showError(Exception e) {
        Logger2.tag("FleetNodeActivity");
        Logger2.error("Generate screenshot failure");
        Logger2.tag("FleetNodeActivity");
        Logger2.exception(e);
        dismissProgressDialog();
        CustomToast.makeText(this, R.string.async_load_task_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showNoResult() {
        Logger2.tag("FleetNodeActivity");
        Logger2.debug("Generate dashboard screenshot - cancelled");
        dismissProgressDialog();
    }

    /**
     * Finds the dialog by tag and does nothing when none is shown.
     */
    public final void dismissProgressDialog() {
        DialogFragment progress = (DialogFragment) getSupportFragmentManager().findFragmentByTag("PROGRESS_DIALOG_TAG");
        if (progress != null) {
            progress.dismiss();
        }
    }

    private void showConnectionError(ConnectionException e) {
        if (e.getCause() instanceof SocketTimeoutException) {
            CustomToast.makeText(FleetNodeActivity.this, R.string.connection_refused_error, Toast.LENGTH_LONG).show();
        } else {
            CustomToast.makeText(FleetNodeActivity.this, R.string.connection_failed_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void showErrorToast() {
        CustomToast.makeText(this, R.string.web_service_error, Toast.LENGTH_SHORT).show();
    }

    private void refreshFragments() {
        for (DashboardContract fragment : fragments) {
            fragment.refresh();
        }
    }

    public final void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            nodeName = extras.getString("nodeName");
            // nodeLevel falls back to -1 when the extra is absent.
            nodeLevel = extras.getInt("nodeLevel", -1);
            selectedNode = extras.getString("selectedNode");
        }
    }

    @Override
    public void onKpiChosen(String[] ids, boolean force) {
        // Stores the flag for loadData, then runs load id 0 on a new LoadTask with this activity
        // as callback.
        forceDownload = force;
        downloadTask = new LoadTask<>(this, this, 0);
        downloadTask.execute();
    }

    /**
     * A new fragment is built on every call but shown only when none with the tag exists, so
     * repeated calls leave a single dialog.
     */
    public final void showProgressDialog(int message) {
        final DialogFragment fragment = ProgressDialogFragment.newInstance(R.string.loading, message, true);
        if (getSupportFragmentManager().findFragmentByTag("PROGRESS_DIALOG_TAG") == null) {
            fragment.show(getSupportFragmentManager(), "PROGRESS_DIALOG_TAG");
        }
    }

    @Override
    public void onNameSelected(String newFleetName) {
        Logger2.tag("FleetNodeActivity");
        Logger2.debug("Send dashboard news clicked, fleet name - %s", newFleetName);
        fleetName = newFleetName;
        showScreenshotDialog();
    }

    /**
     * Collects the rows of the fragment titled fleetName and the root view, then runs
     * TableExportTask. Its outcome returns through showResult, showError or showNoResult.
     */
    public final void showScreenshotDialog() {
        List<DashboardTable.TableRow2> rows = getDashboardTables();
        View rootView = findViewById(android.R.id.content).getRootView();
        screenshotTask = new TableExportTask(fleetName, rows, downloadMode, rootView, true, this);
        screenshotTask.execute();
    }

    /**
     * Linear search by title. It throws UnsupportedOperationException when no fragment's title
     * equals fleetName.
     */
    public final List<DashboardTable.TableRow2> getDashboardTables() {
        for (DashboardContract fragment : fragments) {
            if (fragment.getTitle().equals(fleetName)) {
                return fragment.getTableItems();
            }
        }
        throw new UnsupportedOperationException("Nie ma połączenia z fragmentem o nazwie floty: " + fleetName);
    }

    @Override
    public void onStateChanged(String pointGroup, boolean filtered) {
        // Lists only the direct children of the loaded node, so node must be set.
        final List<FleetNode> children = node.getChildren();
        final List<String> childrenNames = new ArrayList<>();
        for (FleetNode child : children) {
            childrenNames.add(child.getName());
        }
        KpiChooseDialog.newInstance(childrenNames, filtered).show(getSupportFragmentManager(), "dialog");
    }

    public PointTrendGroupRef getFunctionAndTime() {
        return functionAndTime;
    }

    @Override
    public void onProgressCancelled() {
    }

    @Override
    public void onLoadStarted(int loadId) {
    }

    @Override
    public void onLoadFailed(int loadId) {
    }

    @Override
    public void onLoadException(Exception e, int loadId) {
        // Only ids 0 and 4 are reported; a failure under any other id produces no log and no toast
        // here.
        if (loadId == 0) {
            if (DebugFlags.strictModeEnabled) {
                Logger2.tag("FleetNodeActivity");
                Logger2.error("Change mode kpi failed");
                Logger2.tag("FleetNodeActivity");
                Logger2.exception(e);
            }

            CustomToast.makeText(this, R.string.load_failed, Toast.LENGTH_SHORT).show();
        } else if (loadId == 4) {
            Logger2.tag("FleetNodeActivity");
            Logger2.error("Error while changing historical mode function and time");
            Logger2.tag("FleetNodeActivity");
            Logger2.exception(e);
            CustomToast.makeText(this, R.string.functionTimeUpdateError, Toast.LENGTH_SHORT).show();
        }
    }

    // Load ids: 0 - KPI download, 4 - function and time change, 10330 - download mode change
    @Override
    public Void loadData(ProviderClients clients, int loadId) {
        // Runs inside LoadTask with its provider clients. Each branch writes to the provider for
        // every name in nodeNames, so a level-1 node must have loaded. For id 4 the group id is
        // saved before the point group.
        ModelContentProvider provider = clients.getModelProvider();
        if (loadId == 0) {
            provider.setFlags(nodeNames.toArray(new String[nodeNames.size()]), forceDownload);
        }
        if (loadId == 4) {
            provider.saveHistoricalTime(functionAndTime.getGroupId(), nodeNames.toArray(new String[nodeNames.size()]));
            provider.saveHistoricalFunction(functionAndTime.getPointGroup(), nodeNames.toArray(new String[nodeNames.size()]));
        }

        if (loadId == 10330) {
            provider.saveDownloadMode(downloadMode, nodeNames.toArray(new String[nodeNames.size()]));
        }

        return null;
    }

    @Override
    public void onLoadFailed(Exception e) {
        Logger2.tag("FleetNodeActivity");
        Logger2.error("On function and time changed error");
        Logger2.tag("FleetNodeActivity");
        Logger2.exception(e);
        showFunctionTimeError(e);
    }

    @Override
    public void onLoadSucceeded(Void result, int loadId) {
        // Only a download mode change acts on success: the current static mode is pushed into each
        // fragment through setPanel, working over an array copy of the list.
        if (loadId == 10330) {
            DashboardContract[] contracts = fragments.toArray(new DashboardContract[fragments.size()]);
            for (int i = 0; i < contracts.length; i++) {
                DashboardContract dashboardContract = contracts[i];
                dashboardContract.setPanel(downloadMode);
            }
        }
    }

    public final void showFunctionTimeError(Exception e) {
        Logger2.tag("FleetNodeActivity");
        Logger2.error("Error while changing historical mode function and time!");
        Logger2.tag("FleetNodeActivity");
        Logger2.exception(e);
        CustomToast.makeText(this, R.string.functionTimeUpdateError, Toast.LENGTH_SHORT).show();
    }

    public void setFunctionAndTime(PointTrendGroupRef functionAndTime) {
        this.functionAndTime = functionAndTime;
    }

    @Override
    public void onFunctionTimeSelected(PointTrendGroupRef functionTime) {
        Logger2.tag("FleetNodeActivity");
        Logger2.debug("On function and time change");
        // Fragments get the new value at once, without waiting for the save; a failed save is
        // reported through onLoadException with id 4.
        functionAndTime = functionTime;
        kpiTask = new LoadTask<>(this, this, 4);
        kpiTask.execute();
        for (DashboardContract fragment : fragments) {
            fragment.setData(functionAndTime);
        }
    }

    @Override
    public void onDownloadModeChanged(BroadcastType mode, String pointGroup) {
        Logger2.tag("FleetNodeActivity");
        Logger2.debug("Change download mode");
        // The static mode is set before the task starts so loadData under id 10330 writes the new
        // value; onLoadSucceeded then updates the fragments.
        downloadMode = mode;
        LoadTask<Void> dmTask = new LoadTask<>(this.getApplication(), this, 10330);
        dmTask.execute();
    }

    @Override
    public ScreenType getScreenType() {
        return ScreenType.FLEET;
    }

    public void addFragment(DashboardContract fragment) {
        this.fragments.add(fragment);
    }

    public void removeFragment(DashboardContract fragment) {
        this.fragments.remove(fragment);
    }

    @Override
    public void onPointAdded(String pointId) {
        Logger2.tag("FleetNodeActivity");
        Logger2.debug("Add point %s to group - success", pointId);
        super.onPointAdded(pointId);
        invalidateOptionsMenu();
    }

    @Override
    public Set<String> getNames() {
        return Collections.emptySet();
    }

    @Override
    public Map<ServerDto, Set<String>> getDownloadedIessMap() {
        // Merges the point ids of all pages under the first logged server, and the HashSet drops
        // duplicates. Pages {a,b} and {b,c} give {server: {a,b,c}}.
        final ServerDto server = session.getLoggedServers().iterator().next();
        final Map<ServerDto, Set<String>> result = new HashMap<>();
        final Set<String> pointsList = new HashSet<>();
        for (int i = 0; i < pointGroups.size(); i++) {
            pointsList.addAll(pointGroups.valueAt(i));
        }
        result.put(server, pointsList);
        return result;
    }

    @Override
    public Set<Integer> getPointIds() {
        // Union of every page's alarm ids, with duplicates dropped by the set.
        final Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < alarmGroups.size(); i++) {
            final Collection<Integer> current = alarmGroups.valueAt(i);
            ids.addAll(current);
        }
        return ids;
    }

    @Override
    public List<Integer> getEventIds() {
        // Returns the tg list of the child shown on the current page; node must be loaded.
        int currentItem = pager.getCurrentItem();
        FleetNode child = (FleetNode) node.getChild(currentItem);
        return child.getTg();
    }

    @Override
    public PreferenceStore getPreferences() {
        return this.settings2;
    }
}
