package events.loader;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.async.LoadTask;
import app.eds.provider.ModelContentProvider;
import app.eds.provider.ProviderClients;

import o0.c_2;
import o0.d_2;

import pl.com.tt.android.edsclient.model.FleetNode;

/**
 * Keeps at most one fleet load task. loadNode cancels the previous one first.
 */
public class FleetNodeLoader {

    @Nullable
    public LoadTask<NodeResult> task;

    public c_2<NodeResult> loadNode(@NonNull Context ctx) {
        cancelTask();

        return c_2.h(emitter -> startLoad(ctx, emitter));
    }

    private void startLoad(Context ctx, d_2 emitter) {
        task = new LoadTask<NodeResult>(ctx, new LoadTask.LoadCallback<NodeResult>() {
            @Override
            public void onLoadStarted(int id) {

            }

            @Override
            public NodeResult loadData(ProviderClients clients, int id) {
                ModelContentProvider provider = clients.getModelProvider();
                // The fleet is read with a null argument, and the provider version is read right
                // after.
                FleetNode result = provider.getFleet(null);
                // index holds the provider version, not a position.
                return new NodeResult(result, provider.getVersion());
            }

            @Override
            public void onLoadFailed(int id) {
                // A failure without an exception calls c with no item, so subscribers end without
                // a value.
                cancelTask();
                if (!emitter.d()) {
                    emitter.c();
                }
            }

            @Override
            public void onLoadException(Exception e, int id) {
                // Exceptions go to b only while d() returns false.
                cancelTask();
                if (!emitter.d()) {
                    emitter.b(e);
                }
            }

            @Override
            public void onLoadSucceeded(NodeResult result, int id) {
                cancelTask();
                if (!emitter.d()) {
                    emitter.g(result);
                    emitter.c();
                }
            }
        }, 6);

        task.execute();
    }

    public void cancelTask() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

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
