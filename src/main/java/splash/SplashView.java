/*
 * Screen operations the splash presenter drives: dialogs, summary and licence error screens,
 * licence expiry and date display, the main-screen switch and closing the splash.
 * askForCredentials takes the listener that gets the dialog's outcome.
 */
package splash;

import app.base.MvpView;
import pl.com.tt.android.edsclient.feature.login.RequestCredentialsDialogFragment;

import java.util.Date;

/**
 * View interface for {@link SplashPresenterImpl}
 */
public interface SplashView extends MvpView {
    void hideProgressDialog();

    void askForCredentials(String accountName, String serverName,
                           RequestCredentialsDialogFragment.CredentialsListener credentialsListener);

    void showSummary();

    void showMultiserverLicenseError();

    void showMainScreen();

    void showLicenseExpiry(Date licenseValidTo);

    void finishSplash();

    void showLoginError();

    void showDate(Date date);
}
