/*
 * Joins ServiceLifecycle schedule control with the trend sync checks of TrendSyncPolicy.
 */
package app.services;

public interface TrendSyncController extends ServiceLifecycle, TrendSyncPolicy {
}
