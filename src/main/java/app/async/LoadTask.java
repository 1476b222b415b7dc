/*
 * Runs a caller-supplied load on AsyncTask's background thread and reports the outcome to a
 * LoadCallback, passing the request code given at creation to every callback. onPreExecute reports
 * the start. doInBackground opens ProviderClients, passes them to loadData and keeps either the
 * value or the thrown exception in a TaskResult, releasing the clients afterwards. onPostExecute
 * then routes that result to the success or exception callback.
 */
package app.async;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import app.eds.provider.ProviderClients;
import app.sync2.TaskResult;

/**
 * Task used to load any type of data in the background and report it to a callback
 */
public class LoadTask<T> extends AsyncTask<Void, Void, TaskResult<T>> {

    /*Application context reference used to create the provider clients*/
    public final WeakReference<Context> contextRef;
    /**callback provided on creation loading the data and receiving start, success, exception and failure results*/
    public final LoadCallback<T> callback;
    /*Request code used on task creation*/
    public final int requestCode;

    public interface LoadCallback<T> {
        T loadData(ProviderClients providerClients, int requestCode);

        void onLoadFailed(int requestCode);

        void onLoadStarted(int requestCode);

        void onLoadSucceeded(T data, int requestCode);

        void onLoadException(Exception exception, int requestCode);
    }

    public LoadTask(Context context, LoadCallback<T> callback, int requestCode) {
        if (context == null || callback == null) {
            throw new IllegalArgumentException("Context and Callback can not be null");
        }
        // Only the application context is kept, and only weakly, so an Activity passed in as
        // context is never held by the task.
        this.contextRef = new WeakReference<>(context.getApplicationContext());
        this.callback = callback;
        this.requestCode = requestCode;
    }

    @Override
    public TaskResult<T> doInBackground(Void... voids) {
        TaskResult<T> taskResult = new TaskResult<>();
        ProviderClients providerClients = null;
        try {
            providerClients = new ProviderClients(contextRef.get());
            T result = callback.loadData(providerClients, requestCode);
            taskResult.setResult(result);
        } catch (Exception e) {
            taskResult.setException(e);
        } finally {
            // Stays null when the constructor threw, which leaves nothing to release.
            if (providerClients != null) {
                providerClients.releaseClients();
            }
        }
        return taskResult;
    }

    @Override
    public void onPostExecute(TaskResult<T> taskResult) {
        if (taskResult == null) {
            callback.onLoadFailed(requestCode);
        } else if (taskResult.isSuccess()) {
            callback.onLoadSucceeded(taskResult.getResult(), requestCode);
        } else {
            callback.onLoadException(taskResult.getException(), requestCode);
        }
    }

    /**
     * AsyncTask calls this instead of onPostExecute after cancellation, so a cancelled load ends
     * in onLoadFailed.
     */
    @Override
    public void onCancelled() {
        callback.onLoadFailed(requestCode);
        super.onCancelled();
    }

    @Override
    public void onPreExecute() {
        callback.onLoadStarted(requestCode);
        super.onPreExecute();
    }
}
