/*
 * Polls every logged-in server at a fixed rate for alarm points and stores the returned sections
 * in the local model content provider. Listeners join through canRetry and leave through canSync,
 * and both are synchronized on the service. Adding the first listener starts the schedule, and
 * removing the last one cancels it. The polling period comes from countTask, which initTasks
 * schedules once; startTasks blocks on that future. A failed poll is logged, passed to
 * handleConnectionError and then sent to every listener, using a listener method chosen by the
 * exception type.
 */
package pl.com.tt.android.edsclient.services;

import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import app.api.ItemRequest;
import app.core.RequestFactory;
import app.diagram.api.DiagramApi;
import app.eds.provider.ModelContentProvider;
import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import app.base.ConnectionController;
import dagger.android.AndroidInjection;
import app.listeners.AlarmsListener;
import logging.Logger2;
import app.model.ServerDto;
import app.report.AppUtils;
import app.report.ServerUrlFormatter;
import app.services.BaseSchedulerService;
import app.services.SyncController;
import app.sync2.TaskResult;
import app.sync3.Profile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import pl.com.tt.android.edsclient.components.utils.NotificationUtils;

public class AlarmsServiceImpl extends BaseSchedulerService implements SyncController {

    /**
     * Supplies the logged-in server list and the per-server auth tokens that each poll uses.
     */
    public ConnectionController dataSource;

    /**
     * Every access in this class goes through a synchronized method, because the poll thread reads
     * the listeners through collectPointIds while bound clients add and remove them.
     */
    public final Collection<AlarmsListener> listeners = new LinkedList<>();

    /**
     * Created in onCreate; onBind hands this one instance to every client.
     */
    public AlarmsBinder binder = null;

    @Override
    public AlarmsBinder onBind(Intent intent) {
        return binder;
    }


    /**
     * Each notify method calls every listener in turn while it holds the service lock, so
     * registration changes from other threads wait until the fan-out ends.
     */
    public final synchronized void notifyError(Exception exception) {
        for (AlarmsListener listener : listeners) {
            listener.onError(exception);
        }
    }

    public final synchronized void notifyServerError(ConnectionException exception) {
        for (AlarmsListener listener : listeners) {
            listener.onApiError(exception);
        }
    }

    /**
     * A LicenseException goes to onIoError and, below, a WebServiceException goes to
     * onTimeoutError; pollTask's catch blocks use these same pairings.
     */
    public final synchronized void notifyFailure(LicenseException exception) {
        for (AlarmsListener listener : listeners) {
            listener.onIoError(exception);
        }
    }

    public final synchronized void notifyCancelled(WebServiceException exception) {
        for (AlarmsListener listener : listeners) {
            listener.onTimeoutError(exception);
        }
    }

    /**
     * Fills the caller's non-null, mutable names set and returns the union of all listeners'
     * technological groups. Duplicates across listeners collapse, because both results are sets.
     */
    public final synchronized Set<Integer> collectPointIds(/* out */ Set<String> names) {
        Set<Integer> pointIds = new HashSet<>();
        for (AlarmsListener listener : listeners) {
            pointIds.addAll(listener.getPointIds());
            names.addAll(listener.getNames());
        }
        return pointIds;
    }

    /**
     * Unregisters a listener and returns false if it was not registered. When removing it leaves
     * no listeners, the fixed-rate poll is cancelled, so no server is queried while nobody would
     * be notified.
     */
    @Override
    public synchronized boolean canSync(final AlarmsListener listener) {

        if (!listeners.contains(listener)) {
            return false;
        }

        boolean success = listeners.remove(listener);

        if (listeners.isEmpty()) {
            cancelScheduled();
        }

        return success;
    }

    /**
     * Registers a listener and returns false if it is already present. Only the change from zero
     * listeners to one starts polling: adding A gives size 1 and calls startTasks, while adding B
     * afterwards gives size 2 and adds no second schedule. startTasks blocks this caller on
     * retryTask while the lock is held.
     */
    @Override
    public synchronized boolean canRetry(final AlarmsListener listener) {

        if (listeners.contains(listener)) {
            return false;
        }
        boolean success = listeners.add(listener);

        if (listeners.size() == 1) {
            this.startTasks();
        }

        return success;
    }

