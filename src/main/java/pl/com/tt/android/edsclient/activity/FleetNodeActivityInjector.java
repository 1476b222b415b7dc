/*
 * Static helpers that write a ConnectionController into session and a PreferenceStore into
 * settings2 of a given FleetNodeActivity; each call overwrites the field.
 */
package pl.com.tt.android.edsclient.activity;

import app.base.ConnectionController;
import app.prefs.PreferenceStore;

public final class FleetNodeActivityInjector {
    public static void injectPresenter(FleetNodeActivity target, ConnectionController presenter) {
        target.session = presenter;
    }

    public static void injectNavigator(FleetNodeActivity target, PreferenceStore navigator) {
        target.settings2 = navigator;
    }
}
