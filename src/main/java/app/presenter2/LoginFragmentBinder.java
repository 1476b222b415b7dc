/*
 * Static setters that place a ConnectionController and a PreferenceStore into a LoginFragment's
 * sessionManager and settings fields, storing whatever is passed, including null.
 */
package app.presenter2;

import app.base.ConnectionController;
import app.prefs.PreferenceStore;
import pl.com.tt.android.edsclient.feature.login.LoginFragment;

public final class LoginFragmentBinder {

    public static void bindSession(LoginFragment target, ConnectionController connectionController) {
        target.sessionManager = connectionController;
    }

    public static void bindClient(LoginFragment target, PreferenceStore store) {
        target.settings = store;
    }

}
