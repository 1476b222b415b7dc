/*
 * Static helpers for a PointInfoActivity; nothing is checked, so a null argument is stored as is
 * and a null target throws NullPointerException.
 */
package pl.com.tt.android.edsclient.activity;

import app.base.ConnectionController;
import app.prefs.PreferenceStore;

/**
 * Sets connectionController and preferenceStore directly; both fields must be package-visible.
 */
public final class PointInfoActivityInjector {
    public static void injectPresenter(PointInfoActivity target, ConnectionController presenter) {
        target.connectionController = presenter;
    }

    public static void injectNavigator(PointInfoActivity target, PreferenceStore navigator) {
        target.preferenceStore = navigator;
    }
}
