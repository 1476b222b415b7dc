/*
 * Polls trend point values for a chosen set of servers and point ids on a fixed schedule, and runs
 * one-off tabular downloads on request. A client binds, calls LocalBinder.attach to set the
 * listener, and then calls showSelectedSets, which stores the selection and timestamp and calls
 * the inherited restartSchedule. initTasks reads the poll interval on the executor, and startTasks
 * waits for that value before scheduling pollTask at that rate. Each poll gets a token per server,
 * fetches that server's points, and passes the whole map first to the trend type and then to the
 * listener. showLoading stops polling, and hideLoading cancels the running tabular task.
 */
package pl.com.tt.android.edsclient.services;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import app.api.ItemRequest;
import app.api.ReportRequest;
import app.base.ConnectionController;
import app.core.AppConfig;
import app.core.RequestFactory;
import dagger.android.AndroidInjection;
import app.diagram.api.DiagramApi;
import app.eds.provider.ProviderClients;
import app.eds.provider.TrendsContentProvider;
import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import logging.Logger2;
import app.model.ServerDto;
import app.report.AppUtils;
import app.report.LogUtils;
import app.report.ServerUrlFormatter;
import app.services.BaseSchedulerService;
import app.services.TabularTrendsView;
import app.sync2.MultiTrendTabularDownloadTask;
import app.sync2.TaskResult;
import app.sync3.Profile;
import app.trend.task.TrendTaskListener;
import model.BroadcastType;
import model.TrendType;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import pl.com.tt.android.edsclient.components.trends.TabularRequestModel;

public class MultiTrendsServiceImpl extends BaseSchedulerService implements TabularTrendsView {

    private static final String TAG = "MultiTrendsServiceImpl";

    public IBinder binder;

    public ConnectionController serverManager;
    public TrendTaskListener callback;
    public TrendType trendType;
    public MultiTrendTabularDownloadTask trendsTask;
    /**
     * Set by showSelectedSets and passed unchanged to trendType.updatePoints on every poll.
     */
    public long timestamp;
    /**
     * Holds one DiagramApi per server, created on first use by getClient and reused by later
     * polls; lookups depend on ServerDto equality.
     */
    public Map<ServerDto, DiagramApi> clients = new HashMap<>();

