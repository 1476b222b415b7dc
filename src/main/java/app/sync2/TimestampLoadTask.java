/*
 * Reads one stored timestamp from the model provider in the background and delivers it with its
 * key to a TimestampCallback. The key selects the source: "timestamp_graphics" reads getLastUpdate
 * and "timestamp_model" reads getTimestamp. Clients are released in finally, and onPostExecute
 * clears the weak context reference.
 */
package app.sync2;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import app.eds.provider.ModelContentProvider;
import app.eds.provider.ProviderClients;

public class TimestampLoadTask extends AsyncTask<Void, Void, TaskResult<Long>> {

    public final String key;

    public final TimestampCallback listener;

    public final WeakReference<Context> contextRef;

    public TimestampLoadTask(String key, TimestampCallback listener, Context context) {
        this.key = key;
        this.listener = listener;
        contextRef = new WeakReference<Context>(context);
    }

    @Override
    public TaskResult<Long> doInBackground(Void... params) {
        TaskResult<Long> result = new TaskResult<Long>();
        // When the task is already cancelled, the empty result is returned without opening
        // provider clients.
        if (!isCancelled()) {
            ProviderClients clients = null;
            try {
                clients = new ProviderClients(contextRef.get());
                ModelContentProvider st = clients.getModelProvider();

                // Any other key sets no value, so the result carries neither a timestamp nor an
                // error.
                if (key.equals("timestamp_graphics")) {
                    Long timestamp = st.getLastUpdate();
                    result.setResult(timestamp);


                } else if (key.equals("timestamp_model")) {
                    Long timestamp = st.getTimestamp();
                    result.setResult(timestamp);
                }
            } catch (Exception e) {
                result.setException(e);
            } finally {
                if (clients != null) {
                    clients.releaseClients();
                }
            }
        }
        return result;
    }

    @Override
    public void onPostExecute(TaskResult<Long> result) {
        if (result == null) {
            listener.onCancel();
        } else {
            if (result.isSuccess()) {
                // The key is passed back so one callback can serve tasks for both kinds of
                // timestamp.
                listener.onSuccess(result.getResult(), key);
            } else {
                listener.onError(result.getException());
            }
        }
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

    public static interface TimestampCallback {
        void onStart();
        void onError(Exception e);
        void onSuccess(Long timestamp, String key);
        void onCancel();
    }

}
