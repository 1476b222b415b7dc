/*
 * Lists the points matching a SearchFilter and lets the user change the filter, open a point, open
 * a trend picker or add a point to a group. On first start the filter is built from the intent's
 * TG list; after recreation it is restored from saved state along with the downloaded-iess map.
 * onCreate sets shouldStartDownload so the next onResume runs a SavePointDownloadTask for
 * filter.toBasicRequest(), with this activity as its listener. onSuccess rebuilds downloadedIess
 * and passes it to PointListFragment, and the bound PointsServiceImpl later sends refreshes
 * through onPointsLoaded. The error callbacks share one toast field, so a new message replaces the
 * one on screen.
 */
package pl.com.tt.android.edsclient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import app.api.ReportRequest;
import app.base.ConnectionController;
import app.dialog.DeleteTablesDialogFragment;
import dialog.TrendPickerDialogFragment;
import app.model.ServerDto;
import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import app.listeners.ErrorListener;
import model.ScreenType;
import app.placeholder.PointType;
import app.prefs.PreferenceStore;
import app.services.TrendSyncController;
import dagger.android.AndroidInjection;
import app.sync3.Profile;
import app.sync2.SavePointDownloadTask;
import app.report.LogUtils;
import dashboard.widgets.CustomToast;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.filter.SearchFilter;
import pl.com.tt.android.edsclient.components.utils.NotificationUtils;
import pl.com.tt.android.edsclient.feature.components.filter.PointFilterActivity;
import pl.com.tt.android.edsclient.fragment.PointListFragment;
import pl.com.tt.android.edsclient.services.PointsServiceImpl;