    @Override
    public void onCreate() {
        // Injection runs first, so injected members are in place before the binder is built and
        // super.onCreate runs.
        AndroidInjection.inject(this);
        binder = new AlarmsBinder();
        super.onCreate();
    }

    @Override
    public void initTasks() {
        // Runs countTask once, right away. Its completed future is reused by every later
        // startTasks call, so a restart keeps the period read at creation.
        retryTask = executor.schedule(countTask, 0, TimeUnit.SECONDS);
    }

    @Override
    public void startTasks() {
        try {
            // Blocks until countTask finishes. The value is the period in seconds: the model's
            // default interval, or, with no model stored or no positive interval, 10 as the points
            // service polls.
            Integer count = retryTask.get();
            // For example, a stored count of 60 gives a 60-second period, and 0 or null gives 10.
            long rate = count != null && count > 0 ? count : 10;
            // Nothing new is scheduled once the executor has terminated.
            if (!executor.isTerminated())
                scheduledTask = executor.scheduleAtFixedRate(pollTask, 0, rate, TimeUnit.SECONDS);

        } catch (InterruptedException ignore) {
        } catch (ExecutionException e) {
            // A failure inside countTask reaches every listener as a general error, and polling
            // does not start.
            notifyError(e);
        }
    }

    public final Callable<Integer> countTask = new Callable<Integer>() {
        @Override
        public Integer call() {

            // value read from the provider, used as the polling period in seconds
            Integer result;
            ContentResolver resolver = getApplicationContext().getContentResolver();
            ContentProviderClient client = null;
            try {
                // The client is released in the finally block on every path, including when
                // getEntryCount throws.
                client = resolver.acquireContentProviderClient(ModelContentProvider.AUTHORITY);
                // The cast works only because the provider runs in this process, so the client can
                // return the provider object itself.
                ModelContentProvider provider = (ModelContentProvider) client.getLocalContentProvider();

                result = provider.getEntryCount();
            } finally {
                if (client != null)
                    client.release();
            }

            return result;
        }
    };

