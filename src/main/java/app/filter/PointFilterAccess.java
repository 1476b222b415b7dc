/*
 * Static helpers that assign a ConnectionController and a PreferenceStore to a
 * PointFilterActivity's navigator and menuProvider fields, storing whatever is passed, null
 * included.
 */
package app.filter;

import app.prefs.PreferenceStore;

import app.base.ConnectionController;

import pl.com.tt.android.edsclient.feature.components.filter.PointFilterActivity;

public final class PointFilterAccess {

    public static void setFilter(PointFilterActivity activity, ConnectionController navigator) {
        activity.navigator = navigator;
    }

    public static void setCallback(PointFilterActivity activity, PreferenceStore provider) {
        activity.menuProvider = provider;
    }
}
