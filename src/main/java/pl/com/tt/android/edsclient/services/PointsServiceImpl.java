/*
 * Keeps a local store of point values fresh for whichever listeners are registered, polling every
 * logged-in server on a fixed schedule. Registering the first listener through canRetryTrend
 * starts the schedule, and removing the last one through canSyncTrend cancels it. Each poll builds
 * a request per server from the ids the listeners want, or uses one given through requestPoints.
 * It then downloads the points, saves them to ModelContentProvider when saving is enabled, and
 * reports results to the listeners. Errors are posted to the main looper, and loaded points are
 * delivered on the scheduler's mainThread. The poll rate comes from the provider's entry count,
 * read once in initTasks.
 */
package pl.com.tt.android.edsclient.services;

import io.reactivex.Observable;

import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import app.api.ItemRequest;
import app.base.ConnectionController;
import app.core.RequestFactory;
import dagger.android.AndroidInjection;
import app.diagram.api.DiagramApi;
import app.eds.provider.ModelContentProvider;
import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import app.listeners.ErrorListener;
import logging.Logger2;
import app.model.ServerDto;
import app.report.AppUtils;
import app.report.LogUtils;
import app.report.ServerUrlFormatter;
import app.scheduling.SchedulerProvider;
import app.services.BaseSchedulerService;
import app.services.TrendSyncController;
import app.sync2.TaskResult;
import app.sync3.Profile;
import dashboard.widgets.CustomToast;

import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.utils.NotificationUtils;

public class PointsServiceImpl extends BaseSchedulerService implements TrendSyncController {
    private static final String TAG = "PointsServiceImpl";

    public PointsBinder binder;

    public ConnectionController serverManager;
    public SchedulerProvider scheduler;

    /**
     * Bound to the main looper because fetchPoints runs on an io thread, yet it must show toasts
     * and notify listeners.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * When non-null, this request is used for every server in place of one built from the
     * listeners; orderBy and limit go into every getPoints call.
     */
    public ItemRequest request = null;
    public String orderBy = null;
    public Long limit = null;

    /**
     * When false, points are still downloaded and reported to listeners but not written to the
     * content provider.
     */
    public boolean saveEnabled = true;
    /**
     * A HashSet, so each listener is registered once; every read and write of the set is
     * synchronized on the service.
     */
    public final Set<ErrorListener> listeners = new HashSet<>();

    @Override
    public PointsBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Hands the bound service to a callback so a client can call TrendSyncController methods
     * directly.
     */
    public static class ServiceConnector implements ServiceConnection {
        public ConnectionCallback callback;

        public interface ConnectionCallback {
            void onConnected(TrendSyncController trendSyncController);
        }

        public ServiceConnector(ConnectionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast works only when the service runs in the same process, where the
            // PointsBinder returned by onBind arrives unchanged.
            PointsBinder binder = (PointsBinder) service;
            callback.onConnected(binder.getService());
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Drops the callback once the connection to the service is lost.
            this.callback = null;
        }

    }

    public class PointsBinder extends Binder {

        public PointsServiceImpl getService() {
            return PointsServiceImpl.this;
        }

    }

    /**
     * Stores the overrides that later polls read; a null request means requests are built from the
     * listeners' ids.
     */
    public synchronized void requestPoints(ItemRequest request, String orderBy, Long limit, boolean saveEnabled) {
        this.request = request;
        this.orderBy = orderBy;
        this.limit = limit;
        this.saveEnabled = saveEnabled;
    }

    /**
     * Removes a listener and cancels polling once no listener remains; returns whether the
     * listener had been registered.
     */
    @Override
    public synchronized boolean canSyncTrend(ErrorListener listener) {
        boolean removed = listeners.remove(listener);

        if (listeners.isEmpty()) {
            cancelScheduled();
        }

        return removed;
    }

    /**
     * Adds a listener and starts polling when the set reaches exactly one; a second listener makes
     * the size 2 and leaves the running schedule alone.
     */
    @Override
    public synchronized boolean canRetryTrend(ErrorListener errorListener) {

        boolean added = listeners.add(errorListener);

        if (listeners.size() == 1) {
            startTasks();
        }

        return added;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AndroidInjection.inject(this);
        binder = new PointsBinder();
        // Resets the overrides to their defaults: requests built from the listeners, no ordering
        // or limit, and saving on.
        requestPoints(null, null, null, true);
    }

    @Override
    public void initTasks() {
        // The entry count is read once, on the executor; startTasks blocks on this future to get
        // the rate.
        retryTask = executor.schedule(countProvider, 0, TimeUnit.SECONDS);
    }

