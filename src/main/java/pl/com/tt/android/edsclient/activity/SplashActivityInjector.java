/*
 * Static helpers that write a ConnectionController into accountStore and a PreferenceStore into
 * preferences of a given SplashActivity; each call overwrites the field.
 */
package pl.com.tt.android.edsclient.activity;

import app.base.ConnectionController;
import app.prefs.PreferenceStore;

public final class SplashActivityInjector {
    public static void injectPresenter(SplashActivity target, ConnectionController presenter) {
        target.accountStore = presenter;
    }

    public static void injectNavigator(SplashActivity target, PreferenceStore navigator) {
        target.preferences = navigator;
    }
}
