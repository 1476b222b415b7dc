package app.services;

import app.listeners.ErrorListener;

/**
 * Two yes/no checks evaluated against a given ErrorListener.
 */
public interface TrendSyncPolicy {

    boolean canSyncTrend(ErrorListener service);

    boolean canRetryTrend(ErrorListener service);
}
