/*
 * Forwards each call straight to Timber and keeps nothing itself, so the tag set by tag is held by
 * Timber, per thread, and taken by the next log call made on that thread.
 */
package logging;

import timber.log.Timber;

/**
 * Static logging facade used by the model and trend screens; every call goes to Timber. A tag
 * applies to the next log call only.
 */
public final class Logger {

    private Logger() {
    }

    public static void tag(String tag) {
        Timber.tag(tag);
    }

    public static void debug(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void i(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void error(String message, Object... args) {
        Timber.e(message, args);
    }

    public static void error(Throwable t) {
        Timber.e(t);
    }

    /**
     * logMessage is an alias of error(String, Object...), and exception and logException are
     * aliases of error(Throwable); all write at error priority.
     */
    public static void logMessage(String message, Object... args) {
        Timber.e(message, args);
    }

    public static void exception(Throwable t) {
        Timber.e(t);
    }

    public static void logException(Throwable t) {
        Timber.e(t);
    }
}
