/*
 * Downloads graphics data for a filter and version through a GraphicsTask and exposes it as an
 * Observable that emits one GraphicsResult and then completes. loadGraphics cancels any running
 * task, and the new task is created and executed only on subscription. The public task field is
 * shared between the loader and its callbacks. Success and error callbacks clear the field before
 * emitting, and cancelTask lets outside callers stop the download.
 */
package events.loader;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.ConnectionController;
import app.diagram2.GraphicsTask;
import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import app.model.IdentifiedServerInfo;
import app.model.ServerDto;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.List;
import java.util.Map;

import pl.com.tt.android.edsclient.components.filter.graphics.GraphicsFilter;

public class GraphicsLoader {

    /**
     * Running download, or null once it has finished, failed or been cancelled.
     */
    @Nullable
    public GraphicsTask task;

    public Observable<GraphicsResult> loadGraphics(
            @NonNull Context ctx,
            ConnectionController connectionController, @NonNull GraphicsFilter filter, long version) {
        // Cancels the previous download when loadGraphics is called, not when the new Observable
        // is subscribed.
        cancelTask();

        return Observable.create(emitter -> startLoad(ctx, connectionController, filter, version, emitter));
    }

    private void startLoad(Context ctx, ConnectionController connectionController, GraphicsFilter filter, long version, ObservableEmitter emitter) {
        // One-slot array recording this call's own task, checked in onDownloadCancelled.
        final GraphicsTask[] created = new GraphicsTask[1];
        // The two null arguments and the version are forwarded to GraphicsTask as given.
        task = new GraphicsTask(ctx, connectionController, filter, null, null, version,
                new GraphicsTask.GraphicsCallback() {
                    @Override
                    public void onDownloadStarted() {

                    }

                    @Override
                    public void onDownloadError(Exception e) {
                        // Every failure callback follows the same order: clear the task, then pass
                        // the exception to onError only while isDisposed() returns false.
                        cancelTask();
                        if (!emitter.isDisposed()) {
                            emitter.onError(e);
                        }
                    }

                    @Override
                    public void onGraphicsDownloaded(Map<ServerDto, List<IdentifiedServerInfo>> servers,
                                         Map<ServerDto, Long> versions) {
                        cancelTask();
                        if (!emitter.isDisposed()) {
                            // Wraps both maps from the task into one result and passes it to onNext,
                            // then calls onComplete.
                            emitter.onNext(new GraphicsResult(servers, versions));
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void onWebServiceError(WebServiceException e) {
                        cancelTask();
                        if (!emitter.isDisposed()) {
                            emitter.onError(e);
                        }
                    }

                    @Override
                    public void onConnectionError(ConnectionException e) {
                        cancelTask();
                        if (!emitter.isDisposed()) {
                            emitter.onError(e);
                        }
                    }

                    @Override
                    public void onLicenseError(LicenseException e) {
                        cancelTask();
                        if (!emitter.isDisposed()) {
                            emitter.onError(e);
                        }
                    }

                    @Override
                    public void onDownloadCancelled() {
                        // Unlike TrendChartLoader, a cancel still calls onComplete with no item, so
                        // subscribers end without a value.
                        if (task == created[0]) {
                            // The field is cleared only while it holds this call's task. A cancel
                            // reported by a task that loadGraphics already replaced leaves the
                            // newer task in place.
                            cancelTask();
                        }
                        if (!emitter.isDisposed()) {
                            emitter.onComplete();
                        }
                    }
                });
        // Filled before execute so the guard in onDownloadCancelled compares against the right
        // task.
        created[0] = task;
        task.execute();
    }

    public void cancelTask() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    /**
     * Holds the two maps from onGraphicsDownloaded; counts is filled from the versions map.
     */
    public static class GraphicsResult {
        public final Map<ServerDto, List<IdentifiedServerInfo>> eventsByServer;
        public final Map<ServerDto, Long> counts;

        public GraphicsResult(Map<ServerDto, List<IdentifiedServerInfo>> servers, Map<ServerDto, Long> versions) {
            this.eventsByServer = servers;
            this.counts = versions;
        }

        public Map<ServerDto, Long> getCounts() {
            return counts;
        }

        public Map<ServerDto, List<IdentifiedServerInfo>> getEventsByServer() {
            return eventsByServer;
        }
    }
}
