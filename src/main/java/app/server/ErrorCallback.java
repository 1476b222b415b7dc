/*
 * Receives the Throwable from a failed asynchronous server insert or update.
 */
package app.server;

public interface ErrorCallback {
    void onError(Throwable throwable);
}
