package logging;

import timber.log.Timber;

/**
 * Static logging facade over Timber. Only the members the local-data classes call so far; the
 * logging issue completes it.
 */
public final class Logger2 {

    public static void tag(String tag) {
        Timber.tag(tag);
    }

    public static void setTag(String tag) {
        Timber.tag(tag);
    }

    public static void debug(String message) {
        Timber.d(message);
    }

    public static void log(String message) {
        Timber.d(message);
    }

    public static void logException(Throwable t) {
        Timber.e(t);
    }
}
