package app.points.task;

import android.content.Context;
import android.os.AsyncTask;

import app.eds.provider.ProviderClients;
import app.eds.provider.TrendsContentProvider;
import app.model.ServerDto;
import app.sync2.TaskResult;

import model.TrendType;

import java.lang.ref.WeakReference;

/**
 * Zadanie asynchroniczne, które zapisuje punkt w bazie danych
 */
public class PointFlagUpdateTask extends AsyncTask<Void, Void, TaskResult<Boolean>> {
    public WeakReference<Context> contextRef;
    public long pointId;
    public ServerDto pointKey;
    public String pointCode;
    public int fieldIndex;
    public int valueIndex;
    public TrendType repository;
    public Listener listener;

    /**
     * Tworzy zadanie aktualizacji
     *
     * @param pointId   id punktu
     * @param pointCode iess punktu
     * @param valueIndex    indeks wartości
     * @param fieldIndex Indeks pola
     * @param repository obecne repository
     * @param listener the listener
     * @param context   the context
     */
    public PointFlagUpdateTask(long pointId, ServerDto pointKey, String pointCode, int fieldIndex, int valueIndex, TrendType repository, Listener listener, Context context) {
        // Only pointCode is checked. The other arguments are stored as given, and a failure caused
        // by them appears later through onError.
        if (pointCode == null) {
            throw new IllegalArgumentException("Nie podano iessa punktu do aktualizacji");
        }
        this.contextRef = new WeakReference<>(context);
        this.pointId = pointId;
        this.pointCode = pointCode;
        this.fieldIndex = fieldIndex;
        this.valueIndex = valueIndex;
        this.listener = listener;
        this.repository = repository;
        this.pointKey = pointKey;
    }

    @Override
    public TaskResult<Boolean> doInBackground(Void... params) {
        TaskResult<Boolean> result = new TaskResult<>();
        // If the context has been collected, ProviderClients is given null.
        ProviderClients providerClients = new ProviderClients(contextRef.get());
        try {
            TrendsContentProvider trendsContentProvider = providerClients.getTrendsProvider();

            // The repository's boolean is passed straight to onResult. A false value still counts
            // as a successful task, not as an error.
            boolean updateResult = repository.updatePointFlag(pointId, pointKey, pointCode, fieldIndex, valueIndex, trendsContentProvider);
            result.setResult(updateResult);
        } catch (Exception e) {
            result.setException(e);
        } finally {
            providerClients.releaseClients();
        }
        return result;
    }

    @Override
    public void onPostExecute(TaskResult<Boolean> result) {
        // A null result goes to onNoResult. A result that is neither successful nor failed
        // triggers no callback.
        if (result == null) {
            listener.onNoResult();
        } else if (result.isSuccess()) {
            listener.onResult(result.getResult());
        } else if (result.hasException()) {
            listener.onError(result.getException());
        }
        super.onPostExecute(result);
    }

    @Override
    public void onPreExecute() {
        // This runs on the calling thread before the background work. The listener is used without
        // a null check.
        listener.onTaskStarted();
    }

    /**
     * Listener operacji
     */
    public static interface Listener {
        /**
         * Brak rezultatu operacji
         */
        void onNoResult();

        /**
         * Wywoływane po skutecznym zapisie punktów
         *         @param result
         */
        void onResult(boolean result);

        /**
         * Wywoływane po nieudanym zapisie punktów
         */
        void onError(Exception e);

        /**
         * Wywoływane na początku zadania
         */
        void onTaskStarted();
    }
}
