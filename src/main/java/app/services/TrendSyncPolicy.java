package app.services;

import client.TrendSyncClient;

/**
 * Two yes/no checks evaluated against a given TrendSyncClient.
 */
public interface TrendSyncPolicy {

    boolean canSyncTrend(TrendSyncClient service);

    boolean canRetryTrend(TrendSyncClient service);
}
