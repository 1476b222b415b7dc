/*
 * Builds a TreeIndex snapshot of the locally stored model on a background thread and hands it to a
 * DataSummaryListener. onPreExecute signals onStart, doInBackground reads the provider's version
 * as the root id and its item list as the roots, and onPostExecute routes the TaskResult to at
 * most one listener callback before passing it on to BaseTask.
 */
package app.sync2;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;

import app.base.ConnectionController;
import app.eds.provider.ModelContentProvider;
import app.model.TreeIndex;

public class DataSummaryTask extends BaseTask<Void, Void, TaskResult<TreeIndex>> {

    public DataSummaryListener listener;

    public DataSummaryTask(Context context, ConnectionController configuration, DataSummaryListener listener) {
        super(context, configuration);
        this.listener = listener;
    }

    @Override
    public void onPreExecute() {
        listener.onStart();
    }

    @Override
    public TaskResult<TreeIndex> doInBackground(Void... params) {
        TaskResult<TreeIndex> result = new TaskResult<>();

        ContentResolver contentResolver = this.contextRef.get().getContentResolver();
        ContentProviderClient client = null;
        try {
            // The client is released in the finally block, so the provider reference is dropped
            // even when a read throws. The cast below needs the provider to run in this process,
            // because getLocalContentProvider only returns in-process instances.
            client = contentResolver.acquireContentProviderClient(ModelContentProvider.AUTHORITY);
            ModelContentProvider modelContentProvider = (ModelContentProvider) client.getLocalContentProvider();
            TreeIndex treeIndex = new TreeIndex();
            treeIndex.setRootId(modelContentProvider.getVersion());
            treeIndex.setRoots(modelContentProvider.getItemList());
            result.setResult(treeIndex);
        } catch (Exception ex) {
            result.setException(ex);
        } finally {
            if (client != null) {
                client.release();
            }
        }

        return result;
    }

    @Override
    public void onPostExecute(TaskResult<TreeIndex> result) {
        // Checked in order null, success, exception; a result that is neither a success nor
        // carries an exception reaches no listener callback.
        if (result == null) {
            listener.onEmpty();
        } else if (result.isSuccess()) {
            listener.onSuccess(result.getResult());
        } else if (result.hasException()) {
            listener.onError(result.getException());
        }
        super.onPostExecute(result);
    }

    public interface DataSummaryListener {
        void onStart();

        void onError(Exception ex);

        void onEmpty();

        void onSuccess(TreeIndex treeIndex);
    }
}
