/*
 * Profile-task callback for the splash flow. Only an aborted task has an effect: it moves the
 * presenter to MOBILE_LICENSE_EXPIRY_CHECK, while start, null result and error are ignored.
 */
package app.splash;

import pl.com.tt.android.edsclient.feature.splash.SplashState;

import splash.SplashPresenterImpl;

import app.sync2.DefaultProfileTask;

public class LicenseExpiryCallback extends SplashCallbackBase implements DefaultProfileTask.ProfileCallback {

    public LicenseExpiryCallback(SplashPresenterImpl presenter) {
        super(presenter);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onAborted() {
        presenter.setState(SplashState.MOBILE_LICENSE_EXPIRY_CHECK);
    }

    @Override
    public void onNullResult() {

    }

    @Override
    public void onError(Exception e) {
    }
}
