/*
 * Static pass-throughs to Timber with no state of their own: plant adds a tree, tag sets Timber's
 * one-shot tag, and trace, info, log and error write at verbose, info and error priority.
 */
package log;

import timber.log.Timber;

/**
 * Static logging facade over Timber, with planting of trees. A tag applies to the next log call
 * only.
 */
public final class Log {

    private Log() {
    }

    public static void plant(Timber.Tree tree) {
        Timber.plant(tree);
    }

    public static void tag(String tag) {
        Timber.tag(tag);
    }

    public static void trace(String message, Object... args) {
        Timber.v(message, args);
    }

    public static void info(String message, Object... args) {
        Timber.i(message, args);
    }

    /**
     * Writes at error priority, the same level as error, whatever the message.
     */
    public static void log(String message, Object... args) {
        Timber.e(message, args);
    }

    public static void error(Throwable t) {
        Timber.e(t);
    }
}
