/*
 * Static helpers that write a ConnectionController into settings and a PreferenceStore into
 * provider of a given GenericModeActivity; each call overwrites the field.
 */
package pl.com.tt.android.edsclient.activity;

import app.base.ConnectionController;
import app.prefs.PreferenceStore;

public final class GenericModeActivityInjector {
    public static void injectPresenter(GenericModeActivity target, ConnectionController presenter) {
        target.settings = presenter;
    }

    public static void injectNavigator(GenericModeActivity target, PreferenceStore navigator) {
        target.provider = navigator;
    }
}
