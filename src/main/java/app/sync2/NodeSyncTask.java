/*
 * Rebuilds the locally stored model from data bundled in the app's assets instead of
 * listener-supplied files, reusing NodeImportTask's ImportListener for its callbacks.
 * doInBackground clears the provider, then for each name from AppUtils.defaultOptionNames calls
 * parseAndStore, which loads the matching node type from assets, checks it and saves it through a
 * freshly acquired provider client. Unlike the import task, every failure, an IOException
 * included, stops the loop at the failing name.
 */
package app.sync2;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.SQLException;
import android.os.AsyncTask;

import com.google.gson.JsonParseException;

import java.io.IOException;

import app.core.AppConfig;
import app.eds.provider.ModelContentProvider;
import app.exceptions.ModelDataException;
import app.report.AppUtils;
import pl.com.tt.android.edsclient.model.FleetNode;
import pl.com.tt.android.edsclient.model.KpiNode;
import pl.com.tt.android.edsclient.model.ModelSettingsNode;
import pl.com.tt.android.edsclient.model.NodeTypesNode;
import pl.com.tt.android.edsclient.model.RangeNode;

public class NodeSyncTask extends AsyncTask<Void, Void, TaskResult<Void>> {
    public final NodeImportTask.ImportListener listener;
    public final Context context;
    /**
     * Handed to parseAndStore for the settings and fleet stores; ranges, node types and KPIs are
     * stored without a scope.
     */
    public String scope;

    public NodeSyncTask(NodeImportTask.ImportListener listener, Context context, String scope) {
        this.listener = listener;
        this.context = context;
        this.scope = scope;
    }

    /**
     * Same reset as in the import task: clearAll, then the selected fleet id set to null, so the
     * asset data lands in an emptied model.
     */
    public final void clearCache() {
        ContentResolver contentResolver = context.getContentResolver();
        ContentProviderClient modelProviderClient = null;
        try {
            modelProviderClient = contentResolver.acquireContentProviderClient(ModelContentProvider.AUTHORITY);
            ModelContentProvider modelContentProvider = (ModelContentProvider) modelProviderClient.getLocalContentProvider();
            modelContentProvider.clearAll();
            modelContentProvider.setSelectedFleetId(null);
        } finally {
            if (modelProviderClient != null) {
                modelProviderClient.release();
            }
        }
    }

    @Override
    public TaskResult<Void> doInBackground(Void... params) {
        TaskResult<Void> taskResult = new TaskResult<>();

        String[] fileNames = AppUtils.defaultOptionNames();

        try {
            // Only a SQLException from clearing is turned into a result here, and in that case no
            // asset is read.
            clearCache();
        } catch (SQLException ex) {
            taskResult.setException(ex);
            return taskResult;
        }

        // Cancellation is checked before each name and again inside parseAndStore; the partial
        // result then goes to onCancelled instead of onPostExecute.
        for (String fileName : fileNames) {
            /**
             * Cancelling...
             */
            if (isCancelled())
                return taskResult;

            try {
                // The name only selects which asset loader runs, so this task never calls the
                // listener's openFile.
                parseAndStore(fileName, scope);
            } catch (IOException ex) {
                // Every catch below stores the exception and the failing name and ends the run,
                // the same as the final Exception catch.
                taskResult.setException(ex);
                taskResult.setMessage(fileName);
                return taskResult;
            } catch (JsonParseException ex) {
                taskResult.setException(ex);
                taskResult.setMessage(fileName);
                return taskResult;
            } catch (SQLException ex) {
                taskResult.setException(ex);
                taskResult.setMessage(fileName);
                return taskResult;
            } catch (ModelDataException ex) {
                taskResult.setException(ex);
                taskResult.setMessage(fileName);
                return taskResult;
            } catch(UnsupportedOperationException ex) {
                taskResult.setException(ex);
                taskResult.setMessage(fileName);
                return taskResult;
            } catch (NumberFormatException ex) {
                taskResult.setException(ex);
                taskResult.setMessage(fileName);
                return taskResult;
            } catch (Exception ex) {
                taskResult.setException(ex);
                taskResult.setMessage(fileName);
                return taskResult;
            }
        }

        return taskResult;
    }

