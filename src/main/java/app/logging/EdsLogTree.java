package app.logging;

import android.util.Log;

import app.callback.CallbackAdapter;

import timber.log.Timber;

import java.io.File;

import o0.c_2;
import o0.d_2;
import o0.f_2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.tt.android.edsclient.feature.logs.utils.LoadedLogsHolder;

/**
 * Sends tagged log calls to the "ConsoleLogger" slf4j logger, off the calling thread.
 */
public class EdsLogTree extends Timber.Tree {
    public static final Logger logger =
            LoggerFactory.getLogger("ConsoleLogger");

    public EdsLogTree() {
        // Logback is configured as soon as the tree is created, so the first log call already has
        // appenders.
        runAsync(LogbackConfig::configureLogging).a(new CallbackAdapter<>());
    }

    @Override
    public boolean isLoggable(String tag, int priority) {
        // Returns true for every tag and priority.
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

    public static void runWithCallback(Runnable run, d_2 e) {
        try {
            // Exceptions thrown by run never escape this method; they are passed to e instead.
            run.run();
        } catch (Exception ex) {
            e.f(ex);
        }
        if (!e.d()) {
            e.c();
        }
    }

    /**
     * Ignores its argument and always returns 1.
     */
    public static Integer constantOne(Void aVoid) {
        return 1;
    }

    private f_2<Integer> loadLogFiles(File[] files) {
        // An empty array triggers a reconfiguration of logging before yielding 1. Any other array
        // yields 1 directly, so the value is always 1.
        if (files.length == 0) {
            return runAsync(LogbackConfig::configureLogging)
                    .A(s -> constantOne(s));
        }
        return c_2.z(1);
    }

    public final void logByPriority(int priority, String tag, String s, Throwable throwable) {
        // Only INFO, WARN and ERROR are forwarded. VERBOSE, DEBUG, ASSERT and other priorities are
        // dropped.
        switch (priority) {
            case Log.INFO:
                runAsync(() -> logInfo(tag, s, throwable)).a(new CallbackAdapter<>());
                break;
            case Log.WARN:
                runAsync(() -> logWarn(tag, s, throwable)).a(new CallbackAdapter<>());
                break;
            case Log.ERROR:
                runAsync(() -> logError(tag, s, throwable)).a(new CallbackAdapter<>());
                break;
        }
    }

    @Override
    public void log(int i, String j, String k, Throwable l) {
        // The message is dispatched only after the log file check and any reconfiguration have
        // completed.
        c_2.v(LoadedLogsHolder::loadLogFile)
                .r(this::loadLogFiles)
                .J(e1.a.b())
                .B(q0.a.a())
                .a(new CallbackAdapter<Integer>() {
                    @Override
                    public void g(Integer integer) {
                        super.g(integer);
                        logByPriority(i, j, k, l);
                        if (!d()) {
                            e();
                        }
                    }
                });
    }

    /**
     * For example, formatMessage("Sync", "done") gives "Sync - done".
     */
    public final String formatMessage(String s, String msg) {
        return String.format("%s - %s", s, msg);
    }

    public final c_2<Void> runAsync(Runnable r) {
        return c_2.<Void>h(emitter ->
                runWithCallback(r, emitter)).J(e1.a.b());
    }

    public static void dispatchLog(EdsLogTree tree, int priority, String tag, String message, Throwable throwable) {
        tree.logByPriority(priority, tag, message, throwable);
    }
}
