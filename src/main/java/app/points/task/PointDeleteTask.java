package app.points.task;

import android.content.Context;
import android.os.AsyncTask;

import app.eds.provider.ProviderClients;
import app.eds.provider.TrendsContentProvider;
import app.sync2.TaskResult;

import java.lang.ref.WeakReference;

/**
 * Task do usuwania punktu
 */
public class PointDeleteTask extends AsyncTask<Void, Void, TaskResult<Void>> {
    /**
     * All fields are final, so the ids, name and kind cannot change once the task is built.
     */
    public final WeakReference<Context> contextRef;
    //id punktu
    public final long pointId;
    //id grupy
    public final long targetId;
    //nazwa punktu
    public final String name;
    public final Listener listener;
    //rodzaj punktu: grupa czy punkt
    public final int kind;
    
    /**
     * Tworzy zadanie usuniecia
     *
     * @param pointId   id punktu
     * @param targetId id grupy
     * @param name nazwa punktu
     * @param listener the listener
     * @param context the context
     * @param kind  rodzaj punktu
     */
    public PointDeleteTask(long pointId, long targetId, String name, int kind, Listener listener, Context context) {
        // The constructor checks no arguments. A null listener fails first in onPreExecute, when
        // execute is called.
        this.contextRef = new WeakReference<>(context);
        this.targetId = targetId;
        this.name = name;
        this.pointId = pointId;
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public TaskResult<Void> doInBackground(Void... params) {
        TaskResult<Void> result = new TaskResult<>();
        ProviderClients providerClients = new ProviderClients(contextRef.get());
        try {
            TrendsContentProvider trendcontentProvider =providerClients.getTrendsProvider();
            // The provider receives pointId, targetId, name and kind in that order. This differs
            // from the constructor order, where kind comes before listener.
            trendcontentProvider.insertRecord(pointId, targetId, name, kind);

        } catch (Exception e) {
            // The exception is stored so it reaches onError2 on the UI thread.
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
            listener.onNoResult2();
        } else if (result.isSuccess()) {
            listener.onSuccess2();
        } else if (result.hasException()) {
            listener.onError2(result.getException());
        }
        super.onPostExecute(result);
    }

    @Override
    public void onPreExecute() {
        listener.onStart2();
    }

    /**
     * Listener operacji
     */
    public static interface Listener {

        /**
         * Wywoływane po skutecznym wykonaniu operacji
         */
        void onSuccess2();

        /**
         * Wywoływane po nieudanym wykonaniu operacji
         */
        void onError2(Exception e);

        /**
         * Wywoływane przed wykonaniem operacji
         */
        void onStart2();

        /**
         * Wywoływane gdy brak rezultatu operacji
         */
        void onNoResult2();
    }
 }
