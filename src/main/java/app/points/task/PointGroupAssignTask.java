package app.points.task;

import android.content.Context;
import android.os.AsyncTask;

import app.eds.provider.ProviderClients;
import app.eds.provider.TrendsContentProvider;
import app.model.ServerDto;
import app.sync2.TaskResult;

import model.PointGroupRepository;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * Zadanie asynchroniczne, które zapisuje punkty w bazie zgodnie z podanym repozytorium punktów
 */
public class PointGroupAssignTask extends AsyncTask<Void, Void, TaskResult<Void>> {
    public WeakReference<Context> contextRef;
    public PointGroupRepository repository;
    public long pointId;
    public Map<ServerDto, List<String>> valuesByKey;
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
    public PointGroupAssignTask(long pointId, Map<ServerDto, List<String>> valuesByKey, PointGroupRepository repository, Listener listener, Context context) {
        // Only null is rejected. Unlike PointsUpdateTask, an empty map is accepted and passed to
        // the provider.
        if (valuesByKey == null) {
            throw new IllegalArgumentException("Nie podano iessów do aktualizacji");
        }
        this.contextRef = new WeakReference<>(context);
        this.pointId = pointId;
        this.valuesByKey = valuesByKey;
        // The task never calls the repository itself. It is handed to the provider together with
        // the point id and the map.
        this.repository = repository;
        this.listener = listener;
    }

    @Override
    public TaskResult<Void> doInBackground(Void... params) {
        TaskResult<Void> result = new TaskResult<>();
        ProviderClients providerClients = new ProviderClients(contextRef.get());
        try {
            TrendsContentProvider trendsContentProvider =providerClients.getTrendsProvider();
            // Exceptions thrown here, including those coming from the repository, end up in the
            // result.
            trendsContentProvider.setValues(pointId, valuesByKey, repository);
        } catch (Exception e) {
            result.setException(e);
        } finally {
            // Clients are released on both success and failure.
            providerClients.releaseClients();
        }
        return result;
    }

    @Override
    public void onPostExecute(TaskResult<Void> result) {
        if (result == null) {
            // A result that is neither successful nor failed triggers no callback.
            listener.onNoResult();
        } else if (result.isSuccess()) {
            listener.onSuccess();
        } else if (result.hasException()) {
            listener.onError(result.getException());
        }
        super.onPostExecute(result);
    }

    @Override
    public void onPreExecute() {
        listener.onTaskStarted();
    }

    /**
     * Listener operacji
     */
    public static interface Listener {
        /**
         * Wywoływane przed operacją
         */
        void onTaskStarted();
        /**
         * Wywoływane w przypadku braku rezultatu operacji
         */
        void onNoResult();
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
