package app.services;

import client.SyncClient;

/**
 * Two yes/no checks evaluated against a given SyncClient.
 */
public interface SyncPolicy {

    boolean canSync(SyncClient service);

    boolean canRetry(SyncClient service);
}
