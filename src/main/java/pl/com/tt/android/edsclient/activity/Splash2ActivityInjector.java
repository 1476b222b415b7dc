package pl.com.tt.android.edsclient.activity;

import app.base.ConnectionController;

/**
 * Writes the controller straight into the activity's presenter field.
 */
public final class Splash2ActivityInjector {

    public static void setPresenter(Splash2Activity instance, ConnectionController profile) {
        instance.presenter = profile;
    }

}
