/*
 * Declares what the alarms polling asks of a screen: the ids and names to poll and a place to send
 * each error.
 */
package app.listeners;

import app.sync2.BaseListener;

import java.util.Collection;

/**
 * A screen registered with the alarms service: the technological groups and the names of the
 * points it watches, and the errors of each polling round.
 */
public interface AlarmsListener extends BaseListener {

    void onError(Exception e);

    Collection<Integer> getPointIds();

    Collection<String> getNames();
}
