package app.points.task;

import android.content.Context;
import android.os.AsyncTask;

import app.eds.provider.ProviderClients;
import app.eds.provider.TrendsContentProvider;
import app.model.PointTrendInfoDto;
import app.sync2.TaskResult;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Task do zapisu kolejności punktów
 */
public class PointOrderTask extends AsyncTask<Void, Void, TaskResult<Void>> {
    public final WeakReference<Context> contextRef;
    //punkty lub grupy z ich pozycjami
    public final Map<PointTrendInfoDto, Integer> valuesByPoint;
    //id grupy
    public final long groupId;
    public final Listener listener;
    
    /**
     * Tworzy zadanie aktualizacji
     *
     * @param groupId   id grupy
     * @param  valuesByPoint   pozycje punktów
     * @param listener the listener
     * @param context the context
     */
    public PointOrderTask(long groupId, Map<PointTrendInfoDto, Integer> valuesByPoint, Listener listener, Context context) {
            // No arguments are checked here. A null map is passed on to setCounts as is.
            this.contextRef = new WeakReference<>(context);
            this.groupId = groupId;
            this.listener = listener;
        this.valuesByPoint = valuesByPoint;
    }

    @Override
    public TaskResult<Void> doInBackground(Void... params) {
        TaskResult<Void> result = new TaskResult<>();
        ProviderClients providerClients = new ProviderClients(contextRef.get());
        try {
            TrendsContentProvider trendcontentProvider =providerClients.getTrendsProvider();
            // All positions go to the provider in a single call for one group.
            trendcontentProvider.setCounts(groupId, valuesByPoint);

        } catch (Exception e) {
            // A failure from the provider is kept in the result and reported through onError.
            result.setException(e);
        } finally {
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
            listener.onPrioritiesChanged();
        } else if (result.hasException()) {
            listener.onPrioritiesChangeFailed(result.getException());
        }
        super.onPostExecute(result);
    }

    @Override
    public void onPreExecute() {
        listener.onPrioritiesChangeStarted();
    }

    /**
     * Listener operacji
     */
    public static interface Listener {

        /**
         * Wywoływane przed wykonaniem zadania
         */
        void onPrioritiesChangeStarted();

        /**
         * Wywoływane gdy brak rezultatu operacji
         */
        void onNoResult();

        /**
         * Wywoływane gdy błąd operacji
         */
        void onPrioritiesChangeFailed(Exception exception);

        /**
         * Wywoływane gdy operacja przebiegła poprawnie
         */
        void onPrioritiesChanged();
    }
 }
