/*
 * Stores one named setting value for a type id through the model provider on a background thread,
 * then signals an optional ActionCallback.
 */
package app.sync2;

import android.content.Context;

import app.base.ConnectionController;
import app.eds.provider.ModelContentProvider;
import app.eds.provider.ProviderClients;

public class UpdateSettingTask extends BaseTask<Void, Void, Void> {

    public final int typeId;

    public final String key;

    public final String value;

    public ActionCallback callback;


    public UpdateSettingTask(Context context, ConnectionController controller, int typeId, String key, String value, ActionCallback callback){
        super(context, controller);
        this.typeId = typeId;
        this.key = key;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public Void doInBackground(Void... voids) {
        ProviderClients clients = null;
        try{
            clients = new ProviderClients(contextRef.get());
            ModelContentProvider model = clients.getModelProvider();
            model.setNamedValue(typeId, key, value);
            // onDone runs on the worker thread, not the main thread, and only after setNamedValue
            // has returned. With no catch block, an exception skips onDone and leaves
            // doInBackground once the finally block has released the clients.
            if(callback != null){
                callback.onDone();
            }
        } finally {
            if (clients != null) {
                clients.releaseClients();
            }
        }
        return null;
    }

    public static interface ActionCallback{
        void onDone();
    }
}
