/*
 * Static setters fill a HistTimeRangeDialogActivity: setPresenter writes presenter, and
 * setNavigator stores the PreferenceStore in the preferences field rather than one named
 * navigator.
 */
package pl.com.tt.android.edsclient.activity;

import app.base.ConnectionController;
import app.prefs.PreferenceStore;

public final class HistTimeRangeDialogActivityInjector {

    public static void setPresenter(HistTimeRangeDialogActivity instance, ConnectionController profile) {
        instance.presenter = profile;
    }

    public static void setNavigator(HistTimeRangeDialogActivity instance, PreferenceStore preferences) {
        instance.preferences = preferences;
    }

}
