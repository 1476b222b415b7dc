/*
 * Static setters assign a ConnectionController to presenter and a PreferenceStore to navigator on
 * a GraphicsListActivity, overwriting whatever those fields held.
 */
package pl.com.tt.android.edsclient.activity;

import app.base.ConnectionController;
import app.prefs.PreferenceStore;

public final class GraphicsListActivityInjector {

    public static void setPresenter(GraphicsListActivity instance, ConnectionController profile) {
        instance.presenter = profile;
    }

    public static void setNavigator(GraphicsListActivity instance, PreferenceStore preferences) {
        instance.navigator = preferences;
    }
}
