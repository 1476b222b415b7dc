/*
 * ViewModel that owns one DownloadManager and exposes its LiveData status for observers. init
 * starts the download with the given connection controller, trend group reference and trend state.
 * Downloads are cancelled either on request or automatically when the ViewModel is cleared.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import app.base.ConnectionController;
import app.download.DownloadManager;
import app.download.DownloadState;
import app.model.PointTrendGroupRef;
import app.model.PointTrendState;

import points.HistoricalPointsState;

public class DataViewModel extends ViewModel {

    public DownloadManager downloadManager = new DownloadManager();

    public LiveData<LiveDataDownloadStatus<HistoricalPointsState, DownloadState>> getDownloadStatus() {
        return downloadManager.getLiveStatus();
    }

    public void init(Application context, ConnectionController pager, PointTrendGroupRef ref, PointTrendState state) {
        downloadManager.start(context, pager, ref, state);
    }

    public void cancelDownloads() {
        downloadManager.cancel();
    }


    /**
     * Cancelling here stops downloads once the ViewModel is cleared, so they do not keep running
     * after their screen is gone.
     */
    @Override
    public void onCleared() {
        super.onCleared();
        cancelDownloads();
    }
}
