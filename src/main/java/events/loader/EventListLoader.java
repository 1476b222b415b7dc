/*
 * Loads a list of group records for a position through a LoadTask and exposes it as an Observable
 * that emits one list and then completes. Calling loadEventList cancels any task still running,
 * and the new task starts only when the Observable is subscribed. Each callback clears the shared
 * task field before touching the emitter.
 */
package events.loader;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.async.LoadTask;
import app.eds.provider.ProviderClients;
import app.trend.model.GroupRecord;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.List;

public class EventListLoader {

    @Nullable
    public LoadTask<List<GroupRecord>> task;

    public Observable<List<GroupRecord>> loadEventList(@NonNull Context ctx, long position) {
        cancelTask();

        // Deferred until subscription; each subscriber starts its own LoadTask.
        return Observable.create(emitter -> startLoad(ctx, position, emitter));
    }

    private void startLoad(Context ctx, long position, ObservableEmitter emitter) {
        task = new LoadTask<List<GroupRecord>>(ctx, new LoadTask.LoadCallback<List<GroupRecord>>() {
            @Override
            public void onLoadStarted(int id) {

            }

            @Override
            public List<GroupRecord> loadData(ProviderClients clients, int id) {
                // Runs inside the task with the clients it supplies and passes position on to
                // getTrendList together with true.
                return clients.getTrendsProvider().getTrendList(position, true);
            }

            @Override
            public void onLoadFailed(int id) {
                // A failure without an exception calls onComplete with no item, while an exception goes
                // to onError.
                cancelTask();
                if (!emitter.isDisposed()) {
                    emitter.onComplete();
                }
            }

            @Override
            public void onLoadException(Exception e, int id) {
                cancelTask();
                if (!emitter.isDisposed()) {
                    emitter.onError(e);
                }
            }

            @Override
            public void onLoadSucceeded(List<GroupRecord> result, int id) {
                // Cleared before emitting, so the field no longer refers to a finished task.
                cancelTask();
                if (!emitter.isDisposed()) {
                    emitter.onNext(result);
                    emitter.onComplete();
                }
            }
        }, 5);

        task.execute();
    }

    /**
     * Does nothing when no task is held; otherwise it cancels with interruption and forgets the
     * task.
     */
    public void cancelTask() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }
}
