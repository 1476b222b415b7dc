package app.points.task;

import android.content.Context;
import android.os.AsyncTask;

import app.eds.provider.ProviderClients;
import app.eds.provider.TrendsContentProvider;
import app.model.ServerDto;
import app.sync2.TaskResult;

import model.TrendType;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;

/**
 * Zadanie asynchroniczne, które zapisuje punkty w bazie zgodnie z podanym repozytorium punktów
 */
public class PointsUpdateTask extends AsyncTask<Void, Void, TaskResult<Void>> {
    public WeakReference<Context> contextRef;
    public TrendType repository;
    public long pointId;
    public Map<ServerDto, Set<String>> valuesByKey;
    public Listener listener;

    /**
     * Tworzy zadanie aktualizacji
     *
     * @param pointId the point id
     * @param valuesByKey the values by iess
     * @param repository the repository
     * @param listener the listener
     * @param context the context
     */
    public PointsUpdateTask(long pointId, Map<ServerDto, Set<String>> valuesByKey, TrendType repository, Listener listener, Context context) {
        // A null or empty map is rejected here, so a bad call fails at construction and never
        // reaches the listener. Any task that is built has at least one key to write.
        if (valuesByKey == null || valuesByKey.isEmpty()) {
            throw new IllegalArgumentException("Nie podano iessa punktu do aktualizacji");
        }
        // The context is held weakly so a queued task does not keep it alive. If it has been
        // collected, ProviderClients is given null.
        this.contextRef = new WeakReference<>(context);
        this.pointId = pointId;
        this.valuesByKey = valuesByKey;
        this.repository = repository;
        this.listener = listener;
    }

    @Override
    public TaskResult<Void> doInBackground(Void... params) {
        TaskResult<Void> result = new TaskResult<>();
        ProviderClients providerClients = new ProviderClients(contextRef.get());
        try {
            TrendsContentProvider trendsContentProvider = providerClients.getTrendsProvider();

            repository.closeSeries(pointId, valuesByKey, trendsContentProvider);
        } catch (Exception e) {
            result.setException(e);
        } finally {
            // Clients are released whether the update succeeded or failed.
            providerClients.releaseClients();
        }
        return result;
    }

    @Override
    public void onPostExecute(TaskResult<Void> result) {
        // If a result is neither successful nor carrying an exception, no listener method is
        // called.
        if (result != null) {
            if (result.isSuccess()) {
                listener.onSuccess();
            } else if (result.hasException()) {
                listener.onError(result.getException());
            }
        }
        super.onPostExecute(result);
    }

    /**
     * Listener operacji
     */
    public static interface Listener {
        /**
         * Wywoływane po skutecznym zapisie punktów
         */
        void onSuccess();

        /**
         * Wywoływane po nieudanym zapisie punktów
         */
        void onError(Exception e);
    }
}
