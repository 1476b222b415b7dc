/*
 * Presenter contract for the splash screen. It joins the MVP lifecycle, the SplashActions steps
 * and the credentials-dialog listener. It adds account selection, login retry and skip, summary
 * completion and explicit state changes.
 */
package splash;

import app.base.MvpPresenter;
import app.base.MvpView;
import app.model.CredentialDto;
import pl.com.tt.android.edsclient.feature.login.RequestCredentialsDialogFragment;
import pl.com.tt.android.edsclient.feature.splash.SplashState;

public interface SplashPresenter<V extends MvpView>
        extends MvpPresenter<V>, SplashActions, RequestCredentialsDialogFragment.CredentialsListener {

    void setAccountId(long accountId);

    void retryLogin();

    void setCredentials(CredentialDto credentialDto);

    void onStart();

    void completeSummary();

    void skipRemainingServers();

    void setState(SplashState summaryState);
}
