/*
 * Loads the fleet tree and the model provider's version through a LoadTask and emits them together
 * as one NodeResult, then completes. loadNode cancels any running task, and the new task starts
 * only on subscription. The public task field is shared between the loader and the callbacks,
 * which clear it before emitting.
 */
package events.loader;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.async.LoadTask;
import app.eds.provider.ModelContentProvider;
import app.eds.provider.ProviderClients;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import pl.com.tt.android.edsclient.model.FleetNode;

public class FleetNodeLoader {

    @Nullable
    public LoadTask<NodeResult> task;

    public Observable<NodeResult> loadNode(@NonNull Context ctx) {
        cancelTask();

        return Observable.create(emitter -> startLoad(ctx, emitter));
    }

    private void startLoad(Context ctx, ObservableEmitter emitter) {
        // One-slot array holding this call's own task, so onLoadFailed can tell it apart from a
        // newer one.
        final LoadTask[] created = new LoadTask[1];
        task = new LoadTask<NodeResult>(ctx, new LoadTask.LoadCallback<NodeResult>() {
            @Override
            public void onLoadStarted(int id) {

            }

            @Override
            public NodeResult loadData(ProviderClients clients, int id) {
                ModelContentProvider provider = clients.getModelProvider();
                // Passes null to getFleet as the only argument.
                FleetNode result = provider.getFleet(null);
                // The version is read from the same provider after the fleet and stored in
                // NodeResult's index.
                return new NodeResult(result, provider.getVersion());
            }

            @Override
            public void onLoadFailed(int id) {
                // A failure without an exception calls onComplete with no item, so subscribers end
                // without a value.
                if (task == created[0]) {
                    // Cleared only while the field still holds this call's task, so a failure from
                    // a replaced task does not cancel the newer load.
                    cancelTask();
                }
                if (!emitter.isDisposed()) {
                    emitter.onComplete();
                }
            }

            @Override
            public void onLoadException(Exception e, int id) {
                // Exceptions go to onError only while isDisposed() returns false.
                cancelTask();
                if (!emitter.isDisposed()) {
                    emitter.onError(e);
                }
            }

            @Override
            public void onLoadSucceeded(NodeResult result, int id) {
                cancelTask();
                if (!emitter.isDisposed()) {
                    emitter.onNext(result);
                    emitter.onComplete();
                }
            }
        }, 6);
        // Filled before execute so the comparison in onLoadFailed sees it.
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
     * Immutable pair of the loaded fleet node and the number taken from getVersion().
     */
    public static class NodeResult {
        public final FleetNode node;
        public final int index;

        public NodeResult(FleetNode node, int index) {
            this.node = node;
            this.index = index;
        }

        public FleetNode getNode() {
            return node;
        }

        public int getIndex() {
            return index;
        }
    }
}
