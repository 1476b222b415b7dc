/*
 * Applies one timestamp-driven change to the model provider in the background and reports it to a
 * TimestampUpdateListener. The key chooses the action, the provider is reached through a
 * ProviderClients instance released in finally, and the context is held weakly and cleared once
 * the result has been delivered.
 */
package app.sync2;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import app.eds.provider.ModelContentProvider;
import app.eds.provider.ProviderClients;

public class TimestampUpdateTask extends AsyncTask<Void, Void, TaskResult<Void>> {

    public final Long timestamp;
    public final String key;
    public final TimestampUpdateListener listener;
    public final WeakReference<Context> contextRef;

    public TimestampUpdateTask(Long timestamp, String key, TimestampUpdateListener listener, Context context) {
        this.timestamp = timestamp;
        this.key = key;
        this.listener = listener;
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public TaskResult<Void> doInBackground(Void... params) {
        TaskResult<Void> result = new TaskResult<>();

        if (isCancelled())
            return result;

        ProviderClients clients = null;

        try {
            clients = new ProviderClients(contextRef.get());
            ModelContentProvider modelProvider = clients.getModelProvider();

            // Only these two keys have an effect; any other key changes nothing and records no
            // exception. A null key throws inside the try and reaches onError.
            if (key.equals("timestamp_graphics")) {
                modelProvider.deleteOlderThan(timestamp);
            } else if (key.equals("timestamp_model")) {
                // Under timestamp_model the timestamp value itself is stored as the selected fleet
                // id.
                modelProvider.setSelectedFleetId(timestamp);
            }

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
    public void onPostExecute(TaskResult<Void> taskResult) {

        if (taskResult == null) {
            listener.onCancel();
        } else if (taskResult.isSuccess()) {
            listener.onSuccess(key);
        } else {
            listener.onError(taskResult.getException());
        }
        // Cleared after the callbacks, so the task keeps no context afterwards.
        contextRef.clear();
    }

    @Override
    public void onCancelled() {
        listener.onCancel();
    }

    @Override
    public void onPreExecute() {
        listener.onStart();
    }

    public interface TimestampUpdateListener {
        void onStart();

        void onError(Exception ex);

        void onSuccess(String key);

        void onCancel();
    }
}
