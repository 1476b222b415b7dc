package pl.com.tt.android.edsclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.inject.Inject;

import app.base.ConnectionController;
import app.error.WebServiceException;
import app.model.AccountConfigDto;
import app.model.CredentialDto;
import app.model.ServerDto;
import app.report.LogUtils;
import app.report.ServerUrlFormatter;
import app.sync2.NodeImportTask;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import dagger.android.AndroidInjection;

import logging.Logger2;

import pl.com.tt.android.edsclient.EdsClientApplication;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.dialog.ConfirmDialogFragment;
import pl.com.tt.android.edsclient.feature.login.LoginActivity;
import pl.com.tt.android.edsclient.feature.login.RequestCredentialsDialogFragment;
import pl.com.tt.android.edsclient.feature.splash.MultiServerSplashActivity;
import pl.com.tt.android.edsclient.feature.splash.SplashState;

import splash.SplashPresenterImpl;
import splash.SplashRepositoryImpl;
import splash.SplashView;

/**
 * The splash after SplashActivity, for one server. A single-server account queued on the session
 * (by SplashActivity's auto-login or by the login screen) is logged in here, with the account, the
 * server and the step shown, and then the model's start screen opens. An account of several
 * servers or in generic mode goes on to the multi-server splash, as the login screen sends it;
 * with nothing queued (first run without auto-login, after a logout) the login screen opens.
 * After the login the multi-server splash's presenter runs the steps that follow a login (the
 * downloads, the model's import and the mobile licence expiry check) with this screen as its view.
 */
public class Splash2Activity extends DebugFlags implements SplashView {
	@Inject public ConnectionController presenter;
	public SplashRepositoryImpl splashRepository;
	public Unbinder unbinder;
	public TextView tvStatus;
	public boolean started;
	public SplashPresenterImpl afterLogin;

	private final SplashRepositoryImpl.LoginCallback loginCallback = new SplashRepositoryImpl.LoginCallback() {
		@Override
		public void onLoginSuccess(ServerDto serverDto, CredentialDto credentialDto, SplashRepositoryImpl.LogToServerResult result) {
			Logger2.setTag("Splash2Activity");
			Logger2.debug(ServerUrlFormatter.describeWithLabel(serverDto, "Logged to server successfully"));
			presenter.putServerAuth(serverDto, result.getAuthString());
			presenter.getLoggedServers().add(serverDto);
			// The account's remember flag decides whether credentials are stored or cleared.
			if (presenter.getLoggedConfiguration().getAccountConfig().isRemember()) {
				splashRepository.saveCredentials(presenter.getLoggedConfiguration(), serverDto, credentialDto);
			} else {
				splashRepository.removeCredentials(presenter.getLoggedConfiguration());
			}
			afterLogin = new SplashPresenterImpl();
			EdsClientApplication.appComponent.inject(afterLogin);
			afterLogin.setAccountId(presenter.getLoggedConfiguration().getAccountConfig().getId());
			afterLogin.modelListener = modelCallback;
			afterLogin.attachView(Splash2Activity.this);
			afterLogin.setState(SplashState.LAST_USERNAME_NOT_EQUAL);
		}

		@Override
		public void onLoginError(ServerDto serverDto, Throwable throwable) {
			// A refused login (a SOAP fault) is told apart from a server that cannot be reached.
			int message = throwable instanceof WebServiceException ? R.string.splash2_error_login_incorrect_credentials : R.string.splash2_error_connecting_to_server;
			tvStatus.setText(message);
			showErrorDialogWithTitle(R.string.connection_error_title, message);
		}
	};

