/*
 * Logs one queued server in, then hands the remaining steps to a SplashPresenterImpl that uses
 * this activity as its SplashView. onResume decides once per instance where to go: with nothing
 * queued it opens login, several servers or generic mode go to the multi-server splash, and a
 * missing credential returns to login. Otherwise it calls login. On success loginCallback records
 * the auth, stores or clears credentials, and builds the presenter with downloadModel as its model
 * step. downloadModel chains two archive downloads into NodeImportTask, and the import's success
 * calls fetchServerConfig on the presenter.
 */
package pl.com.tt.android.edsclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.inject.Inject;

import app.account.AccountUtils;
import app.base.ConnectionController;
import app.error.WebServiceException;
import app.exceptions.MissingFileException;
import app.loaders.DownloadUnzipLoader;
import app.model.AccountConfigDto;
import app.model.CredentialDto;
import app.model.ServerDto;
import app.report.AppUtils;
import app.report.LogUtils;
import app.report.ServerUrlFormatter;
import app.sync2.NodeImportTask;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import dagger.android.AndroidInjection;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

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
 * downloads, the model's archives and import, and the mobile licence expiry check) with this
 * screen as its view.
 */
public class Splash2Activity extends DebugFlags implements SplashView {
	/**
	 * Holds the session shared between screens: queued servers, temporary credentials, logged
	 * servers and their auth.
	 */
	@Inject public ConnectionController presenter;
	/**
	 * Replaced by onReconnect and refreshed in onDestroy.
	 */
	public SplashRepositoryImpl splashRepository;
	public Unbinder unbinder;
	public TextView tvStatus;
	public ProgressBar progressBar;
	/** The archive download under way; the screen's end drops its result. */
	public Disposable download;
	/**
	 * Makes onResume route only on its first call, so later resumes do not start a second login.
	 */
	public boolean started;
	/**
	 * Null until a login succeeds, which is why onDestroy checks it before detaching.
	 */
	public SplashPresenterImpl afterLogin;

	/**
	 * Receives the result of splashRepository.login. Both paths update the status line on this
	 * screen.
	 */
	private final SplashRepositoryImpl.LoginCallback loginCallback = new SplashRepositoryImpl.LoginCallback() {
		@Override
		public void onLoginSuccess(ServerDto serverDto, CredentialDto credentialDto, SplashRepositoryImpl.LogToServerResult result) {
			Logger2.setTag("Splash2Activity");
			Logger2.debug(ServerUrlFormatter.describeWithLabel(serverDto, "Logged to server successfully"));
			// The server joins the logged set, which download and NodeImportTask later read
			// through iterator().next().
			presenter.putServerAuth(serverDto, result.getAuthString());
			presenter.getLoggedServers().add(serverDto);
			// The account's remember flag decides whether credentials are stored or cleared.
			if (presenter.getLoggedConfiguration().getAccountConfig().isRemember()) {
				splashRepository.saveCredentials(presenter.getLoggedConfiguration(), serverDto, credentialDto);
			} else {
				splashRepository.removeCredentials(presenter.getLoggedConfiguration());
			}
			// The presenter is built and injected by hand, then given the account id and
			// downloadModel as its model step. It is attached to this view before its state is
			// set, which starts its steps.
			afterLogin = new SplashPresenterImpl();
			EdsClientApplication.appComponent.inject(afterLogin);
			afterLogin.setAccountId(presenter.getLoggedConfiguration().getAccountConfig().getId());
			afterLogin.modelDownload = Splash2Activity.this::downloadModel;
			afterLogin.attachView(Splash2Activity.this);
			afterLogin.setState(SplashState.LAST_USERNAME_NOT_EQUAL);
		}

		@Override
		public void onLoginError(ServerDto serverDto, Throwable throwable) {
			// A refused login (a SOAP fault) is told apart from a server that cannot be reached.
			int message = throwable instanceof WebServiceException ? R.string.splash2_error_login_incorrect_credentials : R.string.splash2_error_connecting_to_server;
			// The status line and the error dialog show the same message.
			tvStatus.setText(message);
			showErrorDialogWithTitle(R.string.connection_error_title, message);
		}
	};

