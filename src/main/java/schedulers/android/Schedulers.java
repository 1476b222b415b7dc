package schedulers.android;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;

public final class Schedulers {

    /// Android-specific Scheduler which uses a Handler to schedule work that should be performed on MessageQueue
    public static final Scheduler MAIN_THREAD = RxAndroidPlugins.initMainThreadScheduler(new Callable<Scheduler>() {
        @Override
        public Scheduler call() {
            return MainThreadHolder.MAIN_THREAD_SCHEDULER;
        }
    });

    /// Scheduler which executes actions on android UI thread
    public static Scheduler mainThread() {
        return RxAndroidPlugins.onMainThreadScheduler(MAIN_THREAD);
    }

    public static final class MainThreadHolder {
        /**
         * Bound to the main Looper, so work runs on the UI thread whichever thread schedules it.
         */
        public static final Scheduler MAIN_THREAD_SCHEDULER = new HandlerScheduler(new Handler(Looper.getMainLooper()));
    }
}
