/*
 * Static setters write a ConnectionController into the presenter field and a PreferenceStore into
 * the navigator field of an EventsActivity, replacing any earlier value.
 */
package pl.com.tt.android.edsclient.activity;

import app.base.ConnectionController;
import app.prefs.PreferenceStore;

public final class EventsActivityInjector {

    public static void setPresenter(EventsActivity instance, ConnectionController profile) {
        instance.presenter = profile;
    }

    public static void setNavigator(EventsActivity instance, PreferenceStore preferences) {
        instance.navigator = preferences;
    }

}