    @Override
    public void startTasks() {
        try {
            long scheduleRate;

            try {
                // Unboxing the future's Integer throws a NullPointerException when retryTask is
                // null or the count is null; both cases fall back to 10 seconds.
                scheduleRate = retryTask.get();
            } catch (NullPointerException e) {
                scheduleRate = 10;
            }

            // For example, a count of 0 polls every 10 seconds, and a count of 25 polls every 25
            // seconds.
            if (scheduleRate <= 0) {
                scheduleRate = 10;
            }

            if (!executor.isTerminated()) {
                scheduledTask = executor.scheduleAtFixedRate(pollTask, 0, scheduleRate, TimeUnit.SECONDS);
            }
        } catch (InterruptedException interrupted) {
            // An interrupt is only logged, and polling is not scheduled.
            LogUtils.logError(TAG, interrupted, "Error");
        } catch (ExecutionException exception) {
            LogUtils.logError(TAG, exception, "Error while download");
            // A failure while reading the count reaches listeners through onDownloadError.
            notifyFailure(exception);
        }
    }

    private Integer readPointsCount() {
        ContentProviderClient client = null;
        Integer count;

        try {
            // getLocalContentProvider returns the provider object only when it lives in the same
            // process; the cast depends on that.
            client = getApplicationContext().getContentResolver().acquireContentProviderClient(ModelContentProvider.AUTHORITY);
            ModelContentProvider provider = (ModelContentProvider) client.getLocalContentProvider();

            count = provider.getEntryCount();
        } finally {
            if (client != null) {
                client.release();
            }
        }

        return count;
    }

    public final Callable<Integer> countProvider = () -> readPointsCount();

    public final Runnable pollTask = () -> pollOnce();

    /**
     * fetchPoints never returns null, but its second element is null when there were no ids, no
     * token, or a handled error; saving is skipped then, and also when saveEnabled is false.
     */
    private Pair fetchAndSave(ServerDto server) {
        Pair<ServerDto, Profile> result = fetchPoints(server);

        if (result.first != null && result.second != null && saveEnabled) {
            savePoints(result.first, result.second);
        }

        return result;
    }

    /**
     * Null checks mean only servers that produced a profile trigger onPointsLoaded.
     */
    private void dispatchResult(Pair result) {
        if (result != null && result.first != null && result.second != null) {
            notifyLoaded((ServerDto) result.first, (Profile) result.second);
        }
    }

    private void pollOnce() {
        try {
            // map runs fetchAndSave for one server after another on the io scheduler, and
            // dispatchResult runs after each result on mainThread. blockingLast holds the executor
            // thread until all servers finish, so a fixed-rate run does not overlap the next one.
            // With no logged servers, blockingLast throws NoSuchElementException, which is caught
            // and logged below. An exception rethrown by fetchPoints ends the stream, so the
            // remaining servers are skipped for that poll.
            Observable.fromIterable(serverManager.getLoggedServers())
                    .subscribeOn(scheduler.io()).map(server ->
                    fetchAndSave(server)
            ).observeOn(scheduler.mainThread()).doAfterNext(
                    result -> dispatchResult(result)
            ).blockingLast();
        } catch (Exception e) {
            Logger2.tag(TAG);
            Logger2.error(e);
        }
    }

    /**
     * Each notify method locks the same monitor as canSyncTrend and canRetryTrend, so the set
     * cannot change while it is being iterated.
     */
    public final synchronized void notifyError(ConnectionException connectionException) {

        for (ErrorListener listener : listeners) {
            listener.onApiError(connectionException);
        }
    }

    public final synchronized void notifyProtocolError(LicenseException licenseException) {
        for (ErrorListener listener : listeners) {
            listener.onIoError(licenseException);
        }
    }

    public final synchronized void notifyFailure(Exception e) {
        for (ErrorListener listener : listeners) {
            listener.onDownloadError(e);
        }
    }

    public final synchronized void notifyLoaded(ServerDto server, Profile profile) {
        for (ErrorListener listener : listeners) {
            listener.onPointsLoaded(server, profile);
        }
    }

    public final synchronized void notifyServerError(WebServiceException webServiceException) {
        for (ErrorListener listener : listeners) {
            listener.onTimeoutError(webServiceException);
        }
    }

    /**
     * Takes the union of every listener's ids for this server; listeners with no map, or no entry
     * for it, add nothing. For example, {a, b} and {b, c} give {a, b, c}.
     */
    public final synchronized String collectIds(ServerDto server) {
        Set<String> ids = new HashSet<>();

        for (ErrorListener listener : listeners) {

            Map<ServerDto, Set<String>> servers = listener.getDownloadedIessMap();

            if (servers != null) {
                Set<String> serverIds = servers.get(server);

                if (serverIds != null) {
                    ids.addAll(serverIds);
                }
            }
        }

        return AppUtils.buildRegex(ids);
    }