	// The model's import, a step of the presenter after the downloads: on success the steps go on.
	private final NodeImportTask.ImportListener modelCallback = new NodeImportTask.ImportListener() {
		@Override
		public FileInputStream openFile(String fileName) throws FileNotFoundException {
			return openFileInput(fileName);
		}

		@Override
		public void onSuccess() {
			afterLogin.fetchServerConfig();
		}

		@Override
		public void onError(Exception ex, String extra) {
			LogUtils.logError("Splash2Activity", ex, extra);
			tvStatus.setText(R.string.fleet_nodes_reading_error);
			showErrorDialogWithTitle(R.string.titleError, R.string.fleet_nodes_reading_error);
		}

		@Override
		public void onCancel() {
			onCancelButtonSplashClicked();
		}

		@Override
		public void onStart() {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AndroidInjection.inject(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash2);
		unbinder = ButterKnife.bind(this);
		tvStatus = findViewById(R.id.tvSplash2Status);
		((TextView) findViewById(R.id.tvSplash2AccountName)).setText(EdsClientApplication.getLastTag());
		splashRepository = new SplashRepositoryImpl(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (started) {
			return;
		}
		started = true;
		if (presenter.getAllServersToLogIn().isEmpty()) {
			tvStatus.setText(R.string.splash2_check_login);
			openScreen(new Intent(this, LoginActivity.class));
			return;
		}
		AccountConfigDto account = presenter.getLoggedConfiguration().getAccountConfig();
		if (presenter.getAllServersToLogIn().size() != 1 || account.isGenericMode()) {
			ServerDto first = presenter.getAllServersToLogIn().get(0);
			openScreen(new MultiServerSplashActivity.MultiServerSplashIntent(this, account.getId(), presenter.getTempCredentials().get(first)));
			return;
		}
		// An account without a saved password asks for the credentials on the login screen.
		if (presenter.getTempCredentials().get(presenter.getAllServersToLogIn().get(0)) == null) {
			onCancelButtonSplashClicked();
			return;
		}
		presenter.setMultiserverStatus(ConnectionController.MultiserverStatus.NO_NEEDED);
		login();
	}

	public final void login() {
		ServerDto server = presenter.getAllServersToLogIn().get(0);
		((TextView) findViewById(R.id.tvSplash2Server)).setText(ServerUrlFormatter.describeServer(server));
		tvStatus.setText(R.string.splash2_connecting);
		splashRepository.login(server, presenter.getTempCredentials().get(server), loginCallback, false);
	}

	public final void openScreen(Intent intent) {
		startActivity(intent);
		finish();
	}

	public void onCancelButtonSplashClicked() {
		presenter.reset();
		openScreen(new Intent(this, LoginActivity.class));
	}

	@Override
	public void onRetry() {
		login();
	}

	@Override
	public void onReconnect() {
		// A new repository: the next login opens a new connection to the server.
		splashRepository.refresh();
		splashRepository = new SplashRepositoryImpl(this);
		login();
	}

	@Override
	public void onCancel() {
		onCancelButtonSplashClicked();
	}

	@Override
	public Activity getHostActivity() {
		return this;
	}

	@Override
	public void showMessage(int id) {
		Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showMainScreen() {
		startActivity(new Intent(this, FleetChooserActivity.class).putExtra("FirstActivity", true));
	}

	@Override
	public void finishSplash() {
		finish();
	}

	@Override
	public void showLicenseExpiry(Date licenseValidTo) {
		String day = new SimpleDateFormat("yyyy-MM-dd").format(licenseValidTo);
		String message = getString(R.string.license_expires_on_date) + " \n" + day + " 00:00 UTC \n\n" + getString(R.string.confirm_to_continue);
		ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(getString(R.string.license_expires_on_date) + day, message, getString(R.string.ok), Boolean.TRUE, new ConfirmDialogFragment.ConfirmListener() {
			@Override
			public void onPositiveClick() {
			}

			@Override
			public void onNegativeClick() {
				afterLogin.setState(SplashState.SHOW_LOGIN_SUMMARY);
			}
		}, true);
		dialog.setCancelable(false);
		dialog.show(getSupportFragmentManager(), "MobileLicenseCheck");
	}

	// One server, logged in before the presenter starts: it asks for no credentials, logs in to
	// nothing and has nothing skipped to sum up.
	@Override
	public void hideProgressDialog() {
		onCancelButtonSplashClicked();
	}

	@Override
	public void askForCredentials(String accountName, String serverName, RequestCredentialsDialogFragment.CredentialsListener listener) {
	}

	@Override
	public void showSummary() {
	}

	@Override
	public void showMultiserverLicenseError() {
	}

	@Override
	public void showLoginError() {
	}

	@Override
	public void showDate(Date date) {
	}

	@Override
	protected void onDestroy() {
		if (afterLogin != null) {
			afterLogin.detachView();
		}
		splashRepository.refresh();
		unbinder.unbind();
		super.onDestroy();
	}
}
