/*
 * Turns download events from the trends view model into UI work on a cycle trend screen.
 * observeEvents subscribes to the view model's LiveData with the activity as lifecycle owner, and
 * dispatch routes each status by its DownloadEvent to a handler. The handlers share two things.
 * One is the progress dialog found by the tag "PROGRESS_HORIZONTAL_DIALOG_TAG", which start shows
 * and each finishing outcome dismisses. The other is lastToastTime, which throttles the generic
 * toasts across all handlers.
 */
package app.trend.download;

import timber.log.Timber;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import app.api.ChartQuery;
import app.api.ChartSeries;
import app.dialog.ProgressHorizontalDialogFragment;
import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import app.report.LogUtils;
import app.sync3.Slots;
import app.viewmodel.LiveDataDownloadStatus;

import dashboard.widgets.CustomToast;

import java.net.SocketTimeoutException;
import java.util.List;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.activity.trends.cycle.CycleTrendActivity;

import trends.viewmodel.TrendsViewModel;

public class CycleTrendDownloader {

    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Wall-clock millis of the last toast shown by showToast; it is 0 until then, so the first
     * toast always passes the throttle.
     */
    public long lastToastTime;

    /**
     * Observe events from view model
     *
     * @param activity  the activity
     * @param viewModel the view model
     */
    public void observeEvents(final CycleTrendActivity activity, // NOSONAR
                               final TrendsViewModel viewModel) { // NOSONAR
        // LiveData delivers statuses only while the activity is at least started, and it drops the
        // observer when the activity is destroyed.
        viewModel.getTrends().observe(activity, status -> dispatch(activity, viewModel, status));
    }

    private void dispatch(CycleTrendActivity activity, TrendsViewModel viewModel, LiveDataDownloadStatus status) { // NOSONAR
        // The state is cast to DownloadEvent; each error case below also casts the carried
        // exception to the type its handler takes.
        DownloadEvent event = (DownloadEvent) status.getDownloadState();
        switch (event) {
            case ON_REQUEST_DOWNLOAD:
                // A refresh request is handed back to the view model, which receives the activity
                // through bind.
                viewModel.bind(activity);
                break;
            case ON_START_DOWNLOAD:
                onStartDownload(activity);
                break;
            case ON_UPDATE:
                updateProgress(activity, status.getProgress());
                break;
            case ON_SUCCESS:
                onSuccess(activity, (List<Slots>) status.getResult());
                break;
            case ON_CANCELED:
                hideProgressDialog(activity);
                break;
            case ON_ERROR:
                onErrorDownload(activity, status.getException());
                break;
            case ON_CONNECTION_ERROR:
                // Expects the status to carry a ConnectionException; any other exception type
                // fails the cast with ClassCastException.
                onConnectionError(activity, (ConnectionException) status.getException());
                break;
            case ON_SERVER_FAILURE:
                onServerFailure(activity);
                break;
            case ON_WEB_SERVICE_EXCEPTION:
                onWebServiceFailure(activity, (WebServiceException) status.getException());
                break;
            case ON_LICENSE_EXCEPTION:
                onLicenseException(activity, (LicenseException) status.getException());
                break;
            case ON_STOP_DOWNLOAD:
                // Stop only calls release on the view model and leaves the dialog as it is.
                viewModel.release();
                break;
            default:
                //nothing
                break;
        }
    }

    public void hideProgressDialog(CycleTrendActivity activity) {
        activity.dismissDialogByTag("PROGRESS_HORIZONTAL_DIALOG_TAG");
    }

    public void onConnectionError(final CycleTrendActivity activity,
                                   final ConnectionException exception) {
        LogUtils.logError("CycleTrendDownloader", exception, "onConnectionError()");
        activity.dismissDialogByTag("PROGRESS_HORIZONTAL_DIALOG_TAG");
        // The detailed toast is posted to the main looper and bypasses the 20 s throttle; the
        // throttled generic warning below may also show if no toast was shown recently.
        handler.post(() -> showConnectionErrorToast(exception, activity));

        showToast(activity, R.string.connection_problem_warning);
    }

    public void onErrorDownload(final CycleTrendActivity activity, final Exception exception) {
        LogUtils.logError("CycleTrendDownloader", exception, "onErrorDownload()");
        activity.dismissDialogByTag("PROGRESS_HORIZONTAL_DIALOG_TAG");
        showToast(activity, R.string.download_error_msg);
    }

    public void onLicenseException(CycleTrendActivity activity, LicenseException exception) {
        LogUtils.logError("CycleTrendDownloader", exception, "onLicenseException");
        activity.dismissDialogByTag("PROGRESS_HORIZONTAL_DIALOG_TAG");
        activity.onLicenseException(exception);
    }

