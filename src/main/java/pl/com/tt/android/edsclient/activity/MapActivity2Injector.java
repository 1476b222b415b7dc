package pl.com.tt.android.edsclient.activity;

import app.base.ConnectionController;
import app.prefs.PreferenceStore;

/**
 * Sets connection and preferences directly; both fields must be package-visible.
 */
public final class MapActivity2Injector {
    public static void injectPresenter(MapActivity2 target, ConnectionController presenter) {
        target.connection = presenter;
    }

    public static void injectNavigator(MapActivity2 target, PreferenceStore navigator) {
        target.preferences = navigator;
    }
}