    /**
     * A name matching none of the five AppConfig names does nothing. Only the fleet loader gets an
     * explicit asset path, model/model.json, regardless of what AppConfig.getModelFileName
     * returns; the other loaders take only the context.
     */
    public final void parseAndStore(String fileName, String scope) throws ModelDataException, IOException {

        if (isCancelled())
            return;

        if (fileName.equals(AppConfig.getModelSettingsFileName())) {
            ModelSettingsNode node = ModelSettingsNode.loadFromAssets(context);
            node.validate(node);
            storeModelSettings(node, scope);
        } else if (fileName.equals(AppConfig.getModelFileName())) {
            FleetNode node = FleetNode.loadFromAssets(context, "model/model.json");
            node.registerNames(node);
            storeFleet(node, scope);
        } else if (fileName.equals(AppConfig.getRangesFileName())) {
            RangeNode node = RangeNode.loadFromAssets(context);
            node.validate(node);
            storeRange(node);
        } else if (fileName.equals(AppConfig.getNodeTypesFileName())) {
            NodeTypesNode node = NodeTypesNode.loadFromAssets(context);
            node.validate(node);
            storeNodeTypes(node);
        } else if (fileName.equals(AppConfig.getModelKpiFileName())) {
            KpiNode node = KpiNode.loadFromAssets(context);
            node.validateNode(node);
            storeKpi(node);
        }
    }

    @Override
    public void onCancelled() {
        listener.onCancel();
    }

    @Override
    public void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }


    @Override
    public void onPostExecute(TaskResult<Void> result) {
        // Null maps to onCancel; otherwise success goes to onSuccess and anything else to onError
        // with the failing name as extra.
        if (result == null) {
            listener.onCancel();
        } else if (result.isSuccess()) {
            listener.onSuccess();
        } else {
            listener.onError(result.getException(), result.getMessage());
        }
    }

    /**
     * Each store method acquires its own client, uses the in-process provider for one save and
     * releases the client in finally, even if the save throws.
     */
    public final void storeKpi(KpiNode node) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentProviderClient client = null;
        try {
            client = contentResolver.acquireContentProviderClient(ModelContentProvider.AUTHORITY);
            ModelContentProvider modelContentProvider = (ModelContentProvider) client.getLocalContentProvider();
            modelContentProvider.saveKpi(node);
        } finally {
            if (client != null) {
                client.release();
            }
        }
    }

    public final void storeModelSettings(ModelSettingsNode node, String scope) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentProviderClient client = null;
        try {
            client = contentResolver.acquireContentProviderClient(ModelContentProvider.AUTHORITY);
            ModelContentProvider modelContentProvider = (ModelContentProvider) client.getLocalContentProvider();
            modelContentProvider.saveSettings(node, scope);
        } finally {
            if (client != null) {
                client.release();
            }
        }
    }

    public final void storeFleet(FleetNode node, String scope) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentProviderClient client = null;
        try {
            client = contentResolver.acquireContentProviderClient(ModelContentProvider.AUTHORITY);
            ModelContentProvider modelContentProvider = (ModelContentProvider) client.getLocalContentProvider();
            modelContentProvider.saveFleet(node, scope);
        } finally {
            if (client != null) {
                client.release();
            }
        }
    }


    public final void storeNodeTypes(NodeTypesNode node) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentProviderClient client = null;
        try {
            client = contentResolver.acquireContentProviderClient(ModelContentProvider.AUTHORITY);
            ModelContentProvider modelContentProvider = (ModelContentProvider) client.getLocalContentProvider();
            modelContentProvider.saveNodeTypes(node);
        } finally {
            if (client != null) {
                client.release();
            }
        }
    }

    public final void storeRange(RangeNode node) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentProviderClient client = null;
        try {
            client = contentResolver.acquireContentProviderClient(ModelContentProvider.AUTHORITY);
            ModelContentProvider modelContentProvider = (ModelContentProvider) client.getLocalContentProvider();
            modelContentProvider.saveRangeNode(node);
        } finally {
            if (client != null) {
                client.release();
            }
        }
    }


}
