package events.loader;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.async.LoadTask;
import app.eds.provider.ProviderClients;
import app.trend.model.GroupRecord;

import o0.c_2;
import o0.d_2;

import java.util.List;

/**
 * Keeps at most one group load task. loadEventList cancels the previous one first.
 */
public class EventListLoader {

    @Nullable
    public LoadTask<List<GroupRecord>> task;

    public c_2<List<GroupRecord>> loadEventList(@NonNull Context ctx, long position) {
        cancelTask();

        return c_2.h(emitter -> startLoad(ctx, position, emitter));
    }

    private void startLoad(Context ctx, long position, d_2 emitter) {
        task = new LoadTask<List<GroupRecord>>(ctx, new LoadTask.LoadCallback<List<GroupRecord>>() {
            @Override
            public void onLoadStarted(int id) {

            }

            @Override
            public List<GroupRecord> loadData(ProviderClients clients, int id) {
                // Runs in the task with the given position and true.
                return clients.getTrendsProvider().loadGroups(position, true);
            }

            @Override
            public void onLoadFailed(int id) {
                // A failure without an exception calls c with no item, while an exception goes to
                // b.
                cancelTask();
                if (!emitter.d()) {
                    emitter.c();
                }
            }

            @Override
            public void onLoadException(Exception e, int id) {
                cancelTask();
                if (!emitter.d()) {
                    emitter.b(e);
                }
            }

            @Override
            public void onLoadSucceeded(List<GroupRecord> result, int id) {
                cancelTask();
                if (!emitter.d()) {
                    emitter.g(result);
                    emitter.c();
                }
            }
        }, 5);

        task.execute();
    }

    /**
     * Can be called repeatedly; it only acts while task is non-null.
     */
    public void cancelTask() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }
}
