/*
 * Joins ServiceLifecycle schedule control with the alarm sync checks of SyncPolicy.
 */
package app.services;

public interface SyncController extends ServiceLifecycle, SyncPolicy {
}
