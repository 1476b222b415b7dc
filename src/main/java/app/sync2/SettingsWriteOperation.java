/*
 * Writes one setting flag with its value through the model provider, acting as a LoadTask
 * callback. loadData does the write and returns null. A load exception shows a short error toast,
 * and the start, success and failure hooks do nothing.
 */
package app.sync2;

import android.content.Context;
import android.widget.Toast;

import app.async.LoadTask;
import app.eds.provider.ProviderClients;
import dashboard.widgets.CustomToast;
import pl.com.tt.android.edsclient.R;

public class SettingsWriteOperation implements LoadTask.LoadCallback<Void> {

    public boolean enabled;

    public String settingKey;

    public String value;

    public Context context;

    public SettingsWriteOperation(String key, boolean enabled, String unit, Context context) {
        this.settingKey = key;
        this.enabled = enabled;
        // The unit argument is stored as the value that loadData passes to setFlag along with the
        // key and the enabled flag.
        this.value = unit;
        this.context = context;
    }

    @Override
    public void onLoadException(Exception exception, int id) {
        CustomToast.makeCustomText(context, R.string.app_error, Toast.LENGTH_SHORT).show();

    }


    @Override
    public void onLoadStarted(int id) {

    }

    @Override
    public Void loadData(ProviderClients clientFactory, int id) {
        clientFactory.getModelProvider().setFlag(settingKey, enabled, value);
        return null;
    }


    @Override
    public void onLoadSucceeded(Void result, int loaderId) {

    }

    @Override
    public void onLoadFailed(int loaderId) {

    }
}
