/*
 * Static helpers that write a ConnectionController into session and a PreferenceStore into
 * settings of a given GraphicsActivity; each call overwrites the field.
 */
package pl.com.tt.android.edsclient.activity;

import app.base.ConnectionController;
import app.prefs.PreferenceStore;

public final class GraphicsActivityInjector {
    public static void injectPresenter(GraphicsActivity target, ConnectionController presenter) {
        target.session = presenter;
    }

    public static void injectNavigator(GraphicsActivity target, PreferenceStore navigator) {
        target.settings = navigator;
    }
}
