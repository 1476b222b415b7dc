/*
 * Replaces the locally stored model with data parsed from a fixed set of JSON files opened through
 * the ImportListener. doInBackground first empties the provider via clearCache, then walks the
 * names from AppUtils.defaultOptionNames in order, letting parseAndStore pick a parser and a store
 * method by file name. Results reach the listener through onPostExecute, and cancellation is
 * checked before each file and again inside parseAndStore.
 */
package app.sync2;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.SQLException;
import android.os.AsyncTask;

import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import app.core.AppConfig;
import app.eds.provider.ModelContentProvider;
import app.exceptions.MissingFileException;
import app.exceptions.ModelDataException;
import app.report.AppUtils;
import pl.com.tt.android.edsclient.model.FleetNode;
import pl.com.tt.android.edsclient.model.KpiNode;
import pl.com.tt.android.edsclient.model.ModelSettingsNode;
import pl.com.tt.android.edsclient.model.NodeTypesNode;
import pl.com.tt.android.edsclient.model.RangeNode;

public class NodeImportTask extends AsyncTask<Void, Void, TaskResult<Void>> {
    public final ImportListener listener;
    /**
     * Passed only to the settings and fleet stores; ranges, node types and KPIs are stored without
     * it.
     */
    public final String scope;
    public final Context context;

    public NodeImportTask(ImportListener listener, Context context, String scope) {
        this.listener = listener;
        this.context = context;
        this.scope = scope;
    }

    /**
     * Calls clearAll and sets the selected fleet id to null, so the files read afterwards are
     * stored into an emptied model; the client is released in finally even if either call throws.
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

        // The order of these names is the order in which files are read and stored; a name that
        // matches none of the five AppConfig file names is still opened but parseAndStore ignores
        // it.
        String[] fileNames = AppUtils.defaultOptionNames();

        try {
            // A SQLException while clearing ends the task before any file is opened, and no file
            // name is set as the message.
            clearCache();
        } catch (SQLException ex) {
            taskResult.setException(ex);
            return taskResult;
        }

        // On cancellation the partial result is returned and AsyncTask calls onCancelled instead
        // of onPostExecute; files stored before the cancel stay in the provider.
        for (String fileName : fileNames) {
            /**
             * Cancelling...
             */
            if (isCancelled())
                return taskResult;

            FileInputStream inputStream = null;
            try {
                // The listener decides where each name is read from; a FileNotFoundException here
                // is the only failure that lets the loop go on.
                inputStream = listener.openFile(fileName);

                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                JsonReader jsonReader = new JsonReader(inputStreamReader);

                parseAndStore(fileName, jsonReader);

            } catch (FileNotFoundException ex) {
                // A missing file is reported, but the remaining files are still imported
                MissingFileException exception = new MissingFileException(fileName, ex.getMessage());
                // Because the loop continues, a later failure sets the exception and file name
                // again.
                taskResult.setException(exception);
                taskResult.setMessage(fileName);
            } catch (JsonParseException ex) {
                // Each of these failures records the file name and returns at once, so the
                // remaining files are not read and the model holds only the files stored so far.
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
            } catch (NumberFormatException ex) {
                taskResult.setException(ex);
                taskResult.setMessage(fileName);
                return taskResult;
            } catch (Exception ex) {
                taskResult.setException(ex);
                taskResult.setMessage(fileName);
                return taskResult;
            } finally {
                // Runs on every exit from the iteration, including the early returns; a failing
                // close is ignored so it cannot replace the recorded error.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignore) {
                    }
                }
            }
        }

        return taskResult;
    }

    /**
     * Dispatches on exact equality with the five AppConfig names; each branch parses with its node
     * type's reader, runs that node's check on itself, and only then stores it.
     */
    public final void parseAndStore(String fileName, JsonReader jsonReader) throws ModelDataException {

        // Checked again here so a cancel arriving after the file was opened skips parsing and
        // storing.
        if (isCancelled())
            return;

        if (fileName.equals(AppConfig.getModelSettingsFileName())) {
            ModelSettingsNode node = ModelSettingsNode.parse(jsonReader);
            node.validate(node);
            storeModelSettings(node, scope);
        } else if (fileName.equals(AppConfig.getModelFileName())) {
            FleetNode node = FleetNode.fromReader(jsonReader);
            node.registerNames(node);
            storeFleet(node, scope);
        } else if (fileName.equals(AppConfig.getRangesFileName())) {
            RangeNode node = RangeNode.fromReader(jsonReader);
            node.validate(node);
            storeRange(node);
        } else if (fileName.equals(AppConfig.getNodeTypesFileName())) {
            NodeTypesNode node = NodeTypesNode.parse(jsonReader);
            node.validate(node);
            storeNodeTypes(node);
        } else if (fileName.equals(AppConfig.getModelKpiFileName())) {
            KpiNode node = KpiNode.fromReader(jsonReader);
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
        // doInBackground never returns null, so this branch is reached only if null is passed in;
        // a result that is not a success goes to onError with the failing file name as extra.
        if (result == null) {
            listener.onCancel();
        } else if (result.isSuccess()) {
            listener.onSuccess();
        } else {
            listener.onError(result.getException(), result.getMessage());
        }
    }

    /**
     * Each store method below acquires a client for the model authority, takes the in-process
     * provider instance, makes one save call and releases the client in finally, so no client
     * outlives a single store.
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

    /**
     * openFile is the task's only input source; onError receives the failing file name as extra.
     */
    public interface ImportListener {
        FileInputStream openFile(String fileName) throws FileNotFoundException;

        void onSuccess();

        void onError(Exception ex, String extra);

        void onCancel();

        void onStart();
    }
}
