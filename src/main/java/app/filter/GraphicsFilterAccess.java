/*
 * Static helpers that assign a ConnectionController and a PreferenceStore to a
 * GraphicsFilterActivity's navigator and menuProvider fields, storing whatever is passed, null
 * included.
 */
package app.filter;

import app.prefs.PreferenceStore;

import app.base.ConnectionController;

import pl.com.tt.android.edsclient.feature.components.filter.GraphicsFilterActivity;

public final class GraphicsFilterAccess {

    public static void setFilter(GraphicsFilterActivity activity, ConnectionController navigator) {
        activity.navigator = navigator;
    }

    public static void setCallback(GraphicsFilterActivity activity, PreferenceStore provider) {
        activity.menuProvider = provider;
    }
}
