/*
 * Checks on a background thread whether the trends database holds an entry for a group, trend and
 * point. It delivers the answer to BooleanQueryCallback: the start hook fires in onPreExecute, and
 * onPostExecute picks at most one of result, no-result or failure.
 */
package app.points.task;

import android.content.Context;
import android.database.SQLException;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import app.eds.provider.ProviderClients;
import app.sync2.TaskResult;

/**
 * Zadanie wykonujące w tle zapytanie logiczne do bazy trendów dla grupy, trendu i punktu
 */
public class BooleanQueryTask extends AsyncTask<Void, Void, TaskResult<Boolean>> {

    /**
     * Held weakly so a pending query does not keep the context alive; the provider clients are
     * built from whatever it still refers to.
     */
    public final WeakReference<Context> contextRef;
    public final Long fromId;
    public final Long toId;
    public final String key;
    public final BooleanQueryCallback callback;

    public BooleanQueryTask(Long groupId, Long trendId, String pointId, Context context,
                            BooleanQueryCallback callback) {
        this.contextRef = new WeakReference<>(context);
        this.fromId = groupId;
        this.toId = trendId;
        this.key = pointId;
        this.callback = callback;
    }

    @Override
    public void onPreExecute() {
        callback.onSaveStarted();
    }

    @Override
    public TaskResult<Boolean> doInBackground(Void... voids) {
        ProviderClients clients = null;
        TaskResult<Boolean> result = new TaskResult<>();
        try {
            clients = new ProviderClients(contextRef.get());
            Boolean exists = clients.getTrendsProvider().existsTrend(fromId, toId, key);
            result.setResult(exists);
        } catch (SQLException ex) {
            result.setException(ex);
        } finally {
            if (clients != null) {
                clients.releaseClients();
            }
        }
        return result;
    }

    @Override
    public void onPostExecute(TaskResult<Boolean> result) {
        if (result == null) {
            callback.onNoResult();
        } else if (result.isSuccess()) {
            // The Boolean from the result is unboxed into onResult's boolean parameter.
            callback.onResult(result.getResult());
        } else if (result.hasException()) {
            callback.onFailure(result.getException());
        }
        super.onPostExecute(result);
    }

    public interface BooleanQueryCallback {
        void onSaveStarted();
        void onResult(boolean exists);
        void onNoResult();
        void onFailure(Exception e);
    }
}
