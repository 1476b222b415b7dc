/*
 * Login-task callback for the splash flow. It forwards a received date to the presenter's view and
 * moves the presenter to SHOW_LOGIN_SUMMARY after a successful login; a failed login is ignored.
 */
package app.splash;

import java.util.Date;

import pl.com.tt.android.edsclient.feature.splash.SplashState;

import splash.SplashPresenterImpl;

import sync.LoginTask;

public class LoginCallback extends SplashCallbackBase implements LoginTask.Callback {

    public LoginCallback(SplashPresenterImpl presenter) {
        super(presenter);
    }

    @Override
    public void onDateReceived(Date date) {
        presenter.getView().showDate(date);
    }

    @Override
    public void onLoggedIn() {
        presenter.setState(SplashState.SHOW_LOGIN_SUMMARY);
    }

    @Override
    public void onLoginFailed() {
    }
}
