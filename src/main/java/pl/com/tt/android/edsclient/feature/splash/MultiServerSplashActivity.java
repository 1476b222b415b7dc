/*
 * Hosts the multi-server login splash screen. The launching intent carries an account config id
 * and the entered credentials, which onCreate hands to a new SplashPresenterImpl before onResume
 * calls onStart. From then on the presenter drives the screen through the SplashView methods: it
 * can ask for credentials, show the summary, connection error or license dialogs, put a date in
 * the bottom text view, or open other activities. Callbacks from the dialogs come back to this
 * activity and are passed on to the presenter.
 */
package pl.com.tt.android.edsclient.feature.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;

import app.base.ConnectionController;
import app.base.MvpActivity;
import app.model.CredentialDto;

import java.text.SimpleDateFormat;
import java.util.Date;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.activity.GenericModeActivity;
import pl.com.tt.android.edsclient.components.dialog.ConfirmDialogFragment;
import pl.com.tt.android.edsclient.feature.login.LoginActivity;
import pl.com.tt.android.edsclient.feature.login.RequestCredentialsDialogFragment;
import pl.com.tt.android.edsclient.feature.splash.summary.SplashNoMultiserverLicenseDialog;
import pl.com.tt.android.edsclient.feature.splash.summary.SplashSummaryDialog;

import splash.SplashPresenter;
import splash.SplashPresenterImpl;
import splash.SplashView;

public class MultiServerSplashActivity extends MvpActivity<SplashPresenter> implements SplashView, SplashSummaryDialog.SummaryCallback {
    @BindView(R.id.tv_bottom_login_info)
    public TextView tvBottomLoginInfo;

    /**
     * Builds the intent that starts this activity; its two extra keys must match the ones onCreate
     * reads back.
     */
    public static class MultiServerSplashIntent extends Intent {

        public MultiServerSplashIntent(Context context, long selectedAccountConfigId, CredentialDto credentialDto) {
            super(context, MultiServerSplashActivity.class);
            putExtra("extra_selected_account_config_id", selectedAccountConfigId);
            // onCreate reads this back with getSerializable and a cast to CredentialDto.
            putExtra("extra_entered_credentials", credentialDto);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_multi_server_splash;
    }

    @Override
    public int getPresenterId() {
        return R.id.activity_multi_server_splash_presenter;
    }

    @Override
    public SplashPresenter createPresenter() {
        return new SplashPresenterImpl();
    }

    @Override
    public void askForCredentials(String serverName, String user, RequestCredentialsDialogFragment.CredentialsListener credentialsListener) {
        RequestCredentialsDialogFragment.newInstance(serverName, user, credentialsListener).show(getSupportFragmentManager(), "request_credentials_dialog_tag");
    }

    @Override
    public void onCancel() {
        // onCancel and onCancelled both end in the same presenter call. onCancelled is the
        // SummaryCallback path, used by both the summary dialog and the no-license dialog.
        getPresenter().onCancel();
    }

    @Override
    public void onProceed() {
        // Reached from SplashSummaryDialog when it is dismissed while at least one server is
        // logged in.
        getPresenter().completeSummary();
    }

    @Override
    public void onCancelled() {
        getPresenter().onCancel();
    }

    @Override
    public void skipRemainingServers() {
        getPresenter().skipRemainingServers();
    }

    @Override
    public void retryLogin() {
        getPresenter().retryLogin();
    }

    @Override
    public void showSummary() {
        SplashSummaryDialog.newInstance().show(getSupportFragmentManager(), "splash_summary_dialog_tag");
    }

    @Override
    public void showLoginError() {
        ServerConnectionErrorDialog.newInstance().show(getSupportFragmentManager(), "server_connection_error_dialog");
    }

    @Override
    public void onSkip() {
        getPresenter().onSkip();
    }

    @Override
    public void showMultiserverLicenseError() {
        SplashNoMultiserverLicenseDialog.newInstance().show(getSupportFragmentManager(), "splash_summary_no_multi_dialog_tag");
    }

    @Override
    public void showLicenseExpiry(Date licenceExpiryDate) {
        // The pattern has no time part, so the message adds a fixed " 00:00 UTC" after the day.
        // The date itself is formatted in the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = simpleDateFormat.format(licenceExpiryDate);
        // The message is the expiry text, a line break, the date with its time suffix, a blank
        // line, and then the confirmation prompt.
        String licenseExpiresOnDateMsg = getString(R.string.license_expires_on_date) + " " + "\n" + formattedDate + " 00:00 UTC \n\n" + getString(R.string.confirm_to_continue);

        // The title joins the expiry text and the date with no space between them. The positive
        // button does nothing, and only the negative button moves the presenter to
        // SHOW_LOGIN_SUMMARY.
        DialogFragment licenseExpiredDialog = ConfirmDialogFragment.newInstance(getString(R.string.license_expires_on_date) + formattedDate, licenseExpiresOnDateMsg, getString(R.string.ok), Boolean.TRUE, new ConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onPositiveClick() {
            }

            @Override
            public void onNegativeClick() {
                getPresenter().setState(SplashState.SHOW_LOGIN_SUMMARY);
            }
        }, true);
        // Back presses and outside touches cannot close the dialog, so the user has to press a
        // button.
        licenseExpiredDialog.setCancelable(false);
        licenseExpiredDialog.show(getSupportFragmentManager(), "MobileLicenseCheck");
    }

    @Override
    public void showDate(Date date) {
        // Uses the default locale's date-time format, so the shown text varies with device
        // settings.
        tvBottomLoginInfo.setText(java.text.DateFormat.getDateTimeInstance().format(date));
    }

    @Override
    public void showMainScreen() {
        startActivity(new GenericModeActivity.GenericModeIntent(this));
    }

    @Override
    public void finishSplash() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() is not null-checked, so the activity must be started with
        // MultiServerSplashIntent. If the id is missing, getLong returns 0.
        getPresenter().setAccountId(getIntent().getExtras().getLong("extra_selected_account_config_id"));
        // Both values are set here in onCreate, before onResume calls onStart, so the presenter
        // has them when it begins.
        getPresenter().setCredentials((CredentialDto) getIntent().getExtras().getSerializable("extra_entered_credentials"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, not only the first one, so returning to the activity calls
        // onStart again.
        getPresenter().onStart();
    }

    @Override
    public void hideProgressDialog() {
        // Starts LoginActivity; this activity is not finished here.
        startActivity(new Intent(this, LoginActivity.class));
    }
}
