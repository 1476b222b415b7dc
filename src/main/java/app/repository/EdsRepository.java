/*
 * Looks up the time of a given server as an Observable: it obtains an auth token from the
 * ConnectionController, builds a DiagramApi request for the same server and calls it with that
 * token.
 */
package app.repository;

import timber.log.Timber;

import android.content.Context;

import androidx.annotation.NonNull;

import app.data.DataStore;

import app.model.ServerDto;

import app.diagram.api.DiagramApi;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import app.error.LicenseException;

import app.sync2.TaskResult;

import app.sync3.Holder;

import app.base.ConnectionController;

import app.core.RequestFactory;

import app.error.ConnectionException;

import app.error.WebServiceException;

import app.report.ServerUrlFormatter;

/**
 * Supplies server time through DataStore by fetching an auth token, then a diagram session
 * with that token.
 */
public class EdsRepository implements DataStore {
    @NonNull
    public final Context context;
    @NonNull
    public final ConnectionController dataSource;

    public EdsRepository(@NonNull Context context, @NonNull ConnectionController dataSource) {
        this.context = context;
        this.dataSource = dataSource;
    }

    @NonNull
    @Override
    public Observable<Holder> getServerTime(@NonNull ServerDto server) {
        // Deferring means the token lookup and request building run anew for each subscription, on
        // the subscribing thread, rather than when getServerTime is called.
        return Observable.defer(() -> fetchEdsResult(server));
    }

    private ObservableSource<Holder> fetchEdsResult(ServerDto server) {
        TaskResult<String> result = dataSource.getAuthToken2(context, server);
        if (result.hasException()) {
            // A failed token lookup ends the stream with that exception, and no request is made.
            return Observable.error(result.getException());
        }

        DiagramApi api = RequestFactory.createRequest(context, server);
        // Checked exceptions from the call reach subscribers as onError.
        return Observable.fromCallable(() -> fetchServerResponse(api, result));
    }

    private Holder fetchServerResponse(
            DiagramApi api, TaskResult<String> result)
            throws ConnectionException, LicenseException, WebServiceException {
        // The tag applies to the next Timber call on this thread. The server described is the
        // first from getLoggedServers, which must be non-empty or next() throws.
        Timber.tag("EdsRepository");
        Timber.d(ServerUrlFormatter
                .describeWithLabel(dataSource
                        .getLoggedServers().iterator().next(), "Get server time"));
        return api
                .getServerTime(result.getResult());
    }
}
