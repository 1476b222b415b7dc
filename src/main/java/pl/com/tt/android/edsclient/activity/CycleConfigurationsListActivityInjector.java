/*
 * Static helpers that write a ConnectionController into session and a PreferenceStore into
 * userSession of a given CycleConfigurationsListActivity; each call overwrites the field.
 */
package pl.com.tt.android.edsclient.activity;

import app.base.ConnectionController;
import app.prefs.PreferenceStore;

public final class CycleConfigurationsListActivityInjector {
    public static void injectPresenter(CycleConfigurationsListActivity target, ConnectionController presenter) {
        target.session = presenter;
    }

    public static void injectNavigator(CycleConfigurationsListActivity target, PreferenceStore navigator) {
        target.userSession = navigator;
    }
}