    /**
     * The dialog may be absent, either because showProgressDialog skipped it when every cycle
     * already had values or because it was dismissed; the update is then dropped.
     */
    public void updateProgress(CycleTrendActivity activity, int progress) {
        ProgressHorizontalDialogFragment progressDialog = (ProgressHorizontalDialogFragment) activity
                .getSupportFragmentManager()
                .findFragmentByTag("PROGRESS_HORIZONTAL_DIALOG_TAG");

        if (progressDialog != null) {
            progressDialog.updateProgress(progress);
        }
    }

    public void onServerFailure(CycleTrendActivity activity) {
        // Timber.tag applies only to the next log call, so it must come directly before Timber.e.
        Timber.tag("CycleTrendDownloader");
        Timber.e("onServerFailure()");
        activity.dismissDialogByTag("PROGRESS_HORIZONTAL_DIALOG_TAG");
        showToast(activity, R.string.download_error_msg);
    }

    public void onStartDownload(CycleTrendActivity activity) {
        showProgressDialog(activity, R.string.please_wait_download_trend);
    }

    public void onSuccess(CycleTrendActivity activity, List<Slots> result) {
        activity.dismissDialogByTag("PROGRESS_HORIZONTAL_DIALOG_TAG");
        // An empty result counts as zero points and shows the throttled no-values toast; the
        // dialog is dismissed either way.
        int pointCount = countPoints(result);
        if (pointCount == 0) {
            showToast(activity, R.string.no_values_download_msg);
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();

        display.getMetrics(displayMetrics);

        Timber.tag("CycleTrendDownloader");
        Timber.d("Download trend success, points count %d", pointCount);
    }

    /**
     * Counts enabled series over every tile of every slot. For example, two slots, each with one
     * tile of three series of which two are enabled, give 4. A null list throws
     * NullPointerException.
     */
    public final int countPoints(List<Slots> slots) {
        int count = 0;
        for (Slots s : slots) {
            for (ChartQuery q : s.getTiles()) {
                for (ChartSeries serie : q.getEntries()) {
                    if (serie.getStyle().isEnabled()) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    public void onWebServiceFailure(CycleTrendActivity activity,
                                     final WebServiceException exception) {
        LogUtils.logError("CycleTrendDownloader", exception, "onServerFailure()");
        activity.dismissDialogByTag("PROGRESS_HORIZONTAL_DIALOG_TAG");
        showToast(activity, R.string.download_error_msg);
    }

    public final void showProgressDialog(CycleTrendActivity activity, int progressTitleId) {
        CycleTrendModel model = activity.getCycleModel();

        // Shows at most one dialog: it is skipped when one with this tag already exists, and also
        // when the model has values for every cycle, so refreshes of the latest cycle run without
        // a dialog.
        if (activity.getSupportFragmentManager()
                .findFragmentByTag("PROGRESS_HORIZONTAL_DIALOG_TAG") == null &&
                model.isComplete()) {
            DialogFragment fragment = ProgressHorizontalDialogFragment.newInstance(R.string.trend_loading, progressTitleId, false);

            if (fragment != null) {
                fragment.show(activity.getSupportFragmentManager(), "PROGRESS_HORIZONTAL_DIALOG_TAG");
            }
        }
    }


    /**
     * Throttles on wall-clock millis with a strict comparison: after a toast at 100000, a call at
     * 120000 is dropped and one at 120001 shows. Dropped calls do not move the window.
     */
    public void showToast(Activity activity, int textId) {
        long currentTime = System.currentTimeMillis();
        // show at most one toast every 20 seconds
        if ((currentTime - lastToastTime) > 20000) {
            Toast toast = CustomToast.makeCustomText(activity, textId, Toast.LENGTH_SHORT);
            toast.show();

            lastToastTime = currentTime;
        }
    }

    /**
     * Picks the message from the cause: a SocketTimeoutException gives the long timeout toast, and
     * anything else gives the short connection-problem toast.
     */
    public static void showConnectionErrorToast(ConnectionException connectionException,
                                            CycleTrendActivity activity) {
        Toast toast;
        if (connectionException.getCause() instanceof SocketTimeoutException) {
            toast = CustomToast.makeCustomText(activity, R.string.connection_timeout_warning,
                    Toast.LENGTH_LONG);
        } else {
            toast = CustomToast.makeCustomText(activity, R.string.connection_problem_warning,
                    Toast.LENGTH_SHORT);
        }

        toast.show();
    }
}
