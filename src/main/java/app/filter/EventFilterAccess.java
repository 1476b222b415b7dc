/*
 * Static helpers that assign a ConnectionController and a PreferenceStore to an
 * EventFilterActivity's navigator and menuProvider fields, storing whatever is passed, null
 * included.
 */
package app.filter;

import app.prefs.PreferenceStore;

import app.base.ConnectionController;

import pl.com.tt.android.edsclient.feature.components.filter.EventFilterActivity;

public final class EventFilterAccess {

    public static void setFilter(EventFilterActivity activity, ConnectionController navigator) {
        activity.navigator = navigator;
    }

    public static void setCallback(EventFilterActivity activity, PreferenceStore provider) {
        activity.menuProvider = provider;
    }
}
