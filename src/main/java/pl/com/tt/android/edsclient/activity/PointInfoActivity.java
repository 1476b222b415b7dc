/*
 * Shows the details of one point, chosen by an iess string and a ServerDto from the launching
 * intent, inside a PointDetailsFragment. On each resume it binds PointsServiceImpl, sets up loader
 * 0 (a MultiMapLoader for that single server and iess) and starts a SavePointDownloadTask; onPause
 * unbinds, destroys the loader and cancels the task. The fragment is fed from three places: the
 * download listener's onSuccess, the loader's onLoadFinished and the service's onPointsLoaded
 * callback. The iess, server and downloadedIess fields are shared by all of these and by
 * getDownloadedIessMap, so they must be set before any of them run.
 */
package pl.com.tt.android.edsclient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.api.ItemRequest;
import app.api.ReportRequest;
import app.base.ConnectionController;
import app.bookmarks.PointDetailsFragment;
import app.dialog.ProgressDialogFragment;
import app.model.AccountConfigDto;
import app.model.ServerDto;
import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import app.listeners.ErrorListener;
import app.loaders.LoaderResult;
import app.loaders.MultiMapLoader;
import logging.Logger2;
import model.BroadcastType;
import model.ScreenType;
import app.prefs.PreferenceStore;
import app.services.TrendSyncController;
import dagger.android.AndroidInjection;
import app.sync3.Profile;
import app.sync2.SavePointDownloadTask;
import app.report.LogUtils;
import app.report.RegexEscapes;
import dashboard.widgets.CustomToast;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.utils.NotificationUtils;
import pl.com.tt.android.edsclient.services.PointsServiceImpl;

/**
 * The activity itself takes the service, loader and error callbacks, while download progress goes
 * to the separate downloadListener field.
 */