    public final ItemRequest buildRequest(ServerDto server) {
        ItemRequest request = null;

        String ids = collectIds(server);
        // If the regex is null or empty, no request is built and the server yields no profile on
        // this poll.
        if (!TextUtils.isEmpty(ids)) {
            request = new ItemRequest();
            request.setIessRegex(ids);
        }

        return request;
    }

    public final Pair<ServerDto, Profile> fetchPoints(ServerDto server) {
        Pair<ServerDto, Profile> result = null;

        try {
            // A request given through requestPoints overrides the ids the listeners selected.
            ItemRequest request = this.request != null ? this.request : buildRequest(server);

            if (request != null) {
                result = new Pair<>(server, downloadPoints(server, request));
            }
        } catch (ConnectionException exception) {
            logError(server, exception);
            // SocketTimeoutException is an InterruptedIOException, so timeouts and interrupted
            // reads pass false, while other connection failures pass true.
            handleConnectionError(!(exception.getCause() instanceof InterruptedIOException));
            handler.post(() ->
                    showError(exception)
            );
            // The listeners show toasts and touch their views, so they hear of errors on the main
            // looper too, as they hear of the loaded points.
            handler.post(() -> notifyError(exception));
        } catch (WebServiceException webServiceException) {
            logError(server, webServiceException);
            // Web service and licence errors both pass false to handleConnectionError.
            handleConnectionError(false);
            handler.post(() -> notifyServerError(webServiceException));
        } catch (LicenseException licenseException) {
            logError(server, licenseException);
            handleConnectionError(false);
            handler.post(() -> notifyProtocolError(licenseException));
        } catch (Exception e) {
            logError(server, e);
            // Unexpected exceptions are logged and rethrown, which ends the current pollOnce
            // stream.
            throw e;
        }

        // A failed or skipped server still yields a pair, with a null profile.
        return result != null ? result : new Pair<>(server, null);
    }

    private void showError(ConnectionException connectionException) {
        // Timeouts get a long toast with their own message; every other connection error gets a
        // short generic one.
        if (connectionException.getCause() instanceof SocketTimeoutException) {
            CustomToast.makeCustomText(getApplicationContext(), R.string.connection_error_request_timed_out, Toast.LENGTH_LONG).show();
        } else {
            CustomToast.makeCustomText(getApplicationContext(), R.string.connection_error, Toast.LENGTH_SHORT).show();
        }
    }

    public final Profile downloadPoints(ServerDto server, ItemRequest request)
            throws ConnectionException, LicenseException, WebServiceException {

        Profile response;

        TaskResult<String> tokenTask = serverManager.getAuthToken2(getApplicationContext(), server);

        // The download proceeds only when transferResult accepts the token task; otherwise its API
        // error is thrown, or null is returned when it has none.
        if (serverManager.transferResult(tokenTask, tokenTask)) {
            String token = tokenTask.getResult();

            // A new client is created on each download and given the server's own points-loading
            // timeout.
            DiagramApi model = RequestFactory.createRequest(getApplicationContext(), server);
            model.setTimeout(server.getPointsLoadingTimeout());

            Logger2.tag(TAG);
            Logger2.debug(ServerUrlFormatter.describeWithLabel(server, "Start download points"));

            // Clears any earlier connection-error notification before downloading, because a token
            // was obtained.
            NotificationUtils.cancelConnectionErrorNotification(getApplicationContext());

            // The read timeout comes from a resource and is sent along with the current orderBy
            // and limit.
            long timeout = getResources().getInteger(R.integer.default_proxy_read_timeout);

            response = model
                    .getPoints(token,
                            request, orderBy, limit, timeout);
        } else {
            if (tokenTask.hasApiError()) {
                throw tokenTask.getApiError();
            } else {
                response = null;
            }
        }

        return response;
    }

    public final Profile savePoints(ServerDto server, Profile profile) {
        // A profile with null sections is only logged and returned; nothing is written and the
        // ready flag stays unchanged.
        if (profile.getSections() != null) {

            ContentResolver resolver = getApplicationContext().getContentResolver();
            ContentProviderClient client = null;
            try {
                client = resolver.acquireContentProviderClient(ModelContentProvider.AUTHORITY);
                ModelContentProvider local = (ModelContentProvider) client.getLocalContentProvider();

                // Locks on the class, so saves from every instance are serialized and setReady
                // always follows a finished saveItemsFor.
                synchronized (PointsServiceImpl.class) {
                    local.saveItemsFor(profile.getSections(), server.getId());
                    local.setReady(Boolean.TRUE);
                }

            } finally {
                if (client != null) {
                    client.release();
                }
            }

        } else {
            Logger2.tag(TAG);
            Logger2.info(ServerUrlFormatter.describeWithLabel(server, "Server return empty response"));
        }

        return profile;
    }

    public final void logError(ServerDto server, Exception exception) {
        LogUtils.logError(TAG, exception, ServerUrlFormatter.describeWithLabel(server, "Error while getting points"));
    }
}
