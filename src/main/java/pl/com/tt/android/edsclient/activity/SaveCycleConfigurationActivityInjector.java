/*
 * Static helpers that write a ConnectionController into actionBarHost and a PreferenceStore into
 * dataProvider of a given SaveCycleConfigurationActivity; each call overwrites the field.
 */
package pl.com.tt.android.edsclient.activity;

import app.base.ConnectionController;
import app.prefs.PreferenceStore;

public final class SaveCycleConfigurationActivityInjector {
    public static void injectPresenter(SaveCycleConfigurationActivity target, ConnectionController presenter) {
        target.actionBarHost = presenter;
    }

    public static void injectNavigator(SaveCycleConfigurationActivity target, PreferenceStore navigator) {
        target.dataProvider = navigator;
    }
}
