/*
 * Writes a model JSON in which one plant holds two nodes with the same name, runs NodeImportTask
 * on the test thread by passing the result of doInBackground to onPostExecute, and checks that the
 * only event recorded is an error. Recorder appends each listener call to the events list and
 * opens files from the import directory the JSON was written to.
 */
package app.sync2;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.eds.provider.ProviderClients;
import app.model.ServerDto;
import pl.com.tt.android.edsclient.provider.StoreFixtures;

/** A malformed model file is refused by the import. */
@RunWith(RobolectricTestRunner.class)
public class ModelImportTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    @After
    public void closeStores() {
        StoreFixtures.closeStores();
    }

    @Test
    public void aModelWithTwoNodesOfOneNameIsRefused() throws IOException {
        // mkdirs may find the directory already there; the file is rewritten either way.
        File dir = new File(context.getCacheDir(), "import");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "model.json"))) {
            out.write("[{\"name\":\"Plant\",\"nodes\":[{\"name\":\"Boiler\"},{\"name\":\"Boiler\"}]}]".getBytes());
        }
        NodeImportTask task = new NodeImportTask(new Recorder(dir), context, storedServerId());
        // Both halves run on the test thread, so events is complete when the assertion runs.
        task.onPostExecute(task.doInBackground());

        // No start or success entry may appear: onError alone was called, with the exception's
        // simple name and the file name as extra.
        assertEquals("[error ModelDataException model.json]", events.toString());
    }

    /** The model's points and groups belong to a stored server. */
    private String storedServerId() {
        // Inserts a server through the settings provider and returns its generated key as text,
        // the form the task takes as its server id.
        ServerDto server = new ServerDto();
        server.setServerName("main");
        server.setAddress("127.0.0.1");
        ProviderClients clients = new ProviderClients(context);
        String id = Long.toString(clients.getSettingsProvider().insertKey(server));
        clients.releaseClients();
        return id;
    }

    private class Recorder implements NodeImportTask.ImportListener {
        private final File dir;

        Recorder(File dir) {
            this.dir = dir;
        }

        @Override
        public FileInputStream openFile(String fileName) throws FileNotFoundException {
            return new FileInputStream(new File(dir, fileName));
        }

        @Override
        public void onSuccess() {
            events.add("success");
        }

        @Override
        public void onError(Exception ex, String extra) {
            // Records the exception's simple name and the extra text, giving entries such as
            // "error ModelDataException model.json".
            events.add("error " + ex.getClass().getSimpleName() + " " + extra);
        }

        @Override
        public void onCancel() {
            events.add("cancel");
        }

        @Override
        public void onStart() {
            events.add("start");
        }
    }
}
