/*
 * Starts a HistoricalPointsTask with itself as the callback and turns each callback into a
 * LiveDataDownloadStatus tagged with a DownloadState, published through status. Starting cancels
 * any running task first, so only the newest task is held.
 */
package app.download;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.base.ConnectionController;
import app.model.PointTrendGroupRef;
import app.model.PointTrendState;
import app.sync2.HistoricalPointsTask;
import app.viewmodel.LiveDataDownloadStatus;
import points.HistoricalPointsState;

/**
 * Runs one historical points download at a time and reports its steps as live data.
 */
public class DownloadManager implements HistoricalPointsTask.HistoricalPointsCallback {

    public final MutableLiveData<LiveDataDownloadStatus<HistoricalPointsState, DownloadState>> status = new MutableLiveData<>();
    public HistoricalPointsTask task;

    public LiveData<LiveDataDownloadStatus<HistoricalPointsState, DownloadState>> getLiveStatus() {
        return status;
    }

    /** The function and time range of ref over the points of state, from the first logged server. */
    public void start(Application context, ConnectionController connection, PointTrendGroupRef ref, PointTrendState state) {
        // The replaced task is asked to stop with interruption allowed before the new one is
        // created.
        cancel();
        // The server is always the connection's first logged server; the group, its id and the
        // state come from the caller.
        task = new HistoricalPointsTask(context, connection, ref.getPointGroup(), ref.getGroupId(), state,
                connection.getFirstLoggedServer(), this);
        task.execute();
    }

    public void cancel() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    @Override
    public void onStart() {
        // setValue must run on the main thread, unlike the postValue in onProgress, so onStart,
        // onError and onSuccess have to be called there.
        status.setValue(new LiveDataDownloadStatus<>(DownloadState.ON_PRE_EXECUTE));
    }

    @Override
    public void onError(Exception ex) {
        status.setValue(new LiveDataDownloadStatus<>(ex, DownloadState.ON_ERROR));
    }

    @Override
    public void onSuccess(HistoricalPointsState state) {
        status.setValue(new LiveDataDownloadStatus<>(state, DownloadState.ON_SUCCESS));
    }

    @Override
    public void onProgress(int percent, String info) {
        // the task reports from its background thread
        status.postValue(new LiveDataDownloadStatus<>(percent, DownloadState.ON_UPDATE));
    }
}
