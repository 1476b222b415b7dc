/*
 * Clears two provider entries in the background by calling setUri with a null value for the two
 * source graphic names, then tells the listener whether that worked. Any exception, including one
 * raised while acquiring or casting the provider client, is stored on the result and shown through
 * showError. The client is released in finally whenever it was acquired.
 */
package app.sync2;

import android.content.ContentProviderClient;
import android.content.Context;

import app.base.ConnectionController;
import app.eds.provider.ModelContentProvider;

public class SourceGraphicClearTask extends BaseTask<Void, Void, TaskResult<Void>> {

    public SourceGraphicClearListener listener;

    public SourceGraphicClearTask(Context context, ConnectionController controller, SourceGraphicClearListener listener) {
        super(context, controller);
        this.listener = listener;
    }

    @Override
    public TaskResult<Void> doInBackground(Void... voids) {
        final TaskResult<Void> result = new TaskResult<>();
        ContentProviderClient client = null;
        try {
            client = contextRef.get().getApplicationContext().getContentResolver()
                    .acquireContentProviderClient(ModelContentProvider.AUTHORITY);
            final ModelContentProvider provider = (ModelContentProvider) client.getLocalContentProvider();
            // Both names are cleared in order; if the first call throws, the second is not
            // attempted.
            provider.setUri("source_graphic_ws", null);
            provider.setUri("source_graphic_defined_ws", null);
        } catch (Exception e) {
            result.setException(e);
        } finally {
            if (client != null) client.release();
        }
        return result;
    }

    @Override
    public void onPostExecute(TaskResult<Void> result) {
        // A null result only hides the loading indicator; otherwise success calls onSuccess and a
        // stored exception calls showError.
        if (result == null)
            listener.hideLoading();
        else {
            if (result.isSuccess())
                listener.onSuccess();
            else if (result.hasException())
                listener.showError(result.getException());
        }
        super.onPostExecute(result);
    }

    @Override
    public void onCancelled() {
        listener.hideLoading();
        super.onCancelled();
    }

    @Override
    public void onPreExecute() {
        listener.showLoading();
        super.onPreExecute();
    }

    public interface SourceGraphicClearListener extends BaseListener {

        void showLoading();

        void hideLoading();

        void showError(Exception e);

        void onSuccess();
    }
}
