/*
 * Events service callbacks for start, stop and added or updated events, plus ServiceLifecycle
 * schedule control.
 */
package app.services;

import app.api.ItemRequest;

import app.api.FilterParams;

public interface EventsCallbacks extends ServiceLifecycle {
    void onStart();
    void onStop();
    void onEventAdded(FilterParams filter, Long eventId);
    void onEventUpdated(ItemRequest item, String query, Long eventId);
}
