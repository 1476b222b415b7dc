/*
 * Sends log lines to Timber under a caller-given tag, at error level for failures and debug
 * otherwise.
 */
package app.report;

import timber.log.Timber;

public class LogUtils {
	public static void logError(String classTag, Throwable e, String message) {
		Timber.tag(classTag);
		Timber.e(message);
		// The tag is set again because Timber applies a set tag only to the next log call.
		Timber.tag(classTag);
		Timber.e(e);
	}

	public static void logMessage(String classTag, String message) {
		Timber.tag(classTag);
		Timber.d(message);
	}
}
