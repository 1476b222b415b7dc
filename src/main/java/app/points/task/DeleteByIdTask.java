/*
 * Deletes a trend by id through the trends content provider on a background thread and reports
 * start, success, failure or a missing result to DeleteCallback. Any exception from building the
 * clients or removing the trend is captured into the TaskResult rather than thrown. The clients
 * are released whenever they were created.
 */
package app.points.task;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import app.eds.provider.ProviderClients;
import app.eds.provider.TrendsContentProvider;
import app.sync2.TaskResult;

/**
 * Klasa obsługująca usunięcie grupy o podanym identyfikatorze
 */
public class DeleteByIdTask extends AsyncTask<Void, Void, TaskResult<Void>>{

    /**
     * Weak so the task does not keep the context alive while it waits to run.
     */
    public WeakReference<Context> contextRef;
    public long id;
    public DeleteCallback callback;

    /**
     * Konstruktor
     * @param trendId Id grupy do usunięcia
     * @param callback Nasłuchiwacz zdarzeń
     */
    public DeleteByIdTask(long trendId, DeleteCallback callback, Context context) {
        this.contextRef = new WeakReference<>(context);
        this.id = trendId;
        this.callback = callback;
    }

    /**
     * Metoda wykonywąca się w tle
     * @param params Parametry
     * @return Wynik
     */
    @Override
    public TaskResult<Void> doInBackground(Void... params) {
        ProviderClients clients = null;
        TaskResult<Void> result = new TaskResult<>();
        try {
            clients = new ProviderClients(contextRef.get());

            TrendsContentProvider provider = clients.getTrendsProvider();
            // The id given to the constructor as trendId is the only input the provider receives.
            provider.removeTrend(id);
        } catch (Exception ex) {
            result.setException(ex);
        } finally {
            if (clients != null) {
                clients.releaseClients();
            }
        }
        return result;
    }

     @Override
    public void onPostExecute(TaskResult<Void> result) {
        // A null result is reported as a cancelled deletion, not as a failure.
        if (result == null) {
            callback.onDeleteGroupCancelled();
        } else if (result.isSuccess()) {
            callback.onSuccess();
        } else if (result.hasException()) {
            callback.onFailure(result.getException());
        }
        super.onPostExecute(result);
    }

    @Override
    public void onPreExecute() {
        callback.onDeleteGroupStarted();
    }

    public interface DeleteCallback {
        void onFailure(Exception e);
        void onDeleteGroupStarted();
        void onDeleteGroupCancelled();
        void onSuccess();
    }
}
