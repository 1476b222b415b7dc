/*
 * Static pass-throughs to Timber; calling uprootAll and then plant swaps the logging target, and
 * since Timber's tree list is shared by the whole process, the swap also reaches the other
 * facades.
 */
package log;

import timber.log.Timber;

/**
 * Static logging facade over Timber that can also replace the planted trees. A tag applies to
 * the next log call only.
 */
public final class Logs {

    private Logs() {
    }

    /**
     * Removes every planted tree; until plant is called again, log calls reach no tree.
     */
    public static void uprootAll() {
        Timber.uprootAll();
    }

    public static void plant(Timber.Tree tree) {
        Timber.plant(tree);
    }

    public static void tag(String tag) {
        Timber.tag(tag);
    }

    public static void debug(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void error(String message, Object... args) {
        Timber.e(message, args);
    }

    public static void error(Throwable t) {
        Timber.e(t);
    }
}
