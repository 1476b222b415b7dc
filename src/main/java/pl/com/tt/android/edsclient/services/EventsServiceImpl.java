/*
 * Repeatedly asks every logged-in server for points using the request, query and interval last set
 * by onEventUpdated. Each server's sections are appended to the model content provider, and the
 * per-server results go to the TrendsListener callback. Separately, onEventAdded starts one
 * PeriodQueryTask per logged server; these stay in tasks until onStop cancels them. DiagramApi
 * clients are cached per server. The period is AppConfig's events online interval, read once
 * through retryTask. pollTask calls the callback with no null check, so clients must supply it
 * through EventsBinder before polling begins.
 */
package pl.com.tt.android.edsclient.services;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import app.api.FilterParams;
import app.api.ItemRequest;
import app.core.AppConfig;
import app.core.RequestFactory;
import app.diagram.api.DiagramApi;
import app.eds.provider.ModelContentProvider;
import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import app.base.ConnectionController;
import dagger.android.AndroidInjection;
import logging.Logger2;
import app.model.ServerDto;
import app.report.ServerUrlFormatter;
import app.services.BaseSchedulerService;
import app.services.EventsCallbacks;
import app.services.TrendsListener;
import app.sync2.PeriodQueryTask;
import app.sync2.TaskResult;
import app.sync3.Profile;
import model.BroadcastType;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public class EventsServiceImpl extends BaseSchedulerService implements EventsCallbacks {

    public ConnectionController dataSource;
    public TrendsListener callback;

    /**
     * The request, query and interval are written by the event callbacks and read by each pollTask
     * run. interval also serves as the period passed to each PeriodQueryTask.
     */
    public ItemRequest request;
    public Long interval;
    public FilterParams listener;
    public String query;

    /**
     * Holds one DiagramApi per server, created on first use and reused by later polls; keys are
     * matched through ServerDto's equals and hashCode.
     */
    public Map<ServerDto, DiagramApi> pointsCache = new HashMap<>();

    public List<PeriodQueryTask> tasks = new ArrayList<>();

    public IBinder binder;

    public final DiagramApi getCachedPoints(ServerDto server) {

        if (!pointsCache.containsKey(server)) {
            DiagramApi api = RequestFactory.createRequest(getApplicationContext(), server);
            pointsCache.put(server, api);
            return api;
        } else {
            return pointsCache.get(server);
        }
    }

    public final void setCallback(TrendsListener callback) {
        this.callback = callback;
    }

    /**
     * Starts one task per currently logged server. A second call without cancelTasks adds more
     * tasks that run alongside the existing ones.
     */
    public final void startTasks2() {
        for (final ServerDto server : dataSource.getLoggedServers()) {
            PeriodQueryTask task = new PeriodQueryTask(getApplicationContext(),
                    dataSource, server, interval, listener, callback);
            task.execute();
            tasks.add(task);
        }
    }

    /**
     * Each task is cancelled with interruption, and then the list is replaced so cancelled tasks
     * are not kept.
     */
    public final void cancelTasks() {
        for (PeriodQueryTask task : tasks) {
            task.cancel(true);
        }
        tasks = new ArrayList<>();
    }

    @Override
    public void onStart() {
        // onStart stops the fixed-rate poll, while onStop stops only the PeriodQueryTasks.
        cancelScheduled();
    }

    @Override
    public void onStop() {
        cancelTasks();
    }

    @Override
    public void onEventAdded(FilterParams filters, Long interval) {
        this.listener = filters;
        this.interval = interval;
        startTasks2();
    }

    @Override
    public void onEventUpdated(ItemRequest filters, String interval, Long offset) {
        this.request = filters;
        this.query = interval;
        this.interval = offset;
        restartSchedule();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new EventsBinder();
        AndroidInjection.inject(this);
    }

    @Override
    public void initTasks() {
        // The events online interval is read once, through the executor, as the period in seconds.
        retryTask = executor.schedule(AppConfig::getEventsOnlineInterval, 0, TimeUnit.SECONDS);
    }

    @Override
    public void startTasks() {
        try {
            // Blocks until the interval is read. A null value unboxes to a NullPointerException,
            // which the last catch logs, and then nothing is scheduled.
            long rate = retryTask.get();
            if (!executor.isTerminated())
                scheduledTask = executor.scheduleAtFixedRate(pollTask, 0, rate, TimeUnit.SECONDS);

        } catch (InterruptedException ie) {
            Logger2.tag("EventsServiceImpl");
            Logger2.error("Error");
            Logger2.tag("EventsServiceImpl");
            Logger2.logException(ie);
        } catch (ExecutionException ee) {
            Logger2.tag("EventsServiceImpl");
            Logger2.error("Error");
            Logger2.tag("EventsServiceImpl");
            Logger2.logException(ee);
        } catch (Exception eex) {
            Logger2.tag("EventsServiceImpl");
            Logger2.error("Error");
            Logger2.tag("EventsServiceImpl");
            Logger2.logException(eex);
        }
    }

    public final Runnable pollTask = new Runnable() {

        @SuppressWarnings("unchecked")
        @Override
        public void run() {

            ServerDto server = null;
            try {

                Profile response = null;
                // The callback is told the load has started before any server is contacted, and it
                // is told again on every period.
                callback.onLoadStarted();
                Map<ServerDto, Profile> profilesMap = new HashMap<>();
                List<ServerDto> snapshot = new ArrayList<>(dataSource.getLoggedServers());
                // Only the token of the last server tried is kept after the loop.
                TaskResult<String> token = null;
                for (ServerDto server1 : snapshot) {
                    server = server1;
                    token = dataSource.getAuthToken2(getApplicationContext(), server1);
                    if (!dataSource.transferResult(token, token)) {
                        continue;
                    }
                    if (isScheduled())
                    {
                        String sessionId = token.getResult();
                        Logger2.tag("EventsServiceImpl");
                        Logger2.debug(app.report.ServerUrlFormatter.describeWithLabel(server1, "Events - get points"));
                        // Sends the shared request and query with offset 0 and the stored interval
                        // as the last argument.
                        response = getCachedPoints(server1)
                                .getPoints(sessionId, request, query, 0l, interval);

                        // isScheduled is checked again after the network call, so a schedule
                        // cancelled during the request writes nothing.
                        if (response != null && (response.getSections() != null && isScheduled())) {
                            // Store modelContent
                            ContentResolver resolver = getApplicationContext().getContentResolver();
                            ContentProviderClient client = null;
                            try {
                                client = resolver.acquireContentProviderClient(ModelContentProvider.AUTHORITY);
                                ModelContentProvider provider = (ModelContentProvider) client.getLocalContentProvider();

                                // The server's LIVE filter is updated before its sections are
                                // appended under its id.
                                provider.updateFilter(BroadcastType.LIVE, server1.getId());
                                provider.appendItemsFor(response.getSections(), server1.getId());

                                // Only servers whose sections were stored appear in the map passed
                                // to onTrendsLoaded.
                                profilesMap.put(server1, response);

                            } finally {
                                if (client != null)
                                    client.release();
                            }
                        } else {
                            Logger2.tag("EventsServiceImpl");
                            Logger2.info("GetPoints - no response");
                        }
                    }
                }

                // Say server A succeeds and the last server B fails its token transfer with an API
                // error. Then onApiError is called and A's stored results are not passed through
                // onTrendsLoaded on this run.
                if (token != null && token.hasApiError()) {
                    callback.onApiError(token.getApiError());
                } else {
                    callback.onTrendsLoaded(profilesMap);
                }

            } catch (LicenseException e) {
                // The first exception ends the run, and the partly filled map is never delivered.
                Logger2.tag("EventsServiceImpl");
                Logger2.error(ServerUrlFormatter.describeWithLabel(server, "Events - get points failed"));
                Logger2.tag("EventsServiceImpl");
                Logger2.logException(e);

                callback.onIoError(e);
            } catch (WebServiceException we) {
                Logger2.tag("EventsServiceImpl");
                Logger2.error(ServerUrlFormatter.describeWithLabel(server, "Events - get points failed"));
                Logger2.tag("EventsServiceImpl");
                Logger2.logException(we);

                callback.onTimeoutError(we);
            } catch (ConnectionException ce) {
                Logger2.tag("EventsServiceImpl");
                Logger2.error(ServerUrlFormatter.describeWithLabel(server, "Events - get points failed"));
                Logger2.tag("EventsServiceImpl");
                Logger2.logException(ce);

                callback.onApiError(ce);

            } catch (Exception e) {
                Logger2.tag("EventsServiceImpl");
                Logger2.error(ServerUrlFormatter.describeWithLabel(server, "Events - get points failed"));
                Logger2.tag("EventsServiceImpl");
                Logger2.logException(e);

                if (e instanceof SocketTimeoutException)
                    callback.onApiError((ConnectionException) e);
                // onLoadFailed receives every exception that reaches this catch.
                callback.onLoadFailed(e);
            }
        }
    };


    /**
     * Clients get the service only by supplying a non-null callback; the callback is set before
     * the service is returned.
     */
    public class EventsBinder extends Binder {

        public EventsServiceImpl setCallbackAndGet(TrendsListener callback) {
            if (callback == null)
                throw new IllegalArgumentException("Callback musi by\u0107 ustawiony!");

            setCallback(callback);
            return EventsServiceImpl.this;
        }
    }

}
