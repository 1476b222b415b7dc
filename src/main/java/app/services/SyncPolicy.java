package app.services;

import app.listeners.AlarmsListener;

/**
 * Two yes/no checks evaluated against a given AlarmsListener.
 */
public interface SyncPolicy {

    boolean canSync(AlarmsListener service);

    boolean canRetry(AlarmsListener service);
}
