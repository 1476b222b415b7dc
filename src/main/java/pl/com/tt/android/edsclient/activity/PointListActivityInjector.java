/*
 * Static helpers for a PointListActivity; nothing is checked, so a null argument is stored as is
 * and a null target throws NullPointerException.
 */
package pl.com.tt.android.edsclient.activity;

import app.base.ConnectionController;
import app.prefs.PreferenceStore;

/**
 * Sets connectionController and preferenceStore directly; both fields must be package-visible.
 */
public final class PointListActivityInjector {
    public static void injectPresenter(PointListActivity target, ConnectionController presenter) {
        target.connectionController = presenter;
    }

    public static void injectNavigator(PointListActivity target, PreferenceStore navigator) {
        target.preferenceStore = navigator;
    }
}