public class PointInfoActivity extends BaseActivity implements ProgressDialogFragment.ProgressListener,
        LoaderManager.LoaderCallbacks<LoaderResult<Map<ServerDto, Map<String, ReportRequest>>>>, PointsServiceImpl.ServiceConnector.ConnectionCallback, ErrorListener {

    private static final String TAG = "PointInfoActivity";

    private static final String FRAG_TAG = "PointInfoFragment";

    /**
     * Filled from intent extras in setupFromIntent and read afterwards by the fragment factory,
     * the loader, the download request and the map builders; server must be non-null before
     * showPointDetails, which calls getServerName on it.
     */
    public String iess;
    public ServerDto server;
    public PointDetailsFragment pointDetailsFragment;

    /**
     * Replaced on every startDownload; onPause cancels whichever task is current.
     */
    public SavePointDownloadTask downloadTask = null;
    public TrendSyncController syncController;
    public PointsServiceImpl.ServiceConnector serviceConnector;

    /**
     * Holds the iess of each section from the last successful download; getDownloadedIessMap
     * merges it with the current iess.
     */
    public Set<String> downloadedIess = new HashSet<>();
    public ConnectionController connectionController;
    public PreferenceStore preferenceStore;

    /**
     * Kept in a field so the same listener object is handed to each new SavePointDownloadTask.
     */
    public SavePointDownloadTask.SavePointDownloadListener downloadListener = new SavePointDownloadTask.SavePointDownloadListener() {
        @Override
        public void onSuccess(Map<ServerDto, Profile> profileMap) {
            Logger2.beginSection(TAG);
            Logger2.logEvent("Download and save point - success");
            // Only the profile for this screen's server is used; entries for other servers in the
            // map are ignored.
            Profile profile = profileMap.get(server);
            // A new set replaces the old one, so it reflects only the latest download.
            downloadedIess = new HashSet<>();
            for (ReportRequest report : profile.getSections()) {
                downloadedIess.add(report.getPointId().getIess());
            }

            // restartLoader, unlike initLoader, drops any existing loader 0, so onCreateLoader
            // builds a new MultiMapLoader that loads again now that the download has finished.
            getSupportLoaderManager().restartLoader(0, null, PointInfoActivity.this);
            pointDetailsFragment.showPointList(profile.getSections());

        }

	    @Override
	    public void onApiError(ConnectionException connectionException) {
            // The toast is posted with runOnUiThread so it is shown on the main thread whichever
            // thread delivers this callback; logging runs right away.
            runOnUiThread(() -> showConnectionError(connectionException));
            LogUtils.logError(TAG, connectionException, "onConnectionError()");
        }

	    private void showConnectionError(ConnectionException connectionException) {
		    // A SocketTimeoutException cause gets the timeout message with LENGTH_LONG; any other
		    // cause gets the general connection message with LENGTH_SHORT.
		    if (connectionException.getCause() instanceof SocketTimeoutException) {
			    CustomToast.makeCustomText(getBaseContext(), R.string.error_message_connection_timeout, Toast.LENGTH_LONG).show();
		    } else {
			    CustomToast.makeCustomText(getBaseContext(), R.string.error_message_connection_problem, Toast.LENGTH_SHORT).show();
		    }
	    }

        @Override
        public void onIoError(LicenseException le) {
            LogUtils.logError(TAG, le, "onLicenseException");
        }

        @Override
        public void onTimeoutError(WebServiceException exception) {
            LogUtils.logError(TAG, exception, "onWebServiceException");
            // Hands on to the activity's own onTimeoutError, so a download timeout clears the
            // fragment's fields and shows the same toast as a service timeout.
            PointInfoActivity.this.onTimeoutError(exception);
        }

        @Override
        public void showError(Exception ex) {
            LogUtils.logError(TAG, ex, "Download and save point failed");
            // A failed download puts the fragment back to its reset state, as hideLoading also
            // does.
            pointDetailsFragment.reset();
        }

        @Override
        public void showLoading() {
            Logger2.beginSection(TAG);
            Logger2.logEvent("Download and save point - start");
        }

        @Override
        public void hideLoading() {
            Logger2.beginSection(TAG);
            Logger2.logEvent("Download and save points");
            pointDetailsFragment.reset();
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
	    // Injection runs first so connectionController and preferenceStore are set before
	    // setupFromIntent reads them.
	    AndroidInjection.inject(this);
        setContentView(R.layout.activity_content);
        super.onCreate(savedInstanceState);
        setupFromIntent(savedInstanceState);
    }

    /**
     * With no saved state the fragment is always built; after recreation it is rebuilt only when
     * the fragment manager still holds a non-detached fragment under FRAG_TAG, and the new one
     * replaces it. If the intent has no extras, the previous iess and server stay as they were.
     */
    public final void setupFromIntent(final Bundle savedInstanceState) {
        if (getIntent() != null && getIntent().getExtras() != null) {
            iess = getIntent().getExtras().getString(PointInfoIntent.IESS_EXTRA);
            server = (ServerDto) getIntent().getExtras().getSerializable(PointInfoIntent.SERVER_EXTRA);
        }
        // getLoggedConfiguration is dereferenced at once, so a logged-in configuration must exist
        // when this runs.
        final AccountConfigDto accountConfigDto = connectionController.getLoggedConfiguration().getAccountConfig();

        if (savedInstanceState == null) {
            showPointDetails(accountConfigDto);
        } else {
            pointDetailsFragment = (PointDetailsFragment) getSupportFragmentManager().findFragmentByTag(FRAG_TAG);
            if (pointDetailsFragment != null && !pointDetailsFragment.isDetached()) {
                showPointDetails(accountConfigDto);
            }
        }
        // initLoader reuses an existing loader 0. onPause destroys it, so a new intent gets a
        // loader for the new point.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    public final void showPointDetails(final AccountConfigDto accountConfigDto) {
        // replace swaps out whatever fragment is in scrollview_content, and the FRAG_TAG tag lets
        // setupFromIntent find it after recreation.
        pointDetailsFragment = (PointDetailsFragment) PointDetailsFragment.newInstance(iess, server.getServerName(), accountConfigDto);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.scrollview_content, pointDetailsFragment, FRAG_TAG)
                .commit();
    }

    @Override
    public void onNewIntent(final Intent intent) {
        // setIntent must come before setupFromIntent so the new extras are read; passing null
        // forces a new fragment for the new point.
        super.onNewIntent(intent);
        setIntent(intent);
        setupFromIntent(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        unbindPointsService();
        removeTrendSyncListener();
        // Loader 0 is started in onCreate but torn down here; onResume and a restart in the
        // download's onSuccess bring it back.
        getSupportLoaderManager().destroyLoader(0);
        if (downloadTask != null) {
            // cancel(true) may interrupt the task's running thread; on a task that has already
            // finished it has no effect.
            downloadTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Order on resume: bind the service, set up loader 0 again after onPause destroyed it,
        // then start a new download for the current iess.
        bindPointsService();
        getSupportLoaderManager().initLoader(0, null, this);
        startDownload();
    }

    public final void bindPointsService() {
        Intent service = new Intent(PointInfoActivity.this, PointsServiceImpl.class);
        if (serviceConnector == null) {
            // The connector is made once and reused, so unbindService in onPause gets the same
            // object bindService was given; BIND_AUTO_CREATE starts the service if it is not
            // running.
            serviceConnector = new PointsServiceImpl.ServiceConnector(PointInfoActivity.this);
        }
        bindService(service, serviceConnector, Context.BIND_AUTO_CREATE);
    }

    public final void unbindPointsService() {
        if (serviceConnector != null) {
            unbindService(serviceConnector);
        }
    }

    public final void startDownload() {
        // The iess is escaped with RegexEscapes before it goes into the request, here and in
        // onConnected alike.
        final String escapedIess = RegexEscapes.escape(iess);
        ItemRequest itemRequest = new ItemRequest(null, escapedIess, null, null, null, null);
        // The downloadListener field, not the activity, receives this task's callbacks.
        downloadTask = new SavePointDownloadTask(this, connectionController, itemRequest, null, 0L, 100L, false,
                downloadListener);
        downloadTask.execute();
    }

    public final void removeTrendSyncListener() {
        if (syncController != null) {
            syncController.canSyncTrend(this);
        }
    }

    @Override
    public ScreenType getScreenType() {
        return ScreenType.POINT_INFO;
    }

    @Override
    public void onConnected(TrendSyncController trendSyncController) {
        Logger2.beginSection(TAG);
        Logger2.logEvent("Points service connected");
        // The controller is kept so onPause can call it and getPointsService can cast it.
        syncController = trendSyncController;
        syncController.canRetryTrend(this);
        PointsServiceImpl pointsService = getPointsService();
        if (pointsService != null) {
            // When the controller is a PointsServiceImpl, the service is asked for this one
            // escaped iess, with its last flag set to true.
            pointsService.requestPoints(new ItemRequest(null, RegexEscapes.escape(iess), null, null, null, null), null, null, true);
        }
    }


    public final PointsServiceImpl getPointsService() {
        // Returns null for any controller that is not a PointsServiceImpl, so each caller checks
        // the result.
        if (syncController != null && syncController instanceof PointsServiceImpl) {
            return (PointsServiceImpl) syncController;
        } else {
            return null;
        }
    }

    @Override
    public Loader<LoaderResult<Map<ServerDto, Map<String, ReportRequest>>>> onCreateLoader(
            final int loaderId, final Bundle args) {
        // loaderId and args are ignored; the loader always covers exactly one pair: servers =
        // {server}, map = {server -> {iess}}.
        Set<ServerDto> servers = new HashSet<>();
        servers.add(server);
        Map<ServerDto, Set<String>> ieesMap = new HashMap<>();
        final Set<String> ieess = new HashSet<>();
        ieess.add(iess);
        ieesMap.put(server, ieess);
        return new MultiMapLoader(servers, ieesMap, this);
    }

    @Override
    public void onLoadFinished(
            final Loader<LoaderResult<Map<ServerDto, Map<String, ReportRequest>>>> loader,
            final LoaderResult<Map<ServerDto, Map<String, ReportRequest>>> data) {
        // A loader exception shows a toast; a null value without an exception changes nothing.
        if (data.hasException()) {
            showLoadingError(data.getException());
        } else {
            if (data.getValue() != null) {
                // get(server) is null when the result has no entry for this server; the fragment
                // picks the point by iess from the map.
                pointDetailsFragment.showSelectedPoint(data.getValue().get(server), iess);
            }
        }
    }

    @Override
    public void onLoaderReset(
            final Loader<LoaderResult<Map<ServerDto, Map<String, ReportRequest>>>> loader) {
        // DO NOTHING
    }

    /**
     * Uses the activity as toast context, unlike the listener's showConnectionError.
     */
    public void showLoadingError(Exception e) {
        LogUtils.logError(TAG, e, "Error while loading data");
        CustomToast.makeCustomText(this, R.string.error_while_loading_data, Toast.LENGTH_SHORT).show();
    }

    @Override
    public ConnectionController getAccountService() {
        return connectionController;
    }


    /**
     * The extra keys are private, so callers must use these constructors to give setupFromIntent
     * the iess and server it reads.
     */
    public static class PointInfoIntent extends Intent {
        private static final String IESS_EXTRA = "iess";
        private static final String SERVER_EXTRA = "server_dto_extra";
	    private static final String DOWNLOAD_MODE_EXTRA = "DOWNLOAD_MODE_EXTRA";

        /**
         * @param context activity start context
         */
        public PointInfoIntent(final Context context, final String iess, final ServerDto serverDto) {
            super(context, PointInfoActivity.class);
            putExtra(IESS_EXTRA, iess);
            putExtra(SERVER_EXTRA, serverDto);
        }

	    /**
	     * Same as the three-argument form, plus a BroadcastType stored under DOWNLOAD_MODE_EXTRA.
	     */
	    public PointInfoIntent(Context context, String iess, ServerDto serverDto, BroadcastType downloadOnly) {
		    super(context, PointInfoActivity.class);
		    putExtra(IESS_EXTRA, iess);
		    putExtra(SERVER_EXTRA, serverDto);
		    putExtra(DOWNLOAD_MODE_EXTRA, downloadOnly);
	    }
    }


    @Override
    public void onDownloadCancelled() {
        // DO NOTHING
    }


    @Override
    public void onApiError(ConnectionException connectionException) {
        LogUtils.logError(TAG, connectionException, "onConnectionError()");
        // Fields are cleared at once; only the toast is posted to the UI thread.
        pointDetailsFragment.clearPointFields(this);
        runOnUiThread(() -> displayConnectionError(connectionException));
    }

    private void displayConnectionError(ConnectionException connectionException) {
        if (connectionException.getCause() instanceof SocketTimeoutException) {
            CustomToast.makeCustomText(this, R.string.error_message_connection_timeout, Toast.LENGTH_LONG).show();
        } else {
            CustomToast.makeCustomText(this, R.string.error_message_connection_problem, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTimeoutError(WebServiceException timeoutException) {
        LogUtils.logError(TAG, timeoutException, "onWebServiceException()");
        pointDetailsFragment.clearPointFields(this);
        CustomToast.makeCustomText(this, R.string.error_communication_problem, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDownloadError(Exception ex) {
        LogUtils.logError(TAG, ex, "Error while downloading points");
        CustomToast.makeCustomText(this, R.string.error_while_loading_point, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Map<ServerDto, Set<String>> getDownloadedIessMap() {
        // Builds a new map on every call: {server -> {iess} plus downloadedIess}. With iess "A"
        // and downloadedIess {"A","B"} the result is {server -> {"A","B"}}, because the set drops
        // the repeated "A".
        Map<ServerDto, Set<String>> downloaded = new HashMap<>();
        Set<String> iessSet = new HashSet<>();
        iessSet.add(iess);
        iessSet.addAll(downloadedIess);
        downloaded.put(server, iessSet);
        return downloaded;
    }

    @Override
    public PreferenceStore getPreferences() {
        return preferenceStore;
    }

    @Override
    public void onPointsLoaded(ServerDto server, Profile profile) {
        Logger2.beginSection(TAG);
        Logger2.logEvent("Download points - success");
        // The connection error notification is cancelled for every load, including loads for other
        // servers.
        NotificationUtils.cancelConnectionErrorNotification(getApplicationContext());
        // Points are applied only when they belong to this screen's server, matched by getId.
        if (profile != null && this.server != null && this.server.getId() == server.getId()) {
            List<ReportRequest> list = profile.getSections();
            if (list != null) {
                Map<String, ReportRequest> metaMap = new HashMap<>();
                for (ReportRequest meta : list) {
                    // Sections are keyed by iess; when two share an iess the later one wins
                    // because put overwrites.
                    metaMap.put(meta.getPointId().getIess(), meta);
                }
                pointDetailsFragment.showSelectedPoint(metaMap, iess);
            }
        }
    }
}
