/*
 * Static helpers that write a ConnectionController into session and a PreferenceStore into
 * userSession of a given ConnectionErrorHandler; each call overwrites the field.
 */
package pl.com.tt.android.edsclient.activity;

import app.base.ConnectionController;
import app.prefs.PreferenceStore;

public final class ConnectionErrorHandlerInjector {
    public static void injectPresenter(ConnectionErrorHandler target, ConnectionController presenter) {
        target.session = presenter;
    }

    public static void injectNavigator(ConnectionErrorHandler target, PreferenceStore navigator) {
        target.userSession = navigator;
    }
}
