/*
 * Static helpers that write a ConnectionController into actionBarHost and a PreferenceStore into
 * dataProvider of a given PointsGroupsActivity; each call overwrites the field.
 */
package pl.com.tt.android.edsclient.activity;

import app.base.ConnectionController;
import app.prefs.PreferenceStore;

public final class PointsGroupsActivityInjector {
    public static void injectPresenter(PointsGroupsActivity target, ConnectionController presenter) {
        target.actionBarHost = presenter;
    }

    public static void injectNavigator(PointsGroupsActivity target, PreferenceStore navigator) {
        target.dataProvider = navigator;
    }
}
