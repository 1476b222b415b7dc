/*
 * Abstract AppCompatActivity base that sets up StrictMode in developer mode, the toolbar, and an
 * AccountManager listener, and turns API, licence and web-service errors into toasts, log entries
 * or a single server connection error dialog. onCreate registers the accounts listener, which
 * onDestroy removes, and reads the FirstActivity extra that isFirstActivity reports. Error dialogs
 * all go through showConnectionErrorDialog, which adds at most one dialog per tag and makes this
 * activity its listener, with empty hooks for the dialog buttons. Permission results for request
 * code 15 either call the onStoragePermissionGranted hook or, after a short delay, show a
 * rationale dialog that cannot be cancelled.
 */
package pl.com.tt.android.edsclient.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.core.AppConfig;
import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import app.report.AppUtils;
import app.sync2.BaseListener;
import dashboard.widgets.CustomToast;
import logging.Logger2;

import java.net.SocketTimeoutException;

import pl.com.tt.android.edsclient.EdsClientApplication;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.dialog.ConfirmDialogFragment;
import pl.com.tt.android.edsclient.feature.logs.utils.LoadedLogsHolder;
import pl.com.tt.android.edsclient.feature.splash.ServerConnectionErrorDialog;

public abstract class DebugFlags extends AppCompatActivity
		implements
		BaseListener, OnAccountsUpdateListener, ServerConnectionErrorDialog.Listener {
	/**
	 * Obtained in onCreate and used to add and later remove this activity as accounts listener;
	 * null before onCreate runs.
	 */
	public AccountManager accountManager;
	/**
	 * Set from the FirstActivity intent extra in onCreate; stays false when the extra is missing.
	 */
	public boolean firstActivity = false;

	/**
	 * Evaluated once when the class initializes, so a later change of developer mode does not
	 * affect it; DEBUG and verboseLogging copy the same value.
	 */
	public static final boolean	strictModeEnabled	= AppConfig.isDeveloperMode();
	/**
	 * Static and refreshed in every onCreate from LoadedLogsHolder, so the reading of the most
	 * recently created activity applies to all of them.
	 */
	public static boolean			loggingConsoleEnabled;
	/**
	 * Logging switches read across the app: errors and licence problems are always logged, debug
	 * and verbose details only in developer mode.
	 */
	public static final boolean	LOG_ERRORS	= true;
	public static final boolean	LOG_LICENCE	= true;
	public static final boolean	enabled	= true;
	public static final boolean	logEnabled	= true;
	public static final boolean	loggingEnabled	= true;
	public static final boolean	DEBUG	= strictModeEnabled;
	public static final boolean	verboseLogging	= strictModeEnabled;

	/**
	 * Chooses the message by the exception's cause: a SocketTimeoutException gets the timeout text
	 * in a long toast, any other cause, including null, gets the unable-to-connect text in a short
	 * toast.
	 */
	private void showConnectionErrorToast(ConnectionException error) {
		Throwable error2 = error.getCause();
		if (error2 instanceof SocketTimeoutException) {
			CustomToast.makeCustomText(this, R.string.conn_err_request_timeout, Toast.LENGTH_LONG).show();
		} else {
			CustomToast.makeCustomText(this, R.string.conn_err_unable_to_connect, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Not final, so a subclass may return a different dialog; showConnectionErrorDialog builds
	 * every error dialog through this method.
	 */
	public ServerConnectionErrorDialog createConnectionErrorDialog(String title, String message) {
		return ServerConnectionErrorDialog.newInstance(title, message, true);
	}

	@Override
	public void onApiError(final ConnectionException error) {
		Logger2.tag("BaseActivity");
		Logger2.error("onConnectionError()");
		Logger2.tag("BaseActivity");
		Logger2.exception(error);
		runOnUiThread(() -> showConnectionErrorToast(error));
	}

	@Override
	public void onTimeoutError(WebServiceException error) {
		Logger2.tag("BaseActivity");
		Logger2.error("WebService error");
		Logger2.tag("BaseActivity");
		Logger2.exception(error);
	}

	/**
	 * onCreate calls this right after super.onCreate, before a subclass sets its own layout, so a
	 * toolbar added later is picked up only if this is called again; without a view with id
	 * toolbar only a debug line is logged and no action bar is set.
	 */
	public void setupToolbar() {
		Toolbar actionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
		if (actionBarToolbar != null) {
                    actionBarToolbar.setTitle(" " + getString(R.string.app_name));
                    actionBarToolbar.setLogo(R.drawable.logo16);
                    setSupportActionBar(actionBarToolbar);
		} else {
			Logger2.tag("BaseActivity");
			Logger2.debug("Toolbar not added to activity!");
		}
	}

	/**
	 * Looks up the fragment by the same tag that showConnectionErrorDialog uses, which is how that
	 * method avoids adding a second error dialog.
	 */
	public boolean isConnectionErrorDialogShown() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		return fragmentManager.findFragmentByTag("server_connection_error_dialog") != null;
	}

	@Override
	public void onAccountsUpdated(Account[] accounts) {
		if (EdsClientApplication.getLastTag() != null) {
			return;
		}
		String currentAccountName = null;
		for (Account account : accounts) {
			if ("pl.com.tt.android.edsclient.account".equals(account.type)) {
				currentAccountName = account.name;
				break;
			}
		}
		EdsClientApplication.setLastTag(currentAccountName);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		preferences.edit().putString("current_account_name_key", currentAccountName).apply();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Policies are installed before super.onCreate and only in developer mode; with penaltyLog
		// alone violations are logged and never stop the app.
		if (strictModeEnabled) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().detectLeakedClosableObjects().detectActivityLeaks().penaltyLog().build());
		}
		loggingConsoleEnabled = LoadedLogsHolder.isUsingLoggingConsole(getApplicationContext());
		super.onCreate(savedInstanceState);
		accountManager = AccountManager.get(this);
		// Passing true makes AccountManager call onAccountsUpdated right away with the current
		// accounts; the null handler means callbacks arrive on the main thread.
		accountManager.addOnAccountsUpdatedListener(this, null, true);
		Intent intent = getIntent();
		firstActivity = intent.getBooleanExtra("FirstActivity", false);
		setupToolbar();
	}

	@Override
	protected void onDestroy() {
		// Relies on onCreate having set accountManager; removing the listener here balances the
		// registration made there.
		super.onDestroy();
		accountManager.removeOnAccountsUpdatedListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
		case 15: {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				onStoragePermissionGranted();
			} else if (getSupportFragmentManager().findFragmentByTag("permission_sd_rationale_dialog_tag") != null) {
				// rationale dialog is already shown
			} else {
				// The rationale is posted to the main looper 200 ms later instead of shown at
				// once; the tag check above skips it while a rationale dialog is already attached.
				new Handler(Looper.getMainLooper()).postDelayed(this::showPermissionRationale, 200);
			}
			break;
		}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public boolean isFirstActivity() {
		return firstActivity;
	}

	@Override
	public void onIoError(LicenseException error) {
		Logger2.tag("BaseActivity");
		Logger2.error("onLicenseException()");
		Logger2.tag("BaseActivity");
		Logger2.exception(error);
		int errorMessage = AppUtils.getLicenseStatusMessageId(error.getStatus());
		showErrorDialog(errorMessage);
	}

	/**
	 * This hook and the next three are empty defaults for the connection error dialog listener;
	 * subclasses override the ones they need.
	 */
	@Override
	public void onRetry() { /*do nothing*/ }

	@Override
	public void onCancel() { /*do nothing*/ }

	@Override
	public void onReconnect() { /*do nothing*/ }

	@Override
	public void onDismiss() { /*do nothing*/ }

	/**
	 * Builds a dialog with a settings button and an exit button; the positive path opens this
	 * app's details page in system settings, the negative path marks the app initialized, finishes
	 * and restarts SplashActivity in a fresh task, the same exit path as BaseActivity's close
	 * confirmation.
	 */
	public final void showPermissionRationale() {
		DialogFragment dialog = ConfirmDialogFragment.newInstanceWithButtons(
				getString(R.string.permission_not_granted_label),
				getString(R.string.permission_sd_rr),
				getString(R.string.floating_settings_label),
				getString(R.string.exit_label),
                    	new ConfirmDialogFragment.ConfirmListener() {
                                @Override
                                public void onPositiveClick() {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        				// The package: URI with this app's package name selects
                        				// its own details page.
                        				intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                        				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        				startActivity(intent);
                                }
                                @Override
                                public void onNegativeClick() {
                                        EdsClientApplication.setInitialized(true);
                        				finish();
                        				Intent splashIntent = new Intent(DebugFlags.this, SplashActivity.class);
                        				splashIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        				startActivity(splashIntent);
                                }
				}, false);

		// Not cancelable, so the user must choose one of the two buttons to leave the dialog.
		dialog.setCancelable(false);
		dialog.show(getSupportFragmentManager(), "permission_sd_rationale_dialog_tag");
	}

	/**
	 * Hook called when the request-code-15 result grants the first permission; empty by default.
	 */
	public void onStoragePermissionGranted() { /*do nothing*/ }

	public void showErrorDialog(int errorMessage) {
		// errorMessage must be a string resource id; the title is always the global_api_error
		// string.
		showConnectionErrorDialog(getString(R.string.global_api_error), getString(errorMessage));
	}

	public void showErrorDialogWithTitle(int titleId, int errorMessage){
		showConnectionErrorDialog(getString(titleId), getString(errorMessage));
	}

	/**
	 * If a dialog with the error tag is already attached, the new error is dropped rather than
	 * queued; otherwise the dialog is created through createConnectionErrorDialog with this
	 * activity as listener.
	 */
	public void showConnectionErrorDialog(String title, String message) {
		if (!isConnectionErrorDialogShown()) {
			ServerConnectionErrorDialog errorDialog = createConnectionErrorDialog(title, message);
			errorDialog.setListener(this);
			errorDialog.show(getSupportFragmentManager(), "server_connection_error_dialog");
		}
	}
}
