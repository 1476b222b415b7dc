/*
 * Base for Android services that run periodic work on one scheduled executor thread, created in
 * onCreate and shut down in onDestroy. Subclasses set up work in initTasks and schedule it in
 * startTasks, keeping the handle in scheduledTask so restartSchedule can cancel and reschedule.
 * Connection errors clear the model provider's ready flag and may post a notification.
 */
package app.services;

import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentResolver;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

import pl.com.tt.android.edsclient.components.utils.NotificationUtils;

import app.core.AppConfig;

import app.eds.provider.ModelContentProvider;

public abstract class BaseSchedulerService extends Service implements ServiceLifecycle {

    public final static boolean debugEnabled = AppConfig.isDeveloperMode();

    public ScheduledExecutorService executor;
    public ScheduledFuture<Integer> retryTask;
    public ScheduledFuture<?> scheduledTask;

    @Override
    public void restartSchedule() {
        cancelScheduled();
        startTasks();
    }

    @Override
    public void cancelScheduled() {
        if (scheduledTask != null && !scheduledTask.isCancelled()) {
            // Passing true interrupts the task if it is running.
            scheduledTask.cancel(true);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        executor = Executors.newSingleThreadScheduledExecutor();
        // initTasks runs after the executor exists, so subclasses can submit work to it there.
        initTasks();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        executor.shutdownNow();
    }

    public abstract void initTasks();

    public abstract void startTasks();

    public void handleConnectionError(boolean error) {
        resetSyncFlag();
        if (error) {
            NotificationUtils.setConnectionErrorNotification(getApplicationContext());
        }
    }

    public void resetSyncFlag() {
        ContentResolver resolver = getApplicationContext().getContentResolver();
        ContentProviderClient client = null;
        try {
            client = resolver.acquireContentProviderClient(ModelContentProvider.AUTHORITY);
            // A local provider instance is returned only when the provider runs in this process,
            // which the cast relies on; the client is released in finally either way.
            ContentProvider provider = client.getLocalContentProvider();
            ModelContentProvider modelProvider = (ModelContentProvider) provider;
            modelProvider.setReady(false);
        } finally {
            if (client != null) {
                client.release();
            }
        }
    }

    public boolean isScheduled() {
        // Requires scheduledTask to be set; a task that finished without being cancelled still
        // counts as scheduled.
        return !scheduledTask.isCancelled();
    }
}
