/*
 * Runs a polled server query for events from startTime on and stores the returned models locally.
 * PollingQueryTask drives it: submitRequest starts the request with the filter and the start time,
 * and fetchResult downloads the finished list by request id. publishResult then writes that list
 * through the model content provider while still on the worker thread.
 */
package app.sync2;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;

import app.api.FilterParams;
import app.base.ConnectionController;
import app.eds.provider.ModelContentProvider;
import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import app.model.ServerDto;
import app.sync3.ModelList;
import model.BroadcastType;

public class PeriodQueryTask extends PollingQueryTask<FilterParams, ModelList> {

    public final Long startTime;

    public PeriodQueryTask(Context context, ConnectionController connectionController, ServerDto account, Long startTime, FilterParams filter, PollListener<ModelList> listener) {
        super(context, connectionController, account, filter, listener);
        this.startTime = startTime;
    }

    /**
     * Nothing needs to be set up before polling.
     */
    @Override
    public void prepare() {

    }

    @Override
    public void publishResult(ModelList items) {
        ContentResolver contentResolver = contextRef.get().getContentResolver();
        ContentProviderClient client = null;
        try {
            // The client must be released after use, hence the finally block. The cast relies on
            // getLocalContentProvider, which returns the provider object only when it lives in
            // this process.
            client = contentResolver.acquireContentProviderClient(ModelContentProvider.AUTHORITY);
            ModelContentProvider provider = (ModelContentProvider) client.getLocalContentProvider();
            // Rechecked here because cancellation can arrive while the list is downloading;
            // updateFilter runs before saveBatch for the same account id.
            if (!isCancelled()) {
                provider.updateFilter(BroadcastType.HISTORICAL, account.getId());
                provider.saveBatch(items.getItems(), account.getId());
            }
        } finally {
            if (client != null) {
                client.release();
            }
        }
    }

    @Override
    public long submitRequest(FilterParams filter, String token) throws ConnectionException, LicenseException, WebServiceException {
        return diagramApi.requestEvents(token, filter, startTime);
    }

    @Override
    public ModelList fetchResult(long requestId, String token) throws ConnectionException, LicenseException, WebServiceException {
        return diagramApi.getEvents(token, requestId);
    }

}
