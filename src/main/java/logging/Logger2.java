/*
 * Forwards every call straight to Timber and keeps no state. Many methods are aliases: tag,
 * setTag, beginSection, section and logHeader all set the one-shot tag; info and logEvent write at
 * info; error, log, logMessage, logError, logText and logFormatted all write the formatted message
 * at error; error(Throwable), exception, logException and logThrowable all write the throwable at
 * error.
 */
package logging;

import timber.log.Timber;

/**
 * The app's static logging facade. Every call goes to Timber, so it reaches whatever trees are
 * planted (app.logging.EdsLogTree at start, which writes INFO and above through slf4j/logback).
 * A tag set with tag() or one of its aliases applies to the next log call only, as in Timber.
 */
public final class Logger2 {

    private Logger2() {
    }

    /**
     * Timber keeps the tag per thread, so set it on the same thread immediately before the call it
     * should label.
     */
    public static void tag(String tag) {
        Timber.tag(tag);
    }

    public static void setTag(String tag) {
        Timber.tag(tag);
    }

    /**
     * Opens nothing and needs no matching end call; like section and logHeader it only sets the
     * tag for the next log call.
     */
    public static void beginSection(String tag) {
        Timber.tag(tag);
    }

    public static void section(String tag) {
        Timber.tag(tag);
    }

    public static void logHeader(String tag) {
        Timber.tag(tag);
    }

    public static void verbose(String message, Object... args) {
        Timber.v(message, args);
    }

    public static void debug(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void info(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void logEvent(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void warn(String message, Object... args) {
        Timber.w(message, args);
    }

    public static void error(String message, Object... args) {
        Timber.e(message, args);
    }

    public static void error(Throwable t) {
        Timber.e(t);
    }

    public static void log(String message, Object... args) {
        Timber.e(message, args);
    }

    public static void logMessage(String message, Object... args) {
        Timber.e(message, args);
    }

    public static void logError(String message, Object... args) {
        Timber.e(message, args);
    }

    public static void logText(String message, Object... args) {
        Timber.e(message, args);
    }

    public static void logFormatted(String message, Object... args) {
        Timber.e(message, args);
    }

    public static void exception(Throwable t) {
        Timber.e(t);
    }

    /**
     * Formats message with args and writes it at error priority together with the throwable's
     * stack trace.
     */
    public static void exception(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    public static void logException(Throwable t) {
        Timber.e(t);
    }

    public static void logThrowable(Throwable t) {
        Timber.e(t);
    }
}