    public final Runnable pollTask = new Runnable() {
        @SuppressWarnings("unchecked")
        @Override
        public void run() {

            // Declared outside the try so the catch blocks can log which server was being polled;
            // it is still null if the failure happens before the loop.
            ServerDto server = null;
            try {
                Set<String> names = new HashSet<>();
                // The listener groups are read once per run, so a listener that registers during a
                // run is included from the next period.
                Set<Integer> pointIds = collectPointIds(names);
                // When the names give a non-empty filter, the filter is sent instead of the
                // technological groups.
                String filter = AppUtils.buildRegex(names);

                // Copied so that changes to the logged-server list during the network calls do not
                // affect this loop.
                List<ServerDto> snapshot = new ArrayList<>(dataSource.getLoggedServers());

                for (ServerDto server1 : snapshot) {

                    server = server1;

                    // Nothing is queried while no listener supplies a technological group, even if
                    // names were collected.
                    if (!pointIds.isEmpty()) {

                        ItemRequest request = new ItemRequest();
                        // Alarm points: ST bit 7 (128, alarm on) set, ST bit 14 (16384, no value) unset.
                        Long start = (long) Math.pow(2, 7);
                        Long end = (long) Math.pow(2, 14);
                        request.setStSet(start);
                        request.stUnset = end;
                        DiagramApi api = RequestFactory.createRequest(getApplicationContext(), server1);
                        TaskResult<String> token = dataSource.getAuthToken2(getApplicationContext(), server1);
                        // A server whose token cannot be transferred is skipped, and the other
                        // servers are still polled.
                        if (!dataSource.transferResult(token, token)) {
                            continue;
                        }

                        // The schedule is checked again after the token is fetched, and the
                        // request is sent only while isScheduled() reports true.
                        if (isScheduled()) {

                            if (!TextUtils.isEmpty(filter)) {
                                request.setIessRegex(filter);
                            } else {
                                request.setIds(new ArrayList<>(pointIds));
                            }

                            Logger2.tag("AlarmsServiceImpl");
                            Logger2.debug(ServerUrlFormatter.describeWithLabel(server1, "Alarms - get points"));

                            Profile response = api.getPoints(token.getResult(), request, null, null, 500l);

                            // A successful call clears any connection-error notification shown
                            // earlier.
                            NotificationUtils.cancelConnectionErrorNotification(getApplicationContext());

                            if (response != null && response.getSections() != null) {
                                // Store modelContent
                                ContentResolver resolver = getApplicationContext().getContentResolver();
                                ContentProviderClient client = null;
                                try {
                                    client = resolver.acquireContentProviderClient(ModelContentProvider.AUTHORITY);
                                    ModelContentProvider provider = (ModelContentProvider) client.getLocalContentProvider();

                                    provider.saveAll(response.getSections());
                                    // Marked ready only after saveAll returns, so readers never
                                    // see the ready flag set over partly saved sections.
                                    provider.setReady(true);
                                } finally {
                                    if (client != null)
                                        client.release();
                                }
                            } else {
                                Logger2.tag("AlarmsServiceImpl");
                                Logger2.info(ServerUrlFormatter.describeWithLabel(server1, "Alarms - getPoints return empty response"));
                            }
                        }

                    }
                }

            } catch (LicenseException e) {
                // Any exception ends the whole run, so servers after the failing one wait for the
                // next period. handleConnectionError gets true for ConnectionException and
                // unexpected exceptions, and false for LicenseException and WebServiceException.
                Logger2.tag("AlarmsServiceImpl");
                Logger2.error(ServerUrlFormatter.describeWithLabel(server, "Alarms - get points failed"));
                Logger2.tag("AlarmsServiceImpl");
                Logger2.logException(e);

                handleConnectionError(false);
                notifyFailure(e);

            } catch (ConnectionException ce) {
                Logger2.tag("AlarmsServiceImpl");
                Logger2.error(ServerUrlFormatter.describeWithLabel(server, "Alarms - get points failed"));
                Logger2.tag("AlarmsServiceImpl");
                Logger2.logException(ce);

                handleConnectionError(true);
                notifyServerError(ce);

            } catch (WebServiceException we) {
                Logger2.tag("AlarmsServiceImpl");
                Logger2.error(ServerUrlFormatter.describeWithLabel(server, "Alarms - get points failed"));
                Logger2.tag("AlarmsServiceImpl");
                Logger2.logException(we);

                handleConnectionError(false);
                notifyCancelled(we);

            } catch (Exception e) {
                Logger2.tag("AlarmsServiceImpl");
                Logger2.error(ServerUrlFormatter.describeWithLabel(server, "Alarms - get points failed"));
                Logger2.tag("AlarmsServiceImpl");
                Logger2.logException(e);

                handleConnectionError(true);
                notifyError(e);
            }
        }
    };

    /**
     * Returns the service object itself, so binding through this class works only within this
     * process.
     */
    public class AlarmsBinder extends Binder {
        public AlarmsServiceImpl getService() {
            return AlarmsServiceImpl.this;
        }
    }

    /**
     * Casts the IBinder it receives to AlarmsBinder and passes the service to its listener as a
     * SyncController.
     */
    public static class AlarmsServiceConnection implements ServiceConnection {

        public ConnectionListener listener;

        public AlarmsServiceConnection(ConnectionListener listener) {
            this.listener = listener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            AlarmsBinder alarmsBinder = (AlarmsBinder) binder;
            listener.onConnected(alarmsBinder.getService());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Drops the listener reference once the service disconnects.
            listener = null;
        }

        public interface ConnectionListener {
            void onConnected(SyncController service);
        }
    }
}
