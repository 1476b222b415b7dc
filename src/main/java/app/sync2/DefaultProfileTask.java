/*
 * Resets the stored model to a default profile state on a background thread and reports the
 * outcome to a ProfileCallback. doInBackground picks an aggregation type and a historical key from
 * the model provider. It then removes that key, saves the type, clears the ready and dirty flags
 * and three URIs, and makes sure a trend named "default" exists for profileId. Any exception is
 * stored in the TaskResult, and onPostExecute turns that result into one callback.
 */
package app.sync2;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.List;

import app.core.AppConfig;
import app.eds.provider.ModelContentProvider;
import app.eds.provider.ProviderClients;
import app.eds.provider.TrendsContentProvider;
import model.AggregationType;

public class DefaultProfileTask extends AsyncTask<Void, Void, TaskResult<Void>> {

    /**
     * Held weakly so a pending task does not keep the caller's Context alive; onPostExecute clears
     * it once the callback has run.
     */
    public final WeakReference<Context> contextRef;

    public final static Boolean disabledFlag = false;

    /**
     * Aliases disabledFlag, so both the ready and the dirty flag are written as false.
     */
    public final static Boolean defaultFlag = disabledFlag;

    public final ProfileCallback listener;

    public final long profileId;

    public DefaultProfileTask(Context context, long profileId, ProfileCallback listener) {
        this.listener = listener;
        contextRef = new WeakReference<Context>(context);
        this.profileId = profileId;
    }

    @Override
    public TaskResult<Void> doInBackground(Void... params) {
        TaskResult<Void> result = new TaskResult<Void>();
        ProviderClients clients = null;
        try {
            clients = new ProviderClients(contextRef.get());
            ModelContentProvider model = clients.getModelProvider();
            List<String> rows = model.getNameList();
            String row = null;
            if (!rows.isEmpty()) {
                row = rows.get(0);
            }
            // An empty name list falls back to AVG. A stored name that is not an AggregationType
            // constant makes valueOf throw IllegalArgumentException, which the catch records as
            // the task's error.
            AggregationType type = row != null ? AggregationType.valueOf(row) : AggregationType.AVG;
            List<Integer> historicalhistorics = model.getKeys();
            // Uses the first stored key, or the configured default when the model has no keys;
            // this is the entry removed below.
            Integer hid = !historicalhistorics.isEmpty() ? historicalhistorics.get(0) : AppConfig.getDefaultTimeDetailsHistorical();
            model.setCurrentFleet(null);
            model.removeById(hid);
            model.saveNode(type);
            model.setReady(disabledFlag);
            model.setDirty(defaultFlag);
            model.setUri("point_trend_value", null);
            model.setUri("point_trend", null);
            model.setUri("point_group_value", null);
            clients.releaseClients();
            TrendsContentProvider st = clients.getTrendsProvider();
            // Creates the default trend only when getTrendInfo finds none, so running the task
            // again does not add a second one.
            if (st.getTrendInfo(profileId, "default") == null) {
                st.existsTrend(profileId, null, "default");
            }
        } catch (Exception e) {
            result.setException(e);
        } finally {
            // Null only when the ProviderClients constructor itself threw.
            if (clients != null) {
                clients.releaseClients();
            }
        }
        return result;
    }

    @Override
    public void onPostExecute(TaskResult<Void> result) {
        if (result == null){
            listener.onNullResult();
        } else {
            if(result.isSuccess()){
                listener.onAborted();
            }else {
                listener.onError(result.getException());
            }
        }
        contextRef.clear();
    }

    @Override
    public void onPreExecute() {
        if(listener != null) {
            listener.onStart();
        }
        super.onPreExecute();
    }

    public interface ProfileCallback{
        void onNullResult();
        void onAborted();
        void onStart();
        void onError(Exception e);
    }

}
