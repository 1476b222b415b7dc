/*
 * Receives both the historical download's lifecycle, started, progress, done, cancelled or failed,
 * and the live poll's values, plus separate single-point download callbacks.
 */
package listener;

import app.api.ReportRequest;
import app.model.ServerDto;
import app.sync2.BaseListener;
import app.sync3.Slots;
import download.PointDownloadResult;

import java.util.List;
import java.util.Map;

/**
 * The trend screen as the trend downloads see it: historical download progress and outcome, live
 * values, and the errors of both.
 */
public interface TrendDownloadListener extends BaseListener {

    void onTrendDownloadStarted();

    /**
     * Boxed Float.
     */
    void onProgressUpdated(Float position);

    void onTrendsDownloaded(Slots slots);

    void onDownloadCancelled();

    void onTrendDownloadFailed(Exception e);

    void onServerFailure();

    /**
     * Live values per server, each a list of report requests.
     */
    void onLiveDataDownloaded(Map<ServerDto, List<ReportRequest>> mapToDownload);

    void onPointNotFound();

    void onPointDownloaded(PointDownloadResult result);

    void onPointDownloadStarted();

    void onPointDownloadFailed(Exception e);

    void onPointDownloadCancelled();
}
