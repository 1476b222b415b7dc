/*
 * Forwards the reports to whichever screen was set last through setView; that call must come
 * before any report, since view is used without a null check. The download task's callbacks call
 * the view on the caller's own thread. setProgress and every poll-thread report are posted through
 * mainHandler instead, so the view is touched on the main thread. Because view is read when the
 * posted task runs, a screen swapped in meanwhile receives the report.
 */
package app.trend.task;

import android.os.Handler;
import android.os.Looper;

import app.api.ReportRequest;
import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import app.model.ServerDto;
import listener.TrendDownloadListener;

import java.util.List;
import java.util.Map;

/**
 * Outlives the trend screen across configuration changes (kept as its non-configuration instance)
 * and passes what the trend service and its download task report to the screen set last. The
 * service's poll reports from its own thread; those reports are passed on the main thread.
 */
public class TrendTaskListener {

    public TrendDownloadListener view;

    /**
     * Bound to the main looper, so posted reports run on the main thread whatever thread calls.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void setView(TrendDownloadListener view) {
        this.view = view;
    }

    // MultiTrendTabularDownloadTask

    public void onStarted() {
        view.onTrendDownloadStarted();
    }

    public void setProgress(float progress) {
        mainHandler.post(() -> view.onProgressUpdated(progress));
    }

    public void onSuccess(Void result) {
        // The download's Void result carries nothing, so the screen gets null slots.
        view.onTrendsDownloaded(null);
    }

    public void onNullResult() {
        view.onDownloadCancelled();
    }

    public void onIoError(LicenseException e) {
        view.onIoError(e);
    }

    public void onApiError(ConnectionException e) {
        view.onApiError(e);
    }

    public void onTimeoutError(WebServiceException e) {
        view.onTimeoutError(e);
    }

    public void onException(Exception e) {
        view.onTrendDownloadFailed(e);
    }

    public void onUnknownError() {
        view.onServerFailure();
    }

    // MultiTrendsServiceImpl (poll thread)

    public void onPointsReceived(Map<ServerDto, List<ReportRequest>> points) {
        mainHandler.post(() -> view.onLiveDataDownloaded(points));
    }

    public void onLicenseError(LicenseException e) {
        mainHandler.post(() -> view.onIoError(e));
    }

    public void onWebServiceError(WebServiceException e) {
        mainHandler.post(() -> view.onTimeoutError(e));
    }

    public void onConnectionError(ConnectionException e) {
        mainHandler.post(() -> view.onApiError(e));
    }

    public void onFailure(Exception e) {
        // The exception is not passed on; the screen only learns that the server failed.
        mainHandler.post(() -> view.onServerFailure());
    }
}
