/*
 * Two schedule controls: restart the scheduled work, or cancel it.
 */
package app.services;

public interface ServiceLifecycle {
    void restartSchedule();

    void cancelScheduled();
}
