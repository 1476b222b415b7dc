/*
 * Static helpers that write a ConnectionController into accountsRepository and a PreferenceStore
 * into navigationHelper of a given ChooseAccountActivity; each call overwrites the field.
 */
package pl.com.tt.android.edsclient.activity;

import app.base.ConnectionController;
import app.prefs.PreferenceStore;

public final class ChooseAccountActivityInjector {
    public static void injectPresenter(ChooseAccountActivity target, ConnectionController presenter) {
        target.accountsRepository = presenter;
    }

    public static void injectNavigator(ChooseAccountActivity target, PreferenceStore navigator) {
        target.navigationHelper = navigator;
    }
}