	// The archive's progress as DownloadUnzipLoader sends it (0-96 downloading, 97-100 unpacking),
	// hidden when the server gives no length.
	private final Handler progressHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message message) {
			// The bundle keys must match what DownloadUnzipLoader puts in its messages. The main
			// looper lets this handler touch the progress bar.
			progressBar.setVisibility(message.getData().getBoolean("HIDE_PROGRESS_KEY") ? View.INVISIBLE : View.VISIBLE);
			progressBar.setProgress(message.getData().getInt("progress_update_key"));
		}
	};

	// The model's import, after its archives: on success the steps go on.
	private final NodeImportTask.ImportListener modelCallback = new NodeImportTask.ImportListener() {
		@Override
		public FileInputStream openFile(String fileName) throws FileNotFoundException {
			// The import reads the unpacked files from the app's private storage.
			return openFileInput(fileName);
		}

		@Override
		public void onSuccess() {
			// Control goes back to the presenter for the step after the model.
			afterLogin.fetchServerConfig();
		}

		@Override
		public void onError(Exception ex, String extra) {
			LogUtils.logError("Splash2Activity", ex, extra);
			// A missing file has its own message, and any other failure reports a general reading
			// error.
			int message = ex instanceof MissingFileException ? R.string.splash2_error_model_missing_file : R.string.fleet_nodes_reading_error;
			tvStatus.setText(message);
			showErrorDialogWithTitle(R.string.titleError, message);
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
		// ButterKnife's unbinder is kept so onDestroy can release it; the views below are found by
		// hand.
		unbinder = ButterKnife.bind(this);
		tvStatus = findViewById(R.id.tvSplash2Status);
		progressBar = findViewById(R.id.progressBar);
		((TextView) findViewById(R.id.tvSplash2AccountName)).setText(EdsClientApplication.getLastTag());
		// Created here and replaced in onReconnect.
		splashRepository = new SplashRepositoryImpl(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (started) {
			return;
		}
		started = true;
		// With nothing queued, for example after a logout, the login screen opens, and openScreen
		// also finishes this splash.
		if (presenter.getAllServersToLogIn().isEmpty()) {
			tvStatus.setText(R.string.splash2_check_login);
			openScreen(new Intent(this, LoginActivity.class));
			return;
		}
		AccountConfigDto account = presenter.getLoggedConfiguration().getAccountConfig();
		// One queued server on a non-generic account goes on to log in here. Two servers, or one
		// in generic mode, go to the multi-server splash with the first server's temporary
		// credentials.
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
		// The session is marked as single-server before the login starts.
		presenter.setMultiserverStatus(ConnectionController.MultiserverStatus.NO_NEEDED);
		login();
	}

	public final void login() {
		// The only queued server, as onResume has checked. onRetry and onReconnect reuse it.
		ServerDto server = presenter.getAllServersToLogIn().get(0);
		((TextView) findViewById(R.id.tvSplash2Server)).setText(ServerUrlFormatter.describeServer(server));
		tvStatus.setText(R.string.splash2_connecting);
		// The credentials come from the session's temporary map, and the result arrives in
		// loginCallback.
		splashRepository.login(server, presenter.getTempCredentials().get(server), loginCallback, false);
	}

	/**
	 * A model account's step after the other downloads: from the folder of the account's source,
	 * the graphics archive of its model (the model's pictures, unpacked to the app's files; it
	 * resets the model store's graphics time), then the model's archive, whose files the import
	 * reads.
	 */
	public void downloadModel() {
		// The account's model key names both archives.
		String key = presenter.getLoggedConfiguration().getAccountConfig().getModel();
		// The second download starts only from the first one's success, and the import only from
		// the second's, so the three steps never overlap.
		download(AppUtils.graphicsArchiveName(key), R.string.splash2_downloading_graphics, R.string.splash2_error_downloading_files,
				() -> download(AppUtils.modelArchiveName(key), R.string.splash2_downloading_model, R.string.splash2_error_downloading_model,
						() -> new NodeImportTask(modelCallback, this, String.valueOf(presenter.getLoggedServers().iterator().next().getId())).execute()));
	}

	public final void download(String archive, int status, int error, Runnable next) {
		// Both archives come from the folder of the account's source, on the first logged server.
		String path = AccountUtils.wrapPath(presenter.getLoggedConfiguration().getAccountConfig().getSource());
		DownloadUnzipLoader loader = new DownloadUnzipLoader(this, presenter, presenter.getLoggedServers().iterator().next(), path, archive);
		loader.setHandler(progressHandler);
		tvStatus.setText(status);
		// The blocking load runs on the io scheduler and its result is handled on the main thread.
		// Each call replaces download, and in the chain the next call starts only after the
		// previous result has arrived.
		download = Observable.fromCallable(loader::loadInBackground).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
			// The progress bar is hidden whatever the outcome.
			progressBar.setVisibility(View.INVISIBLE);
			if (result.isSuccess()) {
				next.run();
				return;
			}
			// On failure the archive name is logged, the error is shown and the chain stops.
			LogUtils.logError("Splash2Activity", result.getException(), archive);
			tvStatus.setText(error);
			showErrorDialogWithTitle(R.string.titleError, error);
		});
	}

	public final void openScreen(Intent intent) {
		// The splash finishes after starting the next screen, so Back does not return to it.
		startActivity(intent);
		finish();
	}

	public void onCancelButtonSplashClicked() {
		// Clears the session before going back to login.
		presenter.reset();
		openScreen(new Intent(this, LoginActivity.class));
	}

	@Override
	public void onRetry() {
		// Logs in again to the same queued server with the current repository.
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
		// The main screen opens with the FirstActivity flag. This splash stays open until the
		// presenter calls finishSplash.
		startActivity(new Intent(this, FleetChooserActivity.class).putExtra("FirstActivity", true));
	}

	@Override
	public void finishSplash() {
		finish();
	}

	@Override
	public void showLicenseExpiry(Date licenseValidTo) {
		// The pattern keeps only the year, month and day; the message then adds a fixed 00:00 UTC
		// after it.
		String day = new SimpleDateFormat("yyyy-MM-dd").format(licenseValidTo);
		String message = getString(R.string.license_expires_on_date) + " \n" + day + " 00:00 UTC \n\n" + getString(R.string.confirm_to_continue);
		ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(getString(R.string.license_expires_on_date) + day, message, getString(R.string.ok), Boolean.TRUE, new ConfirmDialogFragment.ConfirmListener() {
			@Override
			public void onPositiveClick() {
			}

			@Override
			public void onNegativeClick() {
				// Only the negative button moves the presenter on, to SHOW_LOGIN_SUMMARY. The
				// positive button does nothing, and the dialog cannot be cancelled.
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
			// The presenter stops using this activity as its view.
			afterLogin.detachView();
		}
		if (download != null) {
			// Disposing keeps a late download result from touching the views of a destroyed
			// activity.
			download.dispose();
		}
		splashRepository.refresh();
		unbinder.unbind();
		super.onDestroy();
	}
}
