/*
 * Deletes two stored settings entries through the model provider on a background thread and
 * reports to a SettingsCallback. The first entry is removed by key, and the second by a name built
 * from secondValue and index. Provider clients are released in every case, and onPostExecute
 * clears the weak Context reference after the callback.
 */
package app.sync2;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import app.eds.provider.ModelContentProvider;
import app.eds.provider.ProviderClients;

public class SettingsSaveTask extends AsyncTask<Void,Void,TaskResult<Void>> {


    public String firstValue;

    public String secondValue;

    public int index;

    public final SettingsCallback callback;

    public final WeakReference<Context> contextRef;

    public SettingsSaveTask(String firstValue, String secondValue, int index, SettingsCallback callback, Context context) {
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.index = index;
        this.callback = callback;
        this.contextRef = new WeakReference<>(context);
    }


    @Override
    public TaskResult<Void> doInBackground(Void... params) {
        TaskResult<Void> result = new TaskResult<Void>();
        // When the task is already cancelled, the empty result is returned without touching the
        // provider.
        if (!isCancelled()) {
            ProviderClients clients = null;
            try {
                clients = new ProviderClients(contextRef.get());
                ModelContentProvider model = clients.getModelProvider();
                // If removeKey throws, deleteNamed is skipped and the exception becomes the task's
                // error.
                model.removeKey(firstValue);
                // The name joins secondValue and index with a pipe, so "chart" and 3 give
                // "chart|3".
                model.deleteNamed(secondValue + "|" +index);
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
    public void onPostExecute(TaskResult<Void> result) {
        if (result == null){
            callback.onCancel();
        } else {
            if(result.isSuccess()){
                callback.onSuccess();
            }else {
                callback.onError(result.getException());
            }
        }
        contextRef.clear();
    }

    @Override
    public void onCancelled() {
        callback.onCancel();
    }

    @Override
    public void onPreExecute() {
        callback.onStart();
    }

    public static interface SettingsCallback {
        void onError(Exception e);
        void onSuccess();
        void onCancel();
        void onStart();
    }

}
