/*
 * Static helpers that write a ConnectionController into settings and a PreferenceStore into
 * provider of a given GenericDashboardActivity; each call overwrites the field.
 */
package pl.com.tt.android.edsclient.activity;

import app.base.ConnectionController;
import app.prefs.PreferenceStore;

public final class GenericDashboardActivityInjector {
    public static void injectPresenter(GenericDashboardActivity target, ConnectionController presenter) {
        target.settings = presenter;
    }

    public static void injectNavigator(GenericDashboardActivity target, PreferenceStore navigator) {
        target.provider = navigator;
    }
}