public class PointListActivity extends BaseActivity
        implements SavePointDownloadTask.SavePointDownloadListener, PointListFragment.PointListCallbacks, DeleteTablesDialogFragment.DeleteTablesListener, PointsServiceImpl.ServiceConnector.ConnectionCallback, ErrorListener {

    private static final String TAG = "PointListActivity";
    private static final String FRAG_TAG = "point_list_fragment_tag";
    /**
     * Request code for PointFilterActivity, matched in onActivityResult.
     */
    private static final int RET_POINT_FILTER = 1337;
    private static final String SIS_FILTER = "SIS_FILTER";
    private static final String INTENT_EXTRA_FILTER = "INTENT_EXTRA_FILTER";
    private static final String INTENT_EXTRA_FILTER_TG = "INTENT_EXTRA_TG";
    private static final String DOWNLOADED_IESS_SAVE_KEY = "downloaded_iess_save_key";
	/**
	 * Bundle key for the status of a task that had not finished, read back by
	 * restoreDownloadState.
	 */
	private static final String ASYNC_DOWNLOAD_STATUS = "ASYNC_DOWNLOAD_STATUS";
    private static final String TREND_FRG_TAG = "TREND_PICKER_DIALOG_TAG";
	public SearchFilter filter;
    public SavePointDownloadTask downloadTask;
    public TrendSyncController syncController;
    public PointsServiceImpl.ServiceConnector serviceConnector;

    /**
     * Per-server sets of iess from the last successful download. It is saved and restored across
     * recreation, returned by getDownloadedIessMap without a copy, and onPointsLoaded ignores
     * service updates while it is empty.
     */
    public HashMap<ServerDto, Set<String>> downloadedIess = new HashMap<>();
    public ConnectionController connectionController;
    public PreferenceStore preferenceStore;
    public boolean hasSavedState = false;
    /**
     * Set in onCreate and cleared in the next onResume, so the automatic download runs once per
     * creation and not on every resume.
     */
    public boolean shouldStartDownload = false;
    /**
     * Holds the toast now on screen; each error path cancels it before making a new one, so
     * messages do not wait in line behind each other.
     */
    public Toast toast;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
	    AndroidInjection.inject(this);
        setContentView(R.layout.activity_content);
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            // On recreation the fragment manager restores PointListFragment under FRAG_TAG itself,
            // so it is added only on first creation.
            addPointListFragment();
        }

        hasSavedState = savedInstanceState != null;

        // The downloaded map is restored only when the filter key is present; otherwise a new
        // filter is built from the intent and downloadedIess stays empty.
        if (hasSavedState && savedInstanceState.containsKey(SIS_FILTER)) {
            filter = (SearchFilter) savedInstanceState.getSerializable(SIS_FILTER);
            // If the entry is missing the cast gives null, and the empty map from the field
            // initialiser is kept.
            HashMap<ServerDto, Set<String>> tempMap = (HashMap<ServerDto, Set<String>>) savedInstanceState.getSerializable(DOWNLOADED_IESS_SAVE_KEY);
            if (tempMap != null) {
                downloadedIess = tempMap;
            }
        } else {
            initFilter();
        }
        shouldStartDownload = true;
    }

    public final void addPointListFragment() {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.scrollview_content, new PointListFragment(), FRAG_TAG);
        transaction.commit();
    }

    public final void showEmptyState() {
        // Looks up the fragment by tag, so the fragment must already be added.
        PointListFragment fragment = (PointListFragment) getSupportFragmentManager().findFragmentByTag(FRAG_TAG);
        fragment.showEmptyState();
    }

    public final void initFilter() {
        Intent intent = getIntent();
        filter = new SearchFilter();
        // The TG list is passed on as read, null included when the intent lacks it; every
        // PointType value is then selected, so a new filter starts with all statuses.
        ArrayList<Integer> tgList = intent.getIntegerArrayListExtra(INTENT_EXTRA_FILTER_TG);
        filter.setSelectedTgs(tgList);
        List<PointType> statuses = Arrays.asList(PointType.values());
        filter.setStatusList(statuses);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(SIS_FILTER, filter);
        outState.putSerializable(DOWNLOADED_IESS_SAVE_KEY, downloadedIess);
        // Adds the task status only when a task is still unfinished, before the framework saves
        // the rest.
        saveDownloadState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate and before onResume, and starts a download only if a task was
        // unfinished when state was saved.
        restoreDownloadState(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();

        if (shouldStartDownload) {
            startDownload();
        }
        bindPointsService();
        // After the first resume, later resumes only rebind the service; later downloads come from
        // the filter screen or restored state.
        shouldStartDownload = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelDownload();
        unbindPointsService();
        removeTrendSyncListener();
    }

    @Override
    public void onActivityResult(final int requestCode,
                                    final int resultCode,
                                    final Intent data) {
        switch (requestCode) {
            case  RET_POINT_FILTER:
                // A returned filter replaces the current one, is sent to the service with a
                // restarted schedule, and starts a new download; a cancelled or empty result shows
                // the empty state instead. handleMenuAction already cancelled the previous
                // download before the filter screen opened.
                if (resultCode == RESULT_OK && data != null) {

                    filter = (SearchFilter) data.getSerializableExtra(INTENT_EXTRA_FILTER);
                    PointsServiceImpl pointsService = getPointsService();
                    if(pointsService != null) {
                        pointsService.requestPoints(filter.toBasicRequest(), "iess", 0L, false);
                        pointsService.restartSchedule();
                    }
                    startDownload();
                } else {
                    showEmptyState();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public final void bindPointsService() {
        Intent service = new Intent(PointListActivity.this, PointsServiceImpl.class);
        if (serviceConnector == null) {
            serviceConnector = new PointsServiceImpl.ServiceConnector(PointListActivity.this);
        }
        bindService(service, serviceConnector, Context.BIND_AUTO_CREATE);
    }

    public final void unbindPointsService() {
        if (serviceConnector != null) {
            unbindService(serviceConnector);
        }
    }

    public final void startDownload() {
        // Page size comes from the device_detail_item_bulk_size resource, and any connection error
        // notification is cleared before the new request starts.
        long bulkSize = getResources().getInteger(R.integer.device_detail_item_bulk_size);
        NotificationUtils.cancelConnectionErrorNotification(getApplicationContext());
        downloadTask = new SavePointDownloadTask(this, connectionController, filter.toBasicRequest(), "iess", 0L, bulkSize, false, this);
        downloadTask.execute();
    }

    public final void cancelDownload() {
        if (downloadTask != null) {
            downloadTask.cancel(true);
            // Setting the field to null makes repeat calls harmless and lets saveDownloadState
            // skip a cancelled task.
            downloadTask = null;
        }
    }

    public final void removeTrendSyncListener() {
        if (syncController != null) {
            // Called on pause, and only once the service has connected and set syncController.
            syncController.canSyncTrend(this);
        }
    }

    @Override
    public ScreenType getScreenType() {
        return ScreenType.POINTS_LIST;
    }

    @Override
    public void onConnected(TrendSyncController trendSyncController) {
        syncController = trendSyncController;
        // The service is asked for the current filter's points as soon as the connection exists.
        syncController.canRetryTrend(this);
        PointsServiceImpl pointsService = getPointsService();
        if (pointsService != null) {
            pointsService.requestPoints(filter.toBasicRequest(), "iess", 0L, false);
        }
    }

    public final PointsServiceImpl getPointsService() {
        if (syncController != null && syncController instanceof PointsServiceImpl) {
            return (PointsServiceImpl) syncController;
        } else {
            return null;
        }
    }

    @Override
    public void showPointInfo(ServerDto server, String pointItem) {
        // Opens PointInfoActivity for the chosen point through PointInfoIntent.
        final PointInfoActivity.PointInfoIntent pointInfoIntent = new PointInfoActivity.PointInfoIntent(this, pointItem, server);
        startActivity(pointInfoIntent);
    }

    @Override
    public void onBackPressed() {
        // Stops the running download before the screen closes.
        cancelDownload();
        super.onBackPressed();
    }

   	@Override
    public void openTrend(ServerDto server, String iess) {
        // The picker gets the iess, the server and the logged account configuration, and is shown
        // under TREND_FRG_TAG.
        DialogFragment trendPicker = TrendPickerDialogFragment.newInstance(iess, server, connectionController.getLoggedConfiguration().getAccountConfig());
        trendPicker.show(getSupportFragmentManager(), TREND_FRG_TAG);
    }

    @Override
    public void handleMenuAction() {
        // The current download stops while the filter screen is open; onActivityResult starts a
        // new one.
        cancelDownload();
        final String title = getResources().getString(R.string.filter_title);
        final Intent pointFilterIntent = new PointFilterActivity.PointFilterIntent(this, filter, title);
        startActivityForResult(pointFilterIntent, RET_POINT_FILTER);
    }

    @Override
    public void showError(Exception ex) {
        LogUtils.logError(TAG, ex, "Error while downloading points");
        if (toast != null) {
        	toast.cancel();
        	toast = null;
        }
        toast = CustomToast.makeCustomText(this, R.string.error_while_loading_point, Toast.LENGTH_LONG);
        toast.show();
    }

	@Override
	public void onTimeoutError(WebServiceException exception) {
		LogUtils.logError(TAG, exception, "onWebServiceException");
		// A timeout stops the download, shows the empty list and replaces any toast with a long
		// one.
		cancelDownload();
		showEmptyState();
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
		toast = CustomToast.makeCustomText(this, R.string.error_while_loading_point , Toast.LENGTH_LONG);
		toast.show();
	}

	@Override
    public void onDownloadError(Exception ignored) {
    	if (toast != null) {
    		toast.cancel();
    		toast = null;
    	}
    	toast = CustomToast.makeCustomText(this, R.string.error_while_loading_point, Toast.LENGTH_SHORT);
    	toast.show();
    }

    @Override
    public void onIoError(LicenseException connectionException) {
        LogUtils.logError(TAG, connectionException, "onLicenseException()");
        cancelDownload();
        showEmptyState();
        // After logging and clearing the list, the base activity's own onIoError handling still
        // runs.
        super.onIoError(connectionException);
    }

    @Override
    public void showLoading() {
        PointListFragment pointListFragment = (PointListFragment) getSupportFragmentManager().findFragmentByTag(FRAG_TAG);
        // Each download clears the list adapter when it starts.
        pointListFragment.resetAdapter();
    }

    @Override
    public void hideLoading() {
    }

	@Override
	public void onTablesDeleteFinished() {
		// The screen closes once the tables are deleted; on failure it also closes, right after
		// the toast.
		finish();

	}

	@Override
	public void onTablesDeleteFailed(Exception ex) {
		LogUtils.logError(TAG, ex, "Error while deleting points");
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
		toast = CustomToast.makeCustomText(this, R.string.error_while_deleting_point, Toast.LENGTH_SHORT);
        toast.show();
        finish();
	}

	@Override
	public void addToPointGroup(long pointGroupId, ServerDto server, String iess) {
		addPointsToGroup(pointGroupId, server, iess);
	}

    @Override
    public void onApiError(ConnectionException connectionException) {
        LogUtils.logError(TAG, connectionException, "onConnectionError");
        cancelDownload();
        showEmptyState();
        // The toast is posted to the UI thread, and a system notification is set that
        // startDownload and onPointsLoaded cancel later.
        runOnUiThread(() -> showConnectionError(connectionException));
        NotificationUtils.setConnectionErrorNotification(getApplicationContext());
    }

    private void showConnectionError(ConnectionException connectionException) {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        // A SocketTimeoutException cause picks the timeout text; both messages use LENGTH_SHORT
        // here.
        if (connectionException.getCause() instanceof SocketTimeoutException) {
            toast = CustomToast.makeCustomText(this, R.string.error_message_connection_timeout, Toast.LENGTH_SHORT);
        } else {
            toast = CustomToast.makeCustomText(this, R.string.error_message_connection_problem, Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    @Override
    public void onPointsLoaded(ServerDto server, Profile profile) {
        NotificationUtils.cancelConnectionErrorNotification(getApplicationContext());
        // Service pushes are applied only when the profile has sections and a download has already
        // filled downloadedIess; the fragment gets a one-entry map for the given server.
        if (profile != null && profile.getSections() != null && !profile.getSections().isEmpty() && !downloadedIess.isEmpty()) {
            PointListFragment pointListFragment = (PointListFragment) getSupportFragmentManager().findFragmentByTag(FRAG_TAG);
            Map<ServerDto, Profile> profileMap = new HashMap<>();
            profileMap.put(server, profile);
            pointListFragment.refreshPoints(profileMap);
        }
    }

    @Override
    public void onSuccess(Map<ServerDto, Profile> profileMap) {
        // downloadedIess is rebuilt first so the fragment receives a map that matches profileMap.
        updateDownloadedIess(profileMap);
        PointListFragment pointListFragment = (PointListFragment) getSupportFragmentManager().findFragmentByTag(FRAG_TAG);
        pointListFragment.updateData(downloadedIess, profileMap);
    }

    public final void updateDownloadedIess(Map<ServerDto, Profile> profileMap) {
        // Clears and rebuilds the map; a server whose profile is null gets no entry. Example: {s1
        // -> sections with iess "A","A","B", s2 -> null} becomes {s1 -> {"A","B"}}.
        downloadedIess.clear();
        for (ServerDto server : profileMap.keySet()) {
            Profile profile = profileMap.get(server);
            if (profile == null) {
                continue;
            }
            Set<String> ieess = new HashSet<>();
            for (ReportRequest report : profile.getSections()) {
                ieess.add(report.getPointId().getIess());
            }
            downloadedIess.put(server, ieess);
        }
    }

    @Override
    public boolean isTracked() {
        // True only while the filter is in its default state, as SearchFilter.isDefault reports.
        return filter.isDefault();
    }

    @Override
    public Map<ServerDto, Set<String>> getDownloadedIessMap() {
        return downloadedIess;
    }

    @Override
    public ConnectionController getAccountService() {
        return connectionController;
    }

    @Override
    public PreferenceStore getPreferences() {
        return preferenceStore;
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // The current task object is kept by the framework across a configuration change.
        return downloadTask;
    }

	public final void restoreDownloadState(Bundle savedInstanceState) {
		// Null when saveDownloadState stored nothing, meaning no unfinished task existed.
		AsyncTask.Status downloadTaskState = (AsyncTask.Status) savedInstanceState.getSerializable(ASYNC_DOWNLOAD_STATUS);
		if (downloadTaskState != null && !AsyncTask.Status.FINISHED.equals(downloadTaskState)) {
			startDownload();
		}
	}

	public final void saveDownloadState(Bundle outState) {
		// Only a PENDING or RUNNING status is stored; a finished or absent task leaves the key
		// out, and restoreDownloadState then does nothing.
		if (downloadTask != null && !AsyncTask.Status.FINISHED.equals(downloadTask.getStatus())) {
			outState.putSerializable(ASYNC_DOWNLOAD_STATUS, downloadTask.getStatus());
		}
	}

    public static class PointListIntent extends Intent {
        public PointListIntent(Context context, List<Integer> tgList) {
            super(context, PointListActivity.class);
            // The list is copied into an ArrayList because putIntegerArrayListExtra takes one;
            // initFilter reads it back under INTENT_EXTRA_FILTER_TG.
            putIntegerArrayListExtra(INTENT_EXTRA_FILTER_TG, new ArrayList<>(tgList));
        }

        public static final Parcelable.Creator<PointListIntent> CREATOR
                = new Parcelable.Creator<PointListIntent>() {
            @Override
            public PointListIntent createFromParcel(Parcel source) {
                return null;
            }

            @Override
            public PointListIntent[] newArray(int size) {
                return new PointListIntent[0];
            }
        };
    }
}
