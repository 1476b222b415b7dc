/*
 * Background task that adds or removes one graphic bookmark for the logged account on a server. It
 * builds a record from the source and the file, then takes the display path from a matching entry
 * of the server's graphics list when there is one. The model provider then saves the record under
 * the account and server ids, and any failure is only logged.
 */
package sync;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import app.base.ConnectionController;
import app.eds.provider.ModelContentProvider;
import app.eds.provider.ProviderClients;
import app.model.IdentifiedServerInfo;
import app.model.ServerDto;
import app.model.ServerInfoRecord;
import logging.Logger2;

/**
 * Adds or removes the bookmark of a graphic (source and file) for the logged account and a server.
 */
public class BookmarkTask extends AsyncTask<Void, Void, Void> {

    public enum Operation { ADD_BOOKMARK, REMOVE_BOOKMARK }

    private final WeakReference<Context> contextRef;
    private final ConnectionController session;
    private final ServerDto server;
    private final Operation operation;
    private final String source;
    private final String file;

    public BookmarkTask(Context context, ConnectionController session, ServerDto server, Operation operation, String source, String file) {
        // Only the application context is kept, weakly, so a closing activity is not held by the
        // task.
        this.contextRef = new WeakReference<>(context.getApplicationContext());
        this.session = session;
        this.server = server;
        this.operation = operation;
        this.source = source;
        this.file = file;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Context context = contextRef.get();
        // Once the context is collected the task does nothing.
        if (context == null) {
            return null;
        }
        ProviderClients clients = new ProviderClients(context);
        try {
            ModelContentProvider model = clients.getModelProvider();
            ServerInfoRecord record = new ServerInfoRecord();
            record.setName(source);
            record.setUrl(file);
            // The file is the path unless a graphics list entry overrides it below.
            record.setPath(file);
            // The bookmark shows the graphic's name from the graphics list when it is there.
            for (IdentifiedServerInfo graphic : model.getItemsFor(server.getId())) {
                // The loop does not stop early, so with several matches the last one sets the
                // path.
                if (source.equals(graphic.getName()) && file.equals(graphic.getUrl())) {
                    record.setPath(graphic.getPath());
                }
            }
            long account = session.getLoggedConfiguration().getAccountConfig().getId();
            if (operation == Operation.ADD_BOOKMARK) {
                model.saveKpiRange(record, account, server.getId());
            } else {
                model.saveRange(record, account, server.getId());
            }
        } catch (Exception e) {
            Logger2.tag("BookmarkTask");
            Logger2.exception(e);
        } finally {
            // The provider clients are released even after a failure.
            clients.releaseClients();
        }
        return null;
    }
}