    /**
     * Never null: showSelectedSets turns a null selection into an empty map, so the loop in
     * pollTask can iterate the keys directly.
     */
    public Map<ServerDto, Set<String>> serverIds = Collections.emptyMap();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        // Injection runs before super.onCreate, so fields such as serverManager are already set
        // when the base class's onCreate runs.
        AndroidInjection.inject(this);
        super.onCreate();
        binder = new LocalBinder();
        if (debugEnabled) {
            Logger2.tag(TAG);
            Logger2.debug("onCreate(); trend service");
        }
    }

    @Override
    public void onDestroy() {
        if (debugEnabled) {
            Logger2.tag(TAG);
            Logger2.debug("onDestroy(); trend service");
        }
        super.onDestroy();
    }

    @Override
    public void initTasks() {
        // Reads the interval once on the executor, with no delay; startTasks blocks on this
        // future, so it has to be scheduled before startTasks runs.
        retryTask = executor.schedule(intervalProvider, 0, TimeUnit.SECONDS);
    }

    @Override
    public void setTrendType(TrendType trendType) {
        this.trendType = trendType;
    }

    /**
     * Builds a client lazily and caches it, so a second call for an equal ServerDto returns the
     * same instance instead of creating a new one.
     */
    public final DiagramApi getClient(ServerDto server) {
        if (!clients.containsKey(server)) {

            DiagramApi client = RequestFactory.createRequest(getApplicationContext(), server);
            clients.put(server, client);
        }

        return clients.get(server);
    }

    @Override
    public void startTasks() {
        try {
            // get() blocks until readInterval has finished; for example, a stored counter of 30
            // schedules pollTask at once and then every 30 seconds.
            int interval = retryTask.get();

            if (!executor.isTerminated()) {
                scheduledTask = executor.scheduleAtFixedRate(pollTask, 0, interval, TimeUnit.SECONDS);
            }
        } catch (InterruptedException interrupted) {
            if (debugEnabled) {
                LogUtils.logError(TAG, interrupted, "Przerwanie wątku pobierającego czas");
            }
        } catch (ExecutionException exception) {
            if (debugEnabled) {
                LogUtils.logError(TAG, exception, "Wystąpił błąd podczas pobrania wyniku");
            }
            callback.onFailure(exception);
        } catch (Exception e) {
            if (debugEnabled) {
                LogUtils.logError(TAG, e, "Error");
            }
            callback.onFailure(e);
        }
    }

    // Interval in seconds: the stored value unless the configuration uses the default one.
    private Integer readInterval() {
        Integer interval = null;

        ProviderClients providers = new ProviderClients(getApplicationContext());

        try {
            // In generic mode the stored counter is not read at all; otherwise a null counter
            // still falls through to the configured default below.
            if (!serverManager.getLoggedConfiguration().getAccountConfig().isGenericMode()) {
                interval = providers.getModelProvider().getCounter();
            }

            if (interval == null) {
                interval = AppConfig.getTrendOnlineInterval();
            }
        } finally {
            // Released in finally, so the provider clients are freed even when the configuration
            // lookup throws.
            providers.releaseClients();
        }

        return interval;
    }

    /**
     * Wraps readInterval so initTasks can run it on the executor and startTasks can read the
     * result from the returned future.
     */
    public Callable<Integer> intervalProvider = () -> readInterval();

    // Downloads the points of every selected server and passes them to the trend type and the callback.
    public final Runnable pollTask = new Runnable() {
        @Override
        public void run() {

            ProviderClients providers = new ProviderClients(getApplicationContext());

            // Tracks the server being processed so the error logs below can name it; a failure
            // raised after the loop names the last server.
            ServerDto theServer = null;
            Map<ServerDto, List<ReportRequest>> eventsMap;
            try {
                List<ReportRequest> resultPoints;
                try {
                    eventsMap = new HashMap<>();

                    for (ServerDto server : serverIds.keySet()) {
                        theServer = server;

                        TaskResult<String> token = serverManager.getAuthToken2(getApplicationContext(), server);

                        // A server whose token request fails is skipped without any error
                        // callback, so it is simply absent from eventsMap.
                        if (!token.hasException() && token.isSuccess()) {

                            Logger2.tag(TAG);
                            Logger2.debug(ServerUrlFormatter.describeWithLabel(server, "Get points for server"));

                            resultPoints = fetchPoints(token.getResult(), server);

                            if (BaseSchedulerService.debugEnabled) {
                                for (ReportRequest request : resultPoints) {
                                    Logger2.tag(TAG);
                                    Logger2.verbose(
                                            ServerUrlFormatter.describeWithLabel(server, request.getPointId().getIess() + " ts: "
                                                    + AppUtils.formatDateTime(request.getTs().getOffset() * 1000L, true, getApplicationContext()) + " value: "
                                                    + request.getPointType().convert(request.getValue(), null))
                                    );
                                }
                            }

                            eventsMap.put(server, resultPoints);
                        }
                    }
                    // The map is handed on only after every server has been processed; an
                    // exception for any server aborts the poll, so neither updatePoints nor
                    // onPointsReceived runs and points already fetched are dropped.
                    TrendsContentProvider provider =
                            providers.getTrendsProvider();
                    trendType.updatePoints(timestamp, eventsMap, provider);
                    callback.onPointsReceived(eventsMap);

                } catch (LicenseException protocolException) {
                    LogUtils.logError(TAG, protocolException, ServerUrlFormatter.describeWithLabel(theServer, "Error while getting points"));
                    callback.onLicenseError(protocolException);
                } catch (WebServiceException webServiceException) {
                    LogUtils.logError(TAG, webServiceException, ServerUrlFormatter.describeWithLabel(theServer, "Error while getting points"));
                    callback.onWebServiceError(webServiceException);
                    // Web service errors pass false to handleConnectionError, while connection
                    // errors below pass true.
                    handleConnectionError(false);
                } catch (ConnectionException exception) {
                    LogUtils.logError(TAG, exception, ServerUrlFormatter.describeWithLabel(theServer, "Error while getting points"));
                    callback.onConnectionError(exception);
                    handleConnectionError(true);
                } catch (Exception e) {
                    LogUtils.logError(TAG, e, ServerUrlFormatter.describeWithLabel(theServer, "Error while getting points"));
                    callback.onFailure(e);
                }
            } finally {
                providers.releaseClients();
            }
        }

    };

    /**
     * Builds one iess regex from the server's selected ids and asks that server's cached client
     * for the points; any exception propagates to pollTask. Ids that strip to the same iess
     * collapse into one set entry.
     */
    public final List<ReportRequest> fetchPoints(String token, ServerDto server) throws ConnectionException, LicenseException, WebServiceException {
        Set<String> allIds = new HashSet<>();
        // The server knows the points by iess; the selection carries the bit suffix.
        for (String id : serverIds.get(server)) {
            allIds.add(AppUtils.stripPlusSuffix(id));
        }

        ItemRequest itemRequest = new ItemRequest();
        itemRequest.setIessRegex(AppUtils.buildRegex(allIds));

        DiagramApi client = getClient(server);
        Profile fetchResults;
        List<ReportRequest> sections;
        // Only the token and the regex are sent; the order, limit and timeout arguments are null.
        fetchResults = client.getPoints(token, itemRequest, null, null, null);

        sections = fetchResults.getSections();
        return sections;
    }

    public final void setCallback(TrendTaskListener callback) {
        this.callback = callback;
    }

    @Override
    public void showLoading() {
        // Cancels the scheduled polling while a tabular load is shown.
        cancelScheduled();
    }

    @Override
    public void showTabularRequest(long trendTimeRange, long sinkId, long from, long to, int maxItemsCount,
                                   List<TabularRequestModel> models, BroadcastType resultCallback) {
        // Each call creates a new task; trendsTask keeps only the latest one, which is the task
        // hideLoading can cancel.
        trendsTask = new MultiTrendTabularDownloadTask(getApplicationContext(), serverManager,
                trendTimeRange, trendType, callback, models, sinkId, from, to, maxItemsCount);

        trendsTask.execute();
    }

    @Override
    public void showSelectedSets(long timestamp, Map<ServerDto, Set<String>> serverIds) {
        this.serverIds = serverIds == null ? Collections.<ServerDto, Set<String>>emptyMap() : serverIds;
        this.timestamp = timestamp;

        // A null selection is stored as an empty one; a null or empty selection does not restart polling.
        if (serverIds == null || serverIds.isEmpty()) {
            Logger2.tag(TAG);
            Logger2.info("No iesses");

        } else {
            // The schedule is restarted only for a non-empty selection, so a poll never starts
            // with nothing to fetch.
            restartSchedule();
        }
    }

    @Override
    public void hideLoading() {
        if (trendsTask != null) {
            // Passing true lets the running download be interrupted rather than only stopping it
            // before it begins.
            trendsTask.cancel(true);
        }
    }

    public class LocalBinder extends Binder {
        /**
         * Sets the listener before returning the service; pollTask and startTasks call the
         * callback directly, so attach has to happen before points are selected.
         */
        public MultiTrendsServiceImpl attach(TrendTaskListener callback) {
            setCallback(callback);
            return MultiTrendsServiceImpl.this;
        }
    }

}
