/*
 * Routes Timber log calls into an SLF4J logger named ConsoleLogger, which the Logback setup sends
 * to both logcat and a rolling file. Construction schedules an initial Logback configuration on an
 * IO thread. Each log call first asks LoadedLogsHolder for log files on an IO thread; when none
 * come back, Logback is configured again before the message is written by priority on another IO
 * thread. runAsync and runWithCallback wrap a Runnable as an Observable that emits no items and
 * only completes or fails.
 */
package app.logging;

import android.util.Log;

import app.callback.CallbackAdapter;

import timber.log.Timber;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.tt.android.edsclient.feature.logs.utils.LoadedLogsHolder;

public class EdsLogTree extends Timber.Tree {
    public static final Logger logger =
            LoggerFactory.getLogger("ConsoleLogger");

    public EdsLogTree() {
        runAsync(LogbackConfig::configureLogging).subscribe(new CallbackAdapter<>());
    }

    @Override
    public boolean isLoggable(String tag, int priority) {
        // Accepts every priority so all calls reach log; the filtering happens in logByPriority.
        return true;
    }

    private void logInfo(String s, String msg, Throwable t) {
        logger.info(formatMessage(s, msg), t);
    }

    private void logWarn(String s, String msg, Throwable t) {
        logger.warn(formatMessage(s, msg), t);
    }

    private void logError(String s, String msg, Throwable t) {
        logger.error(formatMessage(s, msg), t);
    }

    /**
     * Completion is skipped after tryOnError because the emitter then reports itself disposed, so
     * a subscriber sees either onError or onComplete, not both.
     */
    public static void runWithCallback(Runnable run, ObservableEmitter e) {
        try {
            run.run();
        } catch (Exception ex) {
            e.tryOnError(ex);
        }
        if (!e.isDisposed()) {
            e.onComplete();
        }
    }

    public static Integer constantOne(Void aVoid) {
        return 1;
    }

    /**
     * With an empty array the configure step emits no items, so map never runs and the single 1
     * comes from concatWith once configuration completes; if configuration throws, the chain fails
     * and no 1 is emitted.
     */
    private ObservableSource<Integer> loadLogFiles(File[] files) {
        if (files.length == 0) {
            return runAsync(LogbackConfig::configureLogging)
                    .map(s -> constantOne(s))
                    .concatWith(Observable.just(1));
        }
        return Observable.just(1);
    }

    public final void logByPriority(int priority, String tag, String s, Throwable throwable) {
        // Only INFO, WARN and ERROR are written; VERBOSE, DEBUG and ASSERT fall through the switch
        // and are dropped.
        switch (priority) {
            case Log.INFO:
                runAsync(() -> logInfo(tag, s, throwable)).subscribe(new CallbackAdapter<>());
                break;
            case Log.WARN:
                runAsync(() -> logWarn(tag, s, throwable)).subscribe(new CallbackAdapter<>());
                break;
            case Log.ERROR:
                runAsync(() -> logError(tag, s, throwable)).subscribe(new CallbackAdapter<>());
                break;
        }
    }

    @Override
    public void log(int i, String j, String k, Throwable l) {
        Observable.fromCallable(LoadedLogsHolder::loadLogFile)
                .flatMap(this::loadLogFiles)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackAdapter<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        super.onNext(integer);
                        // Disposing after the first value means the message is logged at most once
                        // per call.
                        logByPriority(i, j, k, l);
                        if (!isDisposed()) {
                            dispose();
                        }
                    }
                });
    }

    public final String formatMessage(String s, String msg) {
        return String.format("%s - %s", s, msg);
    }

    public final Observable<Void> runAsync(Runnable r) {
        return Observable.<Void>create(emitter ->
                runWithCallback(r, emitter)).subscribeOn(Schedulers.io());
    }

    public static void dispatchLog(EdsLogTree tree, int priority, String tag, String message, Throwable throwable) {
        tree.logByPriority(priority, tag, message, throwable);
    }
}
