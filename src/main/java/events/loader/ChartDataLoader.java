/*
 * Runs a SavePointDownloadTask behind an Observable that emits one map of server to Profile and
 * then completes, or fails with the task's exception. loadChartData cancels any earlier task when
 * called, and the new task is built and started only when the Observable is subscribed. The public
 * task field is the state shared by the loader, the task's listener and outside callers. Each
 * callback clears the field before emitting, and cancelTask stops whatever download is running.
 */
package events.loader;

import android.content.Context;

import androidx.annotation.Nullable;

import app.api.ItemRequest;
import app.base.ConnectionController;
import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import app.model.ServerDto;
import app.sync2.SavePointDownloadTask;
import app.sync3.Profile;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.Map;

public class ChartDataLoader {

    /**
     * Holds the download currently running, or null when none is; each subscription overwrites it
     * with a new task.
     */
    @Nullable
    public SavePointDownloadTask task;

    public Observable<Map<ServerDto, Profile>> loadChartData(
            Context ctx,
            ConnectionController connectionController,
            ItemRequest itemRequest,
            String requestName,
            Long aggregationWindow,
            Long archiveType) {
        // Happens when loadChartData is called, before anything subscribes.
        cancelTask();

        // Observable.create defers startLoad until subscription, so each subscriber starts its own
        // download.
        return Observable.create(emitter -> startLoad(ctx, connectionController, itemRequest, requestName, aggregationWindow, archiveType, emitter));
    }

    private void startLoad(Context ctx, ConnectionController connectionController,
                           ItemRequest itemRequest, String requestName,
                           Long aggregationWindow, Long archiveType,
                           ObservableEmitter emitter) {
        // One-slot array that lets the listener, built inside the constructor call, learn which
        // task it belongs to; it is filled just after construction.
        final SavePointDownloadTask[] created = new SavePointDownloadTask[1];
        task = new SavePointDownloadTask(ctx, connectionController,
                itemRequest, requestName,
                aggregationWindow, archiveType,
                new SavePointDownloadTask.SavePointDownloadListener() {
                    @Override
                    public void showLoading() {

                    }

                    @Override
                    public void hideLoading() {
                        // Clears the field only while it still holds this listener's own task. A
                        // late hideLoading from a replaced task therefore leaves the newer
                        // download running.
                        if (task == created[0]) {
                            cancelTask();
                        }
                    }

                    @Override
                    public void showError(Exception e) {
                        // Error callbacks clear the task and pass the exception to onError only
                        // while isDisposed() returns false.
                        cancelTask();
                        if (!emitter.isDisposed()) {
                            emitter.onError(e);
                        }
                    }

                    @Override
                    public void onSuccess(Map<ServerDto, Profile> data) {
                        cancelTask();
                        if (!emitter.isDisposed()) {
                            // Data goes to onNext, then onComplete, only while isDisposed() returns
                            // false.
                            emitter.onNext(data);
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void onTimeoutError(WebServiceException e) {
                        cancelTask();
                        if (!emitter.isDisposed()) {
                            emitter.onError(e);
                        }
                    }

                    @Override
                    public void onApiError(ConnectionException e) {
                        cancelTask();
                        if (!emitter.isDisposed()) {
                            emitter.onError(e);
                        }
                    }

                    // The LicenseException passed to onIoError goes to onError unchanged.
                    @Override
                    public void onIoError(LicenseException e) {
                        cancelTask();
                        if (!emitter.isDisposed()) {
                            emitter.onError(e);
                        }
                    }
                });
        // Set before execute so any callback, including hideLoading, can compare against it.
        created[0] = task;
        task.execute();
    }

    public void cancelTask() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }
}
