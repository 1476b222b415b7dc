/*
 * Progress, per-trend load and completion callbacks, plus ServiceLifecycle schedule control.
 */
package app.services;

public interface ProgressCallbacks extends ServiceLifecycle {
    void onProgress(int progress, int size);

    void onTrendLoaded(String server, String trend);

    void onComplete();
}
