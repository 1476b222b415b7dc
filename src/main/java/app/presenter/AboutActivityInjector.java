/*
 * Supplies an AboutActivity's dependencies by writing its fields directly: injectPresenter stores
 * the ConnectionController in activityComponent, and injectHelper stores the PreferenceStore in
 * navigator.
 */
package app.presenter;

import app.base.ConnectionController;
import app.prefs.PreferenceStore;

import pl.com.tt.android.edsclient.feature.about.AboutActivity;

public final class AboutActivityInjector {

    public static void injectPresenter(AboutActivity instance,
                                       ConnectionController presenter) {
        instance.activityComponent = presenter;
    }

    public static void injectHelper(AboutActivity instance,
                                    PreferenceStore helper) {
        instance.navigator = helper;
    }
}
