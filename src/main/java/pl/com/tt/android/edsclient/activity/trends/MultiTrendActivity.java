/*
 * Shows trend charts for a set of points grouped by server and switches between a live mode and a
 * historical mode. Callers launch it through MultiTrendIntent, which packs the server-to-points
 * map, the request models, the optional time range and the trend type into extras. onResume binds
 * MultiTrendsServiceImpl, and TrendServiceConnection starts the live feed or the historical
 * request once the binding is delivered. onPause stops both and unbinds. Results from the service,
 * the dialogs, the export task and the delete tasks come back through the implemented listener
 * interfaces, which move the progress dialogs, the pending time range and the mode. A back press
 * only shows the delete-tables dialog; the delete callbacks finish the activity.
 */
package pl.com.tt.android.edsclient.activity.trends;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import dashboard.ImageController;
import dashboard.ShakeDetector;
import app.core.AppConfig;
import app.base.ConnectionController;
import app.cycle.PointCoordinates;
import app.dialog.BitPickerDialogFragment;
import app.dialog.ChartTypeDialogFragment;
import app.dialog.DeleteTablesDialogFragment;
import app.dialog.ProgressDialogFragment;
import app.dialog.ProgressHorizontalDialogFragment;
import download.PointDownloadResult;
import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import app.dashboard.export.MultiTrendCallback;
import app.dashboard.export.MultiTrendExportTask;
import app.trend.model.PointGroupValueTable;
import dagger.android.AndroidInjection;
import listener.TrendDownloadListener;
import logging.Logger;
import app.model.AccountConfigDto;
import app.model.PointTrendGroupFunctionDto;
import app.model.PointTrendInfoDto;
import app.model.ServerDto;
import app.placeholder.PointType;
import app.prefs.PreferenceStore;
import app.api.ReportRequest;
import app.services.TabularTrendsView;
import app.trend.task.TrendTaskListener;
import app.model3.ReportDetails;
import app.sync3.Slots;
import app.points.task.PointsUpdateTask;
import app.points.task.RemovePointsTask;
import trend.CycleTrendKind;
import trend.PointTrendKind;
import model.AggregationType;
import model.BroadcastType;
import model.ScreenType;
import model.TrendType;
import app.report.AppUtils;
import app.report.LogUtils;
import app.report.ReportUtils;
import app.report.TrendChartUtils;
import dashboard.widgets.CustomToast;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.activity.BaseActivity;
import pl.com.tt.android.edsclient.activity.HistTimeRangeDialogActivity;
import pl.com.tt.android.edsclient.components.dialog.LiveTimeRangeDialogFragment;
import pl.com.tt.android.edsclient.components.dialog.MultiTrendSettingsDialogFragment;
import pl.com.tt.android.edsclient.components.trends.TabularRequestModel;
import pl.com.tt.android.edsclient.components.utils.NotificationUtils;
import pl.com.tt.android.edsclient.fragment.MultiTrendFragment;
import pl.com.tt.android.edsclient.services.MultiTrendsServiceImpl;

/**
 * Holds the state that the service connection, the menu and the callbacks share. The main fields
 * are mode, the pending range in fromTimestamp and tillTimestamp, bit, and the two point maps.
 */
