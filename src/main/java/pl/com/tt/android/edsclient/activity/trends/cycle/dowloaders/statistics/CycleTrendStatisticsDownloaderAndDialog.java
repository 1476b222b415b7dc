/*
 * Builds a cycle-trend export for the activity it is tied to and offers it for sharing, or opens
 * the multi-trend statistics screen for the same selection. startDownload puts the model's server
 * and iesses key into a one-entry map, captures the root view as a bitmap and runs a
 * MultiTrendExportTask with this object as its callback. The task then calls showLoading and later
 * showResults, showNoResult or showError, and each of these clears the dialog shown under
 * "PROGRESS_DIALOG_TAG". The activity is held weakly and observed, so a pause cancels any running
 * task.
 */
package pl.com.tt.android.edsclient.activity.trends.cycle.dowloaders.statistics;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import model.TrendType;

import app.dashboard.export.MultiTrendCallback;
import app.dashboard.export.MultiTrendExportTask;

import app.dialog.ProgressDialogFragment;

import app.model.ServerDto;

import logging.Logger;

import app.model3.ReportDetails;

import app.report.ReportUtils;

import app.trend.download.CycleTrendModel;

import dashboard.widgets.CustomToast;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.activity.trends.MultiTrendStatisticActivity;
import pl.com.tt.android.edsclient.activity.trends.cycle.CycleTrendActivity;

public class CycleTrendStatisticsDownloaderAndDialog implements MultiTrendCallback, LifecycleObserver {


	/**
	 * Held weakly so that a running task, which references this helper, does not keep a finished
	 * activity alive; reads go through getActivity, which returns null once the activity is
	 * collected.
	 */
	public final WeakReference<CycleTrendActivity> activityRef;
	/**
	 * Assigned only by startDownload and read by cancelDownload; it stays null until the first
	 * download starts.
	 */
	public MultiTrendExportTask downloadTask;

	public CycleTrendStatisticsDownloaderAndDialog(CycleTrendActivity activity) {
		this.activityRef = new WeakReference<>(activity);
		// Registering as an observer lets onPause run on the activity's ON_PAUSE without the
		// activity forwarding the call.
		activity.getLifecycle().addObserver(this);
	}

	@Override public void showLoading() {
		// Dismissing any dialog under the same tag first keeps repeated starts from stacking two
		// progress dialogs.
		getActivity().dismissDialogByTag("PROGRESS_DIALOG_TAG");
		showProgressDialog(R.string.creating_screen_message);
	}

	public void startDownload() {
		View rootView = getActivity().findViewById(android.R.id.content).getRootView();

		// The task takes a map from server to a set of keys; here it gets exactly one server
		// holding one key, both read from the cycle model.
		Map<ServerDto, Set<String>> selectedIesses = new HashMap<>();
		HashSet<String> iessesKeys = new HashSet<>();
		CycleTrendModel cycleModel = getActivity().getCycleModel();
		iessesKeys.add(cycleModel.getIessesKey());
		ServerDto server = cycleModel.getServerKey();
		selectedIesses.put(server, iessesKeys);

		// The screenshot is captured here, before the task starts, so it shows the screen as it
		// was when the download was requested; the task gets the application context and this
		// object as its callback.
		downloadTask = new MultiTrendExportTask(-1L, selectedIesses, cycleModel.getCycles(), ReportUtils.captureViewBitmap(rootView), true, TrendType.CYCLE, getActivity().getApplicationContext(), this);

		downloadTask.execute();
	}

	public final CycleTrendActivity getActivity() {
		return activityRef.get();
	}

	public final void showProgressDialog(int resId) {
		DialogFragment progressDialog = ProgressDialogFragment.newInstance(R.string.title_please_wait, resId, false);
		progressDialog.show(getActivity().getSupportFragmentManager(), "PROGRESS_DIALOG_TAG");
	}

	/**
	 * Builds the same one-server, one-key selection as startDownload but opens
	 * MultiTrendStatisticActivity instead of exporting; it does nothing when the activity has
	 * already been collected.
	 */
	public void openMultiTrendStatistics() {

		Set<String> iessesKeys = new HashSet<>();
		CycleTrendActivity activity = getActivity();

		if (activity != null) {
			CycleTrendModel cycleModel = activity.getCycleModel();
			iessesKeys.add(cycleModel.getIessesKey());
			ServerDto server = cycleModel.getServerKey();

			Map<ServerDto, Set<String>> selectedIesses = new HashMap<>();
			selectedIesses.put(server, iessesKeys);

			activity.startActivity(new MultiTrendStatisticActivity.MultiTrendStatisticIntent(-1L, selectedIesses, cycleModel.getCycles(), TrendType.CYCLE, activity));
		}
	}

	/**
	 * Does nothing when no download has been started yet.
	 */
	public final void cancelDownload() {
		if (downloadTask != null) {
			downloadTask.cancel(true);
		}
	}

	/**
	 * Success path: returns early if the activity is gone, otherwise dismisses the progress dialog
	 * and offers the exported reports in a chooser built from the ReportUtils share intent.
	 */
	@Override public void showResults(List<ReportDetails> exportedReports) {
		Logger.tag("CycleStatsDownloader");
		Logger.debug("Generating screenshot - success");
		CycleTrendActivity activity = getActivity();
		if (activity == null) {
			return;
		}
		activity.dismissDialogByTag("PROGRESS_DIALOG_TAG");

		Intent share = ReportUtils.createPointsShareIntent(exportedReports, TrendType.CYCLE, activity);
		activity.startActivity(Intent.createChooser(share, activity.getString(R.string.screen_export_button_header)));
	}

	/**
	 * Leaving the screen stops the export, so no callback arrives for a screen that is no longer
	 * in front.
	 */
	@OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
	public void onPause() {
		cancelDownload();
	}

	/**
	 * Called when the task finishes with nothing to share; it only clears the progress dialog.
	 */
	@Override public void showNoResult() {
		Logger.tag("CycleStatsDownloader");
		Logger.debug("Generating screenshot - cancelled");
		CycleTrendActivity activity = getActivity();
		if (activity != null) {
			activity.dismissDialogByTag("PROGRESS_DIALOG_TAG");
		}
	}

	/**
	 * Dismisses the dialog when possible and logs the exception, then picks a toast text: an
	 * IOException selects the connection message and any other exception the export message. No
	 * toast appears when the activity is gone.
	 */
	@Override public void showError(Exception error) {
		CycleTrendActivity activity = getActivity();
		if (activity != null) {
			activity.dismissDialogByTag("PROGRESS_DIALOG_TAG");
		}
		Logger.tag("CycleStatsDownloader");
		Logger.error("Error while generating screenshot");
		Logger.tag("CycleStatsDownloader");
		Logger.exception(error);

		@StringRes int messageRes;
		if (error instanceof IOException) {
			messageRes = R.string.screen_share_exception_connection;
		} else {
			messageRes = R.string.screen_share_exception_export;
		}
		if (activity != null) {
			CustomToast.makeCustomText(activity, messageRes, Toast.LENGTH_SHORT).show();
		}
	}
}