public class MultiTrendActivity extends BaseActivity implements MultiTrendFragment.MultiTrendListener,
        RemovePointsTask.RemovePointsCallback, TrendDownloadListener,
        ProgressHorizontalDialogFragment.ProgressHorizontalDialogListener,
        ChartTypeDialogFragment.ChartTypeDialogListener,
        DeleteTablesDialogFragment.DeleteTablesListener,
        LiveTimeRangeDialogFragment.OnLiveTimeRangeDialogListener, MultiTrendCallback, PointsUpdateTask.Listener,
        BitPickerDialogFragment.OnBitPickedListener, ShakeDetector.ShakeListener {

    /**
     * The first five keys are used only in onSaveInstanceState and onRestoreInstanceState. The
     * others name intent extras, and some of them are also written to the saved-state bundle.
     */
    private static final String MODE_KEY = "MODE_KEY";
    private static final String BIT_KEY = "BIT_KEY";
    private static final String LAST_FROM_KEY = "LAST_FROM_KEY";
    private static final String LAST_TILL_KEY = "LAST_TILL_KEY";
    private static final String BACK_PRESSED_KEY = "BACK_PRESSED_KEY";
    private static final String ASYNC_STATISTICS_STATUS_KEY = "ASYNC_STATISTICS_STATUS_KEY";
    private static final String GROUP_ID_KEY = "GROUP_ID_KEY";
    /**
     * These two extras are public, so other classes can read the trend type and the
     * server-to-points map from an intent built here.
     */
    public static final String TYPE_KEY = "TYPE_KEY";
    public static final String IESSES_BY_SERVER_KEY = "IESSES_BY_SERVER_KEY";
    /**
     * readArguments switches to HISTORICAL only when both of these extras are present.
     * finishWithResult reuses the same keys for the selected range it returns.
     */
    private static final String TS_FROM_KEY = "TS_FROM_KEY";
    private static final String TS_TILL_KEY = "TS_TILL_KEY";
    private static final String TABULAR_REQUEST_MODEL_KEY = "tabular_request_model_key";
    private static final String TABULAR_STEP_KEY = "tabular_step_key";
    private static final String FORCE_VALUE_FUNC_ONLY = "FORCE_VALUE_FUNC_ONLY";

    /**
     * Matched in onActivityResult to pick out the result of HistTimeRangeDialogActivity.
     */
    private static final int CHOOSE_RANGE_REQUEST_CODE = 334;
    /**
     * Fragments and dialogs are looked up again by these tags through findFragmentByTag, so
     * dismissDialog and getTrendFragment rely on each tag being shown under exactly this name.
     */
    private static final String TREND_FRAGMENT_TAG = "trend_fragment_tag";
    private static final String PROGRESS_HORIZONTAL_DIALOG_TAG = "PROGRESS_HORIZONTAL_DIALOG_TAG";
    private static final String PROGRESS_DIALOG_TAG = "PROGRESS_DIALOG_TAG";
    private static final String TREND_BIT_DIALOG_TAG = "TREND_BIT_DIALOG_TAG";
    private static final String CHART_TYPE_DIALOG_TAG = "CHART_TYPE_DIALOG_TAG";
    private static final String LIVE_TIME_RANGE_DIALOG_TAG = "LIVE_TIME_RANGE_DIALOG_TAG";
    private static final String DELETE_TABLES_DIALOG_TAG = "DELETE_TABLES_DIALOG_TAG";
    private static final String SETTINGS_DIALOG_TAG = "SETTINGS_DIALOG_TAG";

    /**
     * Grupa trendów z której rysowane są wybrane IESS-y
     */
    public long groupId;

    /**
     * Created only in registerSensor, which runs only for trend types that require a sensor.
     * onDestroy unregisters it under the same condition.
     */
    public ShakeDetector orientationListener;

    /**
     * Obiekt usługi używanej do pobierania trendów
     */
    public TabularTrendsView trendService;
    /**
     * readArguments dereferences this to get the account configuration, so it must be set before
     * that call. It is also what getAccountService returns.
     */
    public ConnectionController dataProvider;

    /**
     * Exposed through getPreferences and not read anywhere else here.
     */
    public PreferenceStore cacheStore;
    /**
     * Filled in readArguments from the logged configuration. isSingleSource reads isGenericMode
     * from it.
     */
    public AccountConfigDto settingsStore;
    /**
     * Rebuilt as a new list on every readArguments call, filled by restoreRequestModels and sent
     * with every historical request. Each point name has gone through stripPlusSuffix.
     */
    public List<TabularRequestModel> requestModels;

    /**
     * Starts non-null. bindTrendService still recreates it if it has been cleared.
     */
    public TrendServiceConnection serviceConnection = new TrendServiceConnection();
    /**
     * Taken from getLastCustomNonConfigurationInstance when available, so the same listener object
     * survives a configuration change. It is handed to the service in attach.
     */
    public TrendTaskListener retainedState;
    /**
     * Kept only so onSaveInstanceState can tell whether an export is still running and mark it for
     * a restart after recreation.
     */
    public MultiTrendExportTask statisticsTask;

    /**
     * Mapa serwerów i wybranych IESS-ów
     */
    public HashMap<ServerDto, Set<String>> iessesByServer;

    /**
     * Znacznik aktualnego trybu wyświetlanie wykresu
     */
    public BroadcastType mode = BroadcastType.LIVE;

    /**
     * Both values are in milliseconds. When both are non-null, a historical request is pending,
     * and onServiceConnected issues it. clearTimeRange sets both back to null.
     */
    public Long fromTimestamp;
    public Long tillTimestamp;
    /**
     * Stays -1 when the intent was not built by the tabular constructor. downloadHistoricalTrends
     * divides it by 1000, and -1 / 1000 truncates to 0 in Java long division.
     */
    public Long tabularStep;
    /**
     * Stays null until the first packed point sets a default or the user picks a bit. It is saved
     * only when non-null, so a restored null still means that no bit has been chosen.
     */
    public Integer bit;
    /**
     * Set only by onBackPressed. When true, the delete callbacks finish the activity, and onPause
     * skips the points update task.
     */
    public boolean backPressed = false;
    /**
     * Read from the extras, then overridden by saved state. onPointsInfoLoaded consults it to
     * force the VAL function.
     */
    public boolean forceValueFuncOnly;
    /**
     * Whole-map replacement happens in setGroupedPoints. getSelectedSeries drops every point
     * listed here for its server.
     */
    public HashMap<ServerDto, List<String>> excludedPoints = new HashMap<>();
    public TrendType trendType;

    /**
     * Both constructors require a non-empty point set and a trend type, and both fill in the
     * server map and the request models. The receiving activity can therefore read either one
     * whatever path built the intent.
     */
    public static class MultiTrendIntent extends Intent {
        /**
         * Tworzenie intencji dla trendów na żądanie
         */
        public MultiTrendIntent(Long groupId, TrendType trendType, Long fromDate, Long tillDate, Context context,
                                HashMap<ServerDto, Set<String>> iessesByServer, boolean priorityMode) {
            // The group id is optional. The range extras are written only when given, and a range
            // with only one end present still leaves readArguments in live mode.
            super(context, MultiTrendActivity.class);
            if (groupId != null)
                this.putExtra(GROUP_ID_KEY, groupId);

            if (iessesByServer.size() == 0)
                throw new IllegalArgumentException("Nie podano iessów do rysowania trendów");

            if (trendType == null)
                throw new IllegalArgumentException("Nie podano typu trendu do rysowania");

            if (fromDate != null)
                super.putExtra(TS_FROM_KEY, fromDate);

            if (tillDate != null)
                super.putExtra(TS_TILL_KEY, tillDate);

            super.putExtra(TYPE_KEY, trendType);
            super.putExtra(IESSES_BY_SERVER_KEY, iessesByServer);
            // Request models are derived from the map with VAL as their only aggregation, so this
            // intent always carries both forms of the selection.
            super.putExtra(TABULAR_REQUEST_MODEL_KEY, buildRequestModels(iessesByServer));
            super.putExtra(FORCE_VALUE_FUNC_ONLY, priorityMode);
        }

        /**
         * Builds one model per server and point pair in HashMap iteration order, with no fixed
         * order. For example, {S: [A, B]} yields two models, (S, A, [VAL]) and (S, B, [VAL]), each
         * name taken through stripPlusSuffix.
         */
        public final TabularRequestModel[] buildRequestModels(HashMap<ServerDto, Set<String>> iessesByServer) {
            List<TabularRequestModel> serverModels = new ArrayList<>();
            for (ServerDto selectedSource : iessesByServer.keySet()) {
                for (String selectedIess : iessesByServer.get(selectedSource)) {
                    // do trendów zawsze dajemy funkcję VAL
                    AggregationType[] aggregations = new AggregationType[]{AggregationType.VAL};
                    // Reassigning the loop variable changes only the model's name, not the set
                    // held in the map.
                    selectedIess = AppUtils.stripPlusSuffix(selectedIess);
                    serverModels.add(new TabularRequestModel(selectedSource, selectedIess, aggregations));
                }
            }
            // Returns an array because the extra is stored as a Parcelable array, the form that
            // getParcelableArrayExtra reads back.
            return serverModels.toArray(new TabularRequestModel[serverModels.size()]);
        }

        /**
         * Tworzenie intencji dla tabularycznych trendów
         */
        public MultiTrendIntent(Long groupId, TrendType trendType, Long fromDate, Long tillDate, long tabularStep,
                                Context context, List<TabularRequestModel> requestModels, boolean forceValueFuncOnly) {
            // The tabular path needs both ends of the range, so readArguments always enters
            // historical mode for intents built here.
            super(context, MultiTrendActivity.class);
            if (groupId != null)
                this.putExtra(GROUP_ID_KEY, groupId);

            if (requestModels == null || requestModels.size() == 0)
                throw new IllegalArgumentException("Nie podano iessów do rysowania trendów");

            if (trendType == null)
                throw new IllegalArgumentException("Nie podano typu trendu do rysowania");

            if (fromDate == null)
                throw new IllegalArgumentException("Trend tabularyczny musi miec zdefiniowany czas początku i końca");

            if (tillDate == null)
                throw new IllegalArgumentException("Trend tabularyczny musi miec zdefiniowany czas początku i końca");

            // Both timestamps stay in milliseconds here; the conversion to seconds happens only in
            // downloadHistoricalTrends.
            super.putExtra(TS_TILL_KEY, tillDate);
            super.putExtra(TS_FROM_KEY, fromDate);
            super.putExtra(TYPE_KEY, trendType);
            super.putExtra(TABULAR_REQUEST_MODEL_KEY, (Parcelable[]) requestModels.toArray(new TabularRequestModel[requestModels.size()]));
            // Stored as a primitive long. readArguments falls back to -1 only for intents from the
            // other constructor.
            super.putExtra(TABULAR_STEP_KEY, tabularStep);
            super.putExtra(IESSES_BY_SERVER_KEY, buildIessesByServer(requestModels));
            super.putExtra(FORCE_VALUE_FUNC_ONLY, forceValueFuncOnly);
        }

        /**
         * Groups models by server, relying on the equals and hashCode of ServerDto. Duplicate
         * names collapse in the set. For example, models (S1, A), (S1, B) and (S2, A) give {S1:
         * {A, B}, S2: {A}}.
         */
        public final HashMap<ServerDto, Set<String>> buildIessesByServer(List<TabularRequestModel> requestModels) {
            HashMap<ServerDto, Set<String>> serverModels = new HashMap<>();
            for (TabularRequestModel rm : requestModels) {
                if (serverModels.containsKey(rm.getServerDto())) {
                    serverModels.get(rm.getServerDto()).add(rm.getIess());
                } else {
                    Set<String> iesses = new HashSet<>();
                    iesses.add(rm.getIess());
                    serverModels.put(rm.getServerDto(), iesses);
                }
            }
            return serverModels;
        }
    }

    /**
     * Non-static inner class, so the callbacks write straight into the activity's trendService and
     * read mode and the pending range.
     */
    public class TrendServiceConnection implements ServiceConnection {
        /**
         * Becomes true only after onServiceConnected, and unbindTrendService checks it before
         * unbinding.
         */
        public boolean connected = false;

        public boolean isConnected() {
            return connected;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The trend type is set right after attaching, so the service knows it before any live
            // or historical request below.
            trendService = ((MultiTrendsServiceImpl.LocalBinder) service).attach(retainedState);
            trendService.setTrendType(trendType);
            connected = true;
            // The two checks are independent. A live-mode activity that still holds a range, for
            // example one restored from saved state, issues both requests.
            if (BroadcastType.LIVE.equals(mode)) {
                startLiveDownload();
            }
            if (fromTimestamp != null && tillTimestamp != null) {
                downloadHistoricalTrends(fromTimestamp, tillTimestamp);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Stops both downloads while trendService is still set, then drops the reference. This
            // makes later start and stop calls no-ops until the next binding.
            stopLiveDownload();
            stopHistoricalDownload();
            connected = false;
            trendService = null;
        }
    }

    /**
     * Called from onCreate and from onNewIntent with null. Extras are read first, then either the
     * intent or the saved bundle supplies the point map and the models. Mode is only ever switched
     * to HISTORICAL here; without both range extras, the current value is kept.
     */
    public final void readArguments(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();

        trendType = (TrendType) extras.getSerializable(TYPE_KEY);
        groupId = extras.getLong(GROUP_ID_KEY, -1);
        tabularStep = extras.getLong(TABULAR_STEP_KEY, -1);
        // A fresh list keeps onNewIntent from appending the new models after the old ones.
        requestModels = new ArrayList<>();

        // containsKey is needed because getLong cannot signal a missing value. Both keys must be
        // present for the activity to be in historical mode.
        if (extras.containsKey(TS_FROM_KEY) && extras.containsKey(TS_TILL_KEY)) {
            mode = BroadcastType.HISTORICAL;
            fromTimestamp = extras.getLong(TS_FROM_KEY);
            tillTimestamp = extras.getLong(TS_TILL_KEY);
        }
        forceValueFuncOnly = extras.getBoolean(FORCE_VALUE_FUNC_ONLY, false);
        settingsStore = dataProvider.getLoggedConfiguration().getAccountConfig();

        // A null bundle means a fresh launch or a new intent, so the chart fragment is replaced
        // and the selection comes from the intent. After recreation, the fragment manager restores
        // the fragment itself.
        if (savedInstanceState == null) {
            showTrendFragment();
            iessesByServer = (HashMap<ServerDto, Set<String>>) getIntent().getSerializableExtra(IESSES_BY_SERVER_KEY);
            restoreRequestModels(getIntent().getParcelableArrayExtra(TABULAR_REQUEST_MODEL_KEY));
        } else {
            iessesByServer = (HashMap<ServerDto, Set<String>>) savedInstanceState.getSerializable(IESSES_BY_SERVER_KEY);
            restoreRequestModels(savedInstanceState.getParcelableArray(TABULAR_REQUEST_MODEL_KEY));
        }

        // Reuses the listener kept across a configuration change, or creates one. setView then
        // points it at this activity instance instead of a destroyed one.
        retainedState = (TrendTaskListener) getLastCustomNonConfigurationInstance();
        if (retainedState == null) {
            retainedState = new TrendTaskListener();
        }
        retainedState.setView(this);

        // The sensor is registered only for types that need it; onDestroy mirrors this check.
        if (trendType.requiresSensor()) {
            registerSensor();
        }
    }

    /**
     * A null array leaves requestModels empty. Each model is changed in place so its name carries
     * no suffix before it is stored.
     */
    public final void restoreRequestModels(Parcelable[] models) {
        if (models != null) {
            for (Parcelable model : models) {
                TabularRequestModel rm = (TabularRequestModel) model;
                rm.setIess(AppUtils.stripPlusSuffix(rm.getIess()));
                requestModels.add(rm);
            }
        }
    }

    /**
     * Runs after onCreate, so the values read here override what readArguments took from the
     * extras. For example, a saved HISTORICAL mode wins over an intent without range extras.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mode = (BroadcastType) savedInstanceState.getSerializable(MODE_KEY);
        backPressed = savedInstanceState.getBoolean(BACK_PRESSED_KEY);
        if (savedInstanceState.containsKey(BIT_KEY)) {
            bit = savedInstanceState.getInt(BIT_KEY);
        }
        // The key exists only if an export was still running at save time, so the export is
        // started again for the new instance.
        if (savedInstanceState.containsKey(ASYNC_STATISTICS_STATUS_KEY)) {
            startStatistics();
        }
        if (savedInstanceState.containsKey(LAST_FROM_KEY)) {
            fromTimestamp = savedInstanceState.getLong(LAST_FROM_KEY);
        }
        if (savedInstanceState.containsKey(FORCE_VALUE_FUNC_ONLY)) {
            forceValueFuncOnly = savedInstanceState.getBoolean(FORCE_VALUE_FUNC_ONLY, false);
        }
        if (savedInstanceState.containsKey(LAST_TILL_KEY)) {
            tillTimestamp = savedInstanceState.getLong(LAST_TILL_KEY);
        }

        // Falls back to -1 like readArguments when the key is missing.
        groupId = savedInstanceState.getLong(GROUP_ID_KEY, -1);
    }

    /**
     * Nullable fields are written only when set, so the containsKey checks in
     * onRestoreInstanceState can restore null as absence.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(MODE_KEY, mode);
        outState.putBoolean(BACK_PRESSED_KEY, backPressed);
        if (bit != null) {
            outState.putInt(BIT_KEY, bit);
        }
        if (fromTimestamp != null) {
            outState.putLong(LAST_FROM_KEY, fromTimestamp);
        }
        if (tillTimestamp != null) {
            outState.putLong(LAST_TILL_KEY, tillTimestamp);
        }
        // The task status serves only as a marker; onRestoreInstanceState checks whether the key
        // exists, not its value.
        if (statisticsTask != null && !AsyncTask.Status.FINISHED.equals(statisticsTask.getStatus())) {
            outState.putSerializable(ASYNC_STATISTICS_STATUS_KEY, statisticsTask.getStatus());
        }
        outState.putBoolean(FORCE_VALUE_FUNC_ONLY, forceValueFuncOnly);
        outState.putSerializable(IESSES_BY_SERVER_KEY, iessesByServer);
        outState.putParcelableArray(TABULAR_REQUEST_MODEL_KEY, requestModels.toArray(new TabularRequestModel[requestModels.size()]));
        outState.putLong(GROUP_ID_KEY, groupId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Injection runs before super.onCreate, and readArguments runs after setContentView. This way
     * dataProvider is available and the trend container exists when showTrendFragment commits its
     * transaction.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AndroidInjection.inject(this);

        setContentView(R.layout.activity_multi_trend);
        super.onCreate(savedInstanceState);
        readArguments(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.trend_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The bit item shows only for non-MUTLI types once bit is set. The settings item shows only
     * for MUTLI. The mode icon follows the current mode. Callers invalidate the menu after
     * changing bit or mode to rerun this.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem bitItem = menu.findItem(R.id.action_choose_bit);
        bitItem.setVisible(!TrendType.MUTLI.equals(trendType) && bit != null);
        menu.findItem(R.id.action_change_mode).setIcon(mode.getIconRes());
        menu.findItem(R.id.action_details_statistics).setVisible(AppConfig.isGenerateTrendStatistics());
        menu.findItem(R.id.action_common_statistics).setVisible(AppConfig.isGenerateTrendStatistics());
        menu.findItem(R.id.action_settings).setVisible(TrendType.MUTLI.equals(trendType));
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Unregisters the sensor under the same condition used when registering it.
     */
    @Override
    public void onDestroy() {
        if (trendType.requiresSensor()) {
            unregisterSensor();
        }
        super.onDestroy();
    }

    /**
     * setIntent makes readArguments and getSelectedSeries see the new extras. Passing null forces
     * the fragment to be replaced and the selection to be read from the new intent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readArguments(null);
    }

    /**
     * Refresh opens the range dialog for the current mode. Both statistics actions stop the live
     * feed only when the export or statistics activity actually started.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_refresh:
                if (BroadcastType.LIVE.equals(mode)) {
                    showLiveTimeRangeDialog();
                } else {
                    showHistTimeRangeDialog();
                }
                break;
            case R.id.action_download_range:
                downloadSelectedRange();
                break;
            case R.id.action_change_mode:
                // Any single model with an aggregation function blocks the chart type change; the
                // loop has no break, but the result does not depend on where the match is.
                Boolean isContainsAggregationFunction = false;
                for (TabularRequestModel rm : requestModels) {
                    if (rm.isContainsAggregationFunction()) {
                        isContainsAggregationFunction = true;
                    }
                }
                if (isContainsAggregationFunction) {
                    CustomToast.makeCustomText(getApplicationContext(), R.string.message_not_allowed_chart_type_change, Toast.LENGTH_SHORT).show();
                } else {
                    showChartTypeDialog();
                }
                break;
            case R.id.action_choose_bit:
                showBitDialog();
                break;
            case R.id.action_common_statistics:
                if (startStatistics()) {
                    stopLiveDownload();
                } else {
                    CustomToast.makeCustomText(this, R.string.message_not_enable_generate_statistics_trend, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_details_statistics:
                if (startStatisticActivity()) {
                    stopLiveDownload();
                } else {
                    CustomToast.makeCustomText(this, R.string.message_not_enable_generate_statistics_trend, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_settings:
                showSettingsDialog();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Zatrzymanie pobierania trendów i odpięcie usługi pobierającej
     */
    @Override
    public void onPause() {
        // Downloads are stopped and the service unbound on every pause. The points update task
        // runs only when leaving live mode without a back press, because the back press path ends
        // in the delete dialog instead.
        stopLiveDownload();
        stopHistoricalDownload();
        unbindTrendService();
        if (!backPressed && BroadcastType.LIVE.equals(mode)) {
            startStatisticsTask();
        }
        super.onPause();
    }

    /**
     * Sends the filtered selection from getSelectedSeries. The activity is passed as both the
     * context and the listener.
     */
    public final void startStatisticsTask() {
        new PointsUpdateTask(getGroupId(), getSelectedSeries(), trendType, this, this).execute();
    }


    /**
     * Does nothing until the service is bound. Many callbacks call this to resume the live feed,
     * so an early call before binding is simply dropped.
     */
    public void startLiveDownload() {
        if (trendService != null) {
            Logger.tag("MultiTrendActivity");
            Logger.debug("startLiveDownload()");
            trendService.showSelectedSets(groupId, getSelectedSeries());
        }
    }

    /**
     * Reads the points from the launch intent, not from iessesByServer, so a bit picked in
     * onBitPicked does not change what is sent here. Keys keep their bit suffix; excluded points are
     * skipped. Example: intent {S: [A, B]} with excluded {S: [B]} gives {S: [A]}; with excluded
     * {S: [A, B]} it gives {S: []}, so the server is kept with an empty set.
     */
    @Override
    public Map<ServerDto, Set<String>> getSelectedSeries() {
        Map<ServerDto, Set<String>> serializableExtra = (Map<ServerDto, Set<String>>) getIntent().getSerializableExtra(IESSES_BY_SERVER_KEY);
        Map<ServerDto, Set<String>> toSend = new HashMap<>();
        for (ServerDto selected : serializableExtra.keySet()) {
            Set<String> points = new HashSet<>();
            for (String point : serializableExtra.get(selected)) {
                if (excludedPoints.containsKey(selected) && excludedPoints.get(selected).contains(point)) {
                    continue;
                }
                points.add(point);
            }
            toSend.put(selected, points);
        }
        return toSend;
    }

    /**
     * Przy wymuszonej funkcji VAL zastępuje funkcje punktów pojedynczą funkcją VAL
     */
    public void onPointsInfoLoaded(List<PointTrendInfoDto> points) {
        if (forceValueFuncOnly) {
            for (PointTrendInfoDto point : points) {
                // The function list is cleared and refilled in place, so the point objects passed
                // in carry the change to the caller. The single VAL entry keeps the point's own
                // colour and uses the enum ordinal as its code.
                List<PointTrendGroupFunctionDto> functions = point.getTabularFunctions();
                functions.clear();
                functions.add(new PointTrendGroupFunctionDto(AggregationType.VAL.ordinal(), point.getColor()));
            }
        }
    }

    /**
     * Removes the same listener instance that registerSensor created. Nothing happens when no
     * sensor manager is available.
     */
    public final void unregisterSensor() {
        SensorManager manager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (manager != null) {
            manager.unregisterListener(orientationListener);
        }
    }

    /**
     * A new detector is created on each call, but it gets its callback only when an accelerometer
     * listener was actually registered. Without one, onShake is never reached.
     */
    public final void registerSensor() {
        orientationListener = new ShakeDetector();
        boolean attachedSensor = false;
        SensorManager manager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (manager != null) {
            attachedSensor = manager.
                    registerListener(orientationListener, manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                            SensorManager.SENSOR_DELAY_UI);
        }
        if (attachedSensor) {
            orientationListener.setListener(this);
        }
    }

    /**
     * Powiązanie usługi pobierającej trendy
     */
    @Override
    public void onResume() {
        // Binding is asynchronous: downloads start in onServiceConnected, not here.
        super.onResume();
        bindTrendService();
    }

    /**
     * Pobranie mapy serwerów i iessów, dla których rysowane są trendy
     *
     * @return mapa serwerów i iessów
     */
    @Override
    public Map<ServerDto, Set<String>> getPointSelection() {
        // Returns the field itself, which onBitPicked mutates. getSelectedSeries instead reads the
        // unchanged launch intent.
        return iessesByServer;
    }

    @Override
    public BroadcastType getTrendMode() {
        return mode;
    }

    /**
     * Pobranie identyfikatora grupy
     *
     * @return Identyfikator grupy
     */
    @Override
    public long getGroupId() {
        return groupId;
    }

    /**
     * Tworzenie fragmentu z miniaturą wykresu
     */
    public final void showTrendFragment() {
        // Uses replace, so repeated calls from onNewIntent leave a single chart fragment under the
        // tag. The fragment becomes findable only after the commit executes.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        Fragment trendFragment = new MultiTrendFragment();
        transaction.replace(R.id.trend_container, trendFragment, TREND_FRAGMENT_TAG);

        transaction.commit();
    }

    /**
     * Pobranie fragmentu z miniaturą wykresu
     *
     * @return Fragment wykresu
     */
    public final ImageController getTrendFragment() {
        // Returns null when no fragment carries the tag. showServerError and onLiveDataDownloaded
        // check for that case before use.
        return (ImageController) getSupportFragmentManager().
                findFragmentByTag(TREND_FRAGMENT_TAG);
    }

    /**
     * Powiązanie usługi pobierającej trendy
     */
    public final void bindTrendService() {
        // BIND_AUTO_CREATE starts the service if needed. Each resume binds again with the same
        // connection object.
        Intent intent = new Intent(this, MultiTrendsServiceImpl.class);
        if (serviceConnection == null) {
            serviceConnection = new TrendServiceConnection();
        }
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Odpięcie usługi pobierającej trendy
     */
    public final void unbindTrendService() {
        // Unbinding depends on the connected flag set in onServiceConnected. The flag is cleared
        // first, so a second call becomes a no-op.
        if (serviceConnection != null && serviceConnection.isConnected()) {
            serviceConnection.connected = false;
            unbindService(serviceConnection);
        }
    }

    /**
     * Metoda ustawiająca czasy początku i końca trendu na podstawie wybranych markerów na miniaturze wykresu
     */
    public final void downloadSelectedRange() {
        // In live mode the user's selected markers give the range; in historical mode the
        // fragment's full ids do. The live feed is stopped first in both cases.
        stopLiveDownload();
        long from;
        long till;
        if (BroadcastType.LIVE.equals(mode)) {
            long[] ids = getTrendFragment().getSelectedIds();
            from = ids[0];
            till = ids[1];
        } else {
            long[] ids = getTrendFragment().getIds();
            from = ids[0];
            till = ids[1];
        }
        // A zero at either end means no usable marker, so only a toast is shown and no request is
        // sent.
        if (from == 0 || till == 0) {
            CustomToast.makeCustomText(this, R.string.download_chart_error, Toast.LENGTH_SHORT).show();
            return;
        }
        downloadHistoricalTrends(from, till);
    }

    /**
     * Pobranie trendów na żądanie
     *
     * @param lastFrom czas początku okresu histortycznego
     * @param lastTill czas końca okresu histortycznego
     */
    public final void downloadHistoricalTrends(long lastFrom, long lastTill) {
        // Needs a bound trendService. It is called from onServiceConnected or after a user action.
        // The range is stored in milliseconds so onTrendDownloadStarted can mark it on the chart.
        Logger.tag("MultiTrendActivity");
        Logger.debug("Download historical trends from: "
                + new Date(lastFrom) + " till " + new Date(lastTill));
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The screen width in pixels, clamped by clampTextureSize, caps how many values the
        // service returns along the x axis.
        int maxValuesOnX = TrendChartUtils.clampTextureSize(dm.widthPixels);

        fromTimestamp = lastFrom;
        tillTimestamp = lastTill;

        // Converts milliseconds to seconds by integer division. For example, from 90_500 and till
        // 180_999 with a step of 60_000 are sent as 90, 180 and 60.
        trendService.showTabularRequest(groupId, lastFrom / 1000, lastTill / 1000, tabularStep / 1000,
                maxValuesOnX, requestModels, mode);
    }

    /**
     * Zatrzymanie pobierania trendów na żądanie
     */
    public final void stopHistoricalDownload() {
        // Delegates to hideLoading on the service and does nothing while unbound.
        if (trendService != null) {
            Logger.tag("MultiTrendActivity");
            Logger.debug("stopHistoricalDownload()");
            trendService.hideLoading();
        }
    }

    /**
     * Zatrzymanie pobierania aktualnych trendów
     */
    public final void stopLiveDownload() {
        // Delegates to showLoading on the service and does nothing while unbound.
        if (trendService != null) {
            Logger.tag("MultiTrendActivity");
            Logger.debug("stopLiveDownload()");
            trendService.showLoading();
        }
    }

    /**
     * Resumes the live feed when in live mode, then drops the pending range and the chart
     * selection so a reconnect does not repeat the request.
     */
    @Override
    public void onCancelRequested() {
        if (BroadcastType.LIVE.equals(mode)) {
            startLiveDownload();
        }
        stopHistoricalDownload();
        clearTimeRange();
        getTrendFragment().clearSelection();
    }

    /**
     * Single-source behaviour comes from the account's generic mode flag read in readArguments.
     */
    @Override
    public boolean isSingleSource() {
        return settingsStore.isGenericMode();
    }

    /**
     * Only live mode restarts the feed after points load; historical mode waits for an explicit
     * range.
     */
    @Override
    public void onPointsLoaded() {
        Logger.tag("MultiTrendActivity");
        Logger.debug("onPointsLoaded(); service connected: " + serviceConnection.isConnected()
                + " trendService: " + (trendService != null));
        if (BroadcastType.LIVE.equals(mode)) {
            Logger.tag("MultiTrendActivity");
            Logger.debug("onPointsLoaded(); trend mode - live");
            startLiveDownload();
        } else {
            Logger.debug("onPointsLoaded(); trend mode is not live");
        }
    }

    @Override
    public ConnectionController getAccountService() {
        return dataProvider;
    }

    /**
     * Same cleanup as a cancel request, plus closing the horizontal progress dialog.
     */
    @Override
    public void onDownloadCancelled() {
        Logger.tag("MultiTrendActivity");
        Logger.debug("Download trend cancelled");
        if (BroadcastType.LIVE.equals(mode)) {
            startLiveDownload();
        }
        dismissDialog(PROGRESS_HORIZONTAL_DIALOG_TAG);
        clearTimeRange();
    }

    /**
     * Marks the range stored by downloadHistoricalTrends on the chart and clears any earlier
     * connection error notification.
     */
    @Override
    public void onTrendDownloadStarted() {
        Logger.tag("MultiTrendActivity");
        Logger.debug("Trend download start");
        showHorizontalProgressDialog(R.string.trend_loading);
        getTrendFragment().setRange(fromTimestamp, tillTimestamp);
        NotificationUtils.cancelConnectionErrorNotification(getApplicationContext());
    }

    /**
     * Clearing the range matters here because onServiceConnected starts a historical download
     * whenever both timestamps are set. Without it, the next resume would fetch the same range
     * again.
     */
    @Override
    public void onTrendsDownloaded(Slots slots) {
        Logger.tag("MultiTrendActivity");
        Logger.debug("Trends download success");
        NotificationUtils.cancelConnectionErrorNotification(getApplicationContext());
        dismissDialog(PROGRESS_HORIZONTAL_DIALOG_TAG);
        if (BroadcastType.LIVE.equals(mode)) {
            startLiveDownload();
        }
        clearTimeRange();
    }

    /**
     * Unlike the success path, the live feed is stopped rather than resumed after a failure.
     */
    @Override
    public void onTrendDownloadFailed(Exception e) {
        LogUtils.logError("MultiTrendActivity", e, "Error while download trend");
        stopLiveDownload();
        dismissDialog(PROGRESS_HORIZONTAL_DIALOG_TAG);
        CustomToast.makeCustomText(this, R.string.points_download_error, Toast.LENGTH_SHORT).show();
        clearTimeRange();
    }

    /**
     * Dialogs are dismissed and the notification set on the calling thread. The toast and the
     * selection reset are posted to the UI thread, with a separate message when the cause is a
     * socket timeout.
     */
    @Override
    public void onApiError(ConnectionException e) {
        LogUtils.logError("MultiTrendActivity", e, "onConnectionError()");
        dismissDialog(PROGRESS_DIALOG_TAG);
        dismissDialog(PROGRESS_HORIZONTAL_DIALOG_TAG);
        stopLiveDownload();
        NotificationUtils.setConnectionErrorNotification(getApplicationContext());
        runOnUiThread(() -> {
            if (e.getCause() instanceof SocketTimeoutException) {
                CustomToast.makeCustomText(MultiTrendActivity.this, R.string.connection_timed_out,
                        Toast.LENGTH_SHORT).show();
            } else {
                CustomToast.makeCustomText(MultiTrendActivity.this, R.string.connection_error,
                        Toast.LENGTH_SHORT).show();
            }
            getTrendFragment().clearSelection();
        });
    }

    /**
     * The range is cleared before the error is shown, so no stale request survives the failure.
     */
    @Override
    public void onTimeoutError(WebServiceException e) {
        LogUtils.logError("MultiTrendActivity", e, "onWebServiceException()");
        dismissDialog(PROGRESS_HORIZONTAL_DIALOG_TAG);
        clearTimeRange();
        stopLiveDownload();
        runOnUiThread(() -> showServerError());
    }

    /**
     * Checks the fragment for null because this can run when no chart fragment is attached.
     */
    private void showServerError() {
        CustomToast.makeCustomText(this, R.string.points_download_error,
                Toast.LENGTH_SHORT).show();
        ImageController fragment = getTrendFragment();
        if (fragment != null) {
            fragment.clearSelection();
        }
    }

    /**
     * Dismisses both progress dialogs, since either kind can be open when the server fails.
     */
    @Override
    public void onServerFailure() {
        Logger.tag("MultiTrendActivity");
        Logger.error("onServerFailure()");
        stopLiveDownload();
        dismissDialog(PROGRESS_DIALOG_TAG);
        dismissDialog(PROGRESS_HORIZONTAL_DIALOG_TAG);
        CustomToast.makeCustomText(this, R.string.points_download_error,
                Toast.LENGTH_SHORT).show();
        getTrendFragment().clearSelection();
    }

    /**
     * Stops the live feed before handing the license error to the base activity's handling.
     */
    @Override
    public void onIoError(LicenseException e) {
        LogUtils.logError("MultiTrendActivity", e, "onLicenseException");
        stopLiveDownload();
        super.onIoError(e);
    }

    /**
     * The whole result is handled on the UI thread. An empty map means none of the points was
     * found. Otherwise, the first server's first request decides whether the points are packed.
     */
    @Override
    public void onLiveDataDownloaded(Map<ServerDto, List<ReportRequest>> mapToDownload) {
        Logger.tag("MultiTrendActivity");
        Logger.debug("Live trend download success");
        runOnUiThread(() -> {
            if (mapToDownload.isEmpty()) {
                stopLiveDownload();
                ImageController fragment = getTrendFragment();
                if (fragment != null) {
                    fragment.clearSelection();
                }
                if (!TrendType.MUTLI.equals(trendType)) {
                    // MultiTrendIntent rejects an empty selection, so the map holds at least one
                    // server with at least one point for this toast to name.
                    String firstIess = iessesByServer.values().iterator().next().iterator().next();
                    CustomToast.makeCustomToast(MultiTrendActivity.this,
                            getString(R.string.iess_not_found, AppUtils.stripPlusSuffix(firstIess)), Toast.LENGTH_LONG).
                            show();
                }
            } else {
                Map.Entry<ServerDto, List<ReportRequest>> firstItem = mapToDownload.entrySet().iterator().next();
                PointType pointType = firstItem.getValue().get(0).getPointType();
                // Sets the default bit only once. For example, with bit null and a packed point,
                // bit becomes the default, the fragment closes and the menu is rebuilt to show the
                // bit item. Later calls see a non-null bit and skip this.
                if (bit == null && PointType.POINT_TYPE_PACKED.equals(pointType)) {
                    bit = AppConfig.getDefBitForPacked();
                    this.getTrendFragment().close();
                    ActivityCompat.invalidateOptionsMenu(this);
                }
            }
        });
    }

    @Override
    public void onPointNotFound() {
        Logger.debug("On point not found");
    }

    @Override
    public void onPointDownloaded(PointDownloadResult result) {
        Logger.tag("MultiTrendActivity");
        Logger.debug("On point downloaded");
    }

    @Override
    public void onPointDownloadStarted() {
        Logger.debug("On point download start");
    }

    @Override
    public void onPointDownloadFailed(Exception e) {
        LogUtils.logError("MultiTrendActivity", e, "On point download failed");
        CustomToast.makeCustomText(this, R.string.download_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPointDownloadCancelled() {
        Logger.debug("On point download cancelled");
    }

    /**
     * The float progress is truncated by intValue, so 42.9 is shown as 42. Nothing happens if the
     * horizontal dialog is not showing.
     */
    @Override
    public void onProgressUpdated(Float position) {
        ProgressHorizontalDialogFragment fragment = (ProgressHorizontalDialogFragment)
                getSupportFragmentManager().findFragmentByTag(PROGRESS_HORIZONTAL_DIALOG_TAG);
        if (fragment != null) {
            fragment.updateProgress(position.intValue());
        }
    }

    /**
     * Replaces only the first point of the first server in iessesByServer: the old name is removed
     * and appendPlusSuffix of its stripped form with the new bit is added. The chart fragment is
     * then closed.
     */
    @Override
    public void onBitPicked(int bit) {
        Logger.tag("MultiTrendActivity");
        Logger.debug("On bit chosen - %d", bit);
        this.bit = bit;

        // Iterates HashMap and HashSet order, which has no fixed sequence; the bit workflow
        // assumes a single point here.
        ServerDto iesServer = iessesByServer.keySet().iterator().next();
        String iess = iessesByServer.get(iesServer).iterator().next();
        String pointName = AppUtils.stripPlusSuffix(iess);
        String newIess = AppUtils.appendPlusSuffix(pointName, bit);
        iessesByServer.get(iesServer).remove(iess);
        iessesByServer.get(iesServer).add(newIess);
        this.getTrendFragment().close();
    }

    /**
     * This and the next three methods report the statistics export started by startStatistics,
     * using the plain progress dialog tag.
     */
    @Override
    public void showNoResult() {
        Logger.tag("MultiTrendActivity");
        Logger.debug("Trend screenshot cancelled");
        dismissDialog(PROGRESS_DIALOG_TAG);
    }

    /**
     * Any dialog already open is dismissed first so that only one progress dialog shows at a time.
     */
    @Override
    public void showLoading() {
        Logger.tag("MultiTrendActivity");
        Logger.debug("Generate screenshot started");
        dismissDialog(PROGRESS_DIALOG_TAG);
        showProgressDialog(R.string.loading_msg_statistic);
    }

    /**
     * An IOException picks the invalid-address message; every other exception gets the generic
     * statistics error.
     */
    @Override
    public void showError(Exception exception) {
        LogUtils.logError("MultiTrendActivity", exception, "Error while generating screenshot");
        dismissDialog(PROGRESS_DIALOG_TAG);
        CustomToast.makeCustomText(this, exception instanceof IOException ?
                        R.string.stats_url_invalid_exception :
                        R.string.generate_statistic_error,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a share intent from the report results and lets the user choose the target app.
     */
    @Override
    public void showResults(List<ReportDetails> results) {
        Logger.tag("MultiTrendActivity");
        Logger.debug("Generate trend statistics");
        dismissDialog(PROGRESS_DIALOG_TAG);
        final Intent send = ReportUtils.createPointsShareIntent(results, trendType, this);
        Intent chooser = Intent.createChooser(send, getString(R.string.statistic_selector_title));
        startActivity(chooser);
    }

    /**
     * Only stores or clears the range. onActivityResult arrives before onResume, so the next
     * binding reaches onServiceConnected, which starts the historical download for the stored
     * range.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHOOSE_RANGE_REQUEST_CODE) {
            // Cancelling or returning no extras clears the range, so the reconnect starts no
            // historical download.
            if (resultCode == RESULT_OK && data.getExtras() != null) {
                Date fromDate = (Date) data.getExtras().get("date_from");
                fromTimestamp = fromDate.getTime();
                Date tillDate = (Date) data.getExtras().get("date_till");
                tillTimestamp = tillDate.getTime();
            } else {
                clearTimeRange();
            }
        }
    }

    /**
     * The super call is left out on purpose so the activity stays open. The delete dialog's
     * callbacks see backPressed and call finishWithResult.
     */
    @Override
    public void onBackPressed() {
        backPressed = true;
        stopLiveDownload();
        showDeleteTablesDialog();
        getTrendFragment().release();
    }

    /**
     * Offers the tables that match the trend type and resets the chart's displayed range.
     */
    public final void showDeleteTablesDialog() {
        DeleteTablesDialogFragment.newInstance(R.string.on_delete_points, R.string.on_delete_tables,
                false, getTables()).show(getSupportFragmentManager(), DELETE_TABLES_DIALOG_TAG);
        getTrendFragment().setRange(null, null);
    }

    /**
     * Shows the plain progress dialog that the delete result callbacks later dismiss.
     */
    @Override
    public void onDeletePointsStarted() {
        Logger.tag("MultiTrendActivity");
        Logger.debug("Delete points started");
        showProgressDialog(R.string.on_delete_points);
    }

    /**
     * Deletion comes from either a back press or a switch to live mode; only the back press path
     * finishes, while the other resumes the live feed.
     */
    @Override
    public void onSuccess(int points) {
        Logger.tag("MultiTrendActivity");
        Logger.debug("Delete points success, deleted count - %d", points);
        dismissDialog(PROGRESS_DIALOG_TAG);
        if (backPressed) {
            finishWithResult();
        } else {
            startLiveDownload();
        }
    }

    /**
     * Finishes even when the delete did not follow a back press.
     */
    @Override
    public void onFailure(Exception e) {
        LogUtils.logError("MultiTrendActivity", e, "Error while deleting points");
        dismissDialog(PROGRESS_DIALOG_TAG);
        finishWithResult();
    }

    /**
     * Cancelling the deletion also finishes the activity.
     */
    @Override
    public void onNoResult() {
        Logger.tag("MultiTrendActivity");
        Logger.debug("Deleting points cancelled");
        dismissDialog(PROGRESS_DIALOG_TAG);
        finishWithResult();
    }

    /**
     * Each table name is followed by its content URI. MUTLI uses the group value table; other
     * types use the trend and trend value tables.
     */
    private String[] getTables() {
        return TrendType.MUTLI.equals(trendType) ? new String[]{"point_group_value",
                PointGroupValueTable.pointGroupValueUri.toString()} : new String[]{"point_trend",
                CycleTrendKind.uri.toString(), "point_trend_value", PointTrendKind.uri.toString()};
    }

    /**
     * In historical mode, returns the chart's selected range in milliseconds under the same time
     * keys the intent uses. In live mode, the result is left unset.
     */
    public final void finishWithResult() {
        if (BroadcastType.HISTORICAL.equals(mode)) {
            Intent hiddenIntent = new Intent();
            long[] ids = getTrendFragment().getSelectedIds();
            hiddenIntent.putExtra(TS_FROM_KEY, ids[0]);
            hiddenIntent.putExtra(TS_TILL_KEY, ids[1]);
            setResult(RESULT_OK, hiddenIntent);
        }
        finish();
    }

    /**
     * Same split as onSuccess: finish after a back press, otherwise resume the live feed.
     */
    @Override
    public void onTablesDeleteFinished() {
        Logger.tag("MultiTrendActivity");
        Logger.debug("Delete trends - success");
        if (backPressed) {
            finishWithResult();
        } else {
            startLiveDownload();
        }
    }

    /**
     * Without a back press, the activity stays open after the error toast and the live feed is not
     * restarted.
     */
    @Override
    public void onTablesDeleteFailed(Exception e) {
        Logger.tag("MultiTrendActivity");
        Logger.error("Error deleting trends");
        Logger.error(e);
        CustomToast.makeCustomText(this, R.string.reset_error, Toast.LENGTH_SHORT).show();
        if (backPressed) {
            finishWithResult();
        }
    }

    /**
     * Shown under the horizontal tag that onProgressUpdated and the download callbacks look up.
     */
    public final void showHorizontalProgressDialog(int id) {
        ProgressHorizontalDialogFragment.newInstance(R.string.downloading_trends,
                id, false).show(getSupportFragmentManager(), PROGRESS_HORIZONTAL_DIALOG_TAG);
    }

    /**
     * Shown under the plain progress tag used by the delete and export callbacks.
     */
    public final void showProgressDialog(int id) {
        ProgressDialogFragment.newInstance(R.string.wait_please, id,
                false).show(getSupportFragmentManager(), PROGRESS_DIALOG_TAG);
    }

    /**
     * The dialog receives whether live mode is current, so it can preselect that choice.
     */
    public final void showChartTypeDialog() {
        ChartTypeDialogFragment.newInstance(BroadcastType.LIVE.equals(mode)).
                show(getSupportFragmentManager(), CHART_TYPE_DIALOG_TAG);
    }

    /**
     * The fragment's visibility follows the chosen mode: it is visible only when live is chosen.
     */
    @Override
    public void onChartTypeSelected(boolean isLive) {
        if (isLive) {
            switchToLiveMode();
        } else {
            switchToHistoricalMode();
        }
        getTrendFragment().setVisible(isLive);
    }

    /**
     * Stores the map reference as given; the next getSelectedSeries call applies it.
     */
    @Override
    public void setGroupedPoints(HashMap<ServerDto, List<String>> excluded) {
        excludedPoints = excluded;
    }


    /**
     * Stops the feed before changing mode, then clears the selection and rebuilds the menu so the
     * mode icon updates.
     */
    public final void switchToHistoricalMode() {
        stopLiveDownload();
        mode = BroadcastType.HISTORICAL;
        getTrendFragment().clearSelection();
        ActivityCompat.invalidateOptionsMenu(this);
    }

    /**
     * Acts only when leaving historical mode. The delete dialog then clears historical data, and
     * its callbacks restart the feed because backPressed is false.
     */
    public final void switchToLiveMode() {
        if (BroadcastType.HISTORICAL.equals(mode)) {
            mode = BroadcastType.LIVE;
            ActivityCompat.invalidateOptionsMenu(this);
            showDeleteTablesDialog();
        }
    }

    /**
     * Prefills the range activity with the current selection in milliseconds; the answer arrives
     * in onActivityResult.
     */
    public final void showHistTimeRangeDialog() {
        long[] ids = getTrendFragment().getSelectedIds();
        startActivityForResult(new HistTimeRangeDialogActivity.
                HistTimeRangeDialogIntent(ids[0], ids[1], this), CHOOSE_RANGE_REQUEST_CODE);
    }

    /**
     * Null in both fields is the only state in which onServiceConnected skips the historical
     * request.
     */
    public void clearTimeRange() {
        fromTimestamp = null;
        tillTimestamp = null;
    }

    /**
     * Hands the dialog the chart's last id converted to seconds; for example, 180_999 becomes 180.
     */
    public final void showLiveTimeRangeDialog() {
        long lastTimestamp = getTrendFragment().getLastId() / 1000;
        LiveTimeRangeDialogFragment timeRangeDialog = LiveTimeRangeDialogFragment.newInstance
                (lastTimestamp);
        timeRangeDialog.show(getSupportFragmentManager(), LIVE_TIME_RANGE_DIALOG_TAG);
    }

    @Override
    public void onTimeRangeSelected(long timestamp, int statusCode) {
        getTrendFragment().setActiveId(timestamp);
    }

    /**
     * Opens the picker for the first point of the first server with its suffix stripped, passing
     * the current bit so it can be shown.
     */
    public final void showBitDialog() {
        ServerDto iesServer = iessesByServer.keySet().iterator().next();
        String iess = iessesByServer.get(iesServer).iterator().next();
        iess = AppUtils.stripPlusSuffix(iess);
        BitPickerDialogFragment.newInstance(groupId, iesServer, iess, trendType,
                bit, true).show(getSupportFragmentManager(), TREND_BIT_DIALOG_TAG);
    }

    /**
     * Returns false when the fragment is disabled. Otherwise it exports one range, the fragment
     * ids converted to seconds, along with a chart snapshot, and keeps the task so saved state can
     * restart it.
     */
    public final boolean startStatistics() {
        ImageController fragment = getTrendFragment();
        if (!fragment.isEnabled()) {
            return false;
        }
        long[] ids = fragment.getIds();
        List<PointCoordinates> ranges = new ArrayList<>();
        ranges.add(new PointCoordinates(ids[0] / 1000, ids[1] / 1000));
        statisticsTask = new MultiTrendExportTask(getGroupId(), getPointSelection(),
                ranges, fragment.getSnapshot(), true, trendType, getApplicationContext(), this);
        statisticsTask.execute();
        return true;
    }

    /**
     * Same checks and range as startStatistics, but the statistics open in a separate activity
     * instead of an export task.
     */
    public final boolean startStatisticActivity() {
        ImageController fragment = getTrendFragment();
        if (!fragment.isEnabled()) {
            return false;
        }
        long[] ids = fragment.getIds();
        List<PointCoordinates> ranges = new ArrayList<>(1);
        ranges.add(new PointCoordinates(ids[0] / 1000, ids[1] / 1000));
        startActivity(new MultiTrendStatisticActivity.MultiTrendStatisticIntent(groupId, getPointSelection(),
                ranges, trendType, MultiTrendActivity.this));
        return true;
    }

    /**
     * Does nothing when no fragment carries the tag, so callbacks can dismiss dialogs that were
     * never shown.
     */
    public final void dismissDialog(String dialogTag) {
        DialogFragment customDialog = (DialogFragment) this.getSupportFragmentManager().
                findFragmentByTag(dialogTag);
        if (customDialog != null) {
            customDialog.dismiss();
        }
    }

    @Override
    public PreferenceStore getPreferences() {
        return cacheStore;
    }

    @Override
    public void onSuccess() {
        Logger.tag("MultiTrendActivity");
        Logger.debug("Set background timestamp success");
    }

    @Override
    public void onError(Exception e) {
        LogUtils.logError("MultiTrendActivity", e, "Setting background timestamp failed");
        CustomToast.makeCustomText(this, R.string.trend_live_background_timestamp_set_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public TrendType getTrendType() {
        return trendType;
    }

    /**
     * The bit is served as the extra label, and stays null until one is set.
     */
    @Override
    public Integer getExtraLabel() {
        return bit;
    }

    @Override
    public ScreenType getScreenType() {
        return ScreenType.TREND;
    }

    /**
     * The shake detector calls this only when an accelerometer listener was registered; it opens
     * the chart fragment.
     */
    @Override
    public void onShake() {
        getTrendFragment().open();
    }

    /**
     * Reachable only for MUTLI, where the settings item is visible. It passes the live point map
     * for the current group.
     */
    public final void showSettingsDialog() {
        MultiTrendSettingsDialogFragment.newInstance(getGroupId(), getPointSelection())
                .show(getSupportFragmentManager(), SETTINGS_DIALOG_TAG);
    }
}
