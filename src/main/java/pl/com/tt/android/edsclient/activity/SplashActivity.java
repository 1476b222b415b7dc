/*
 * Shows a splash screen for a configured delay on a background thread, then runs start-up account
 * work before handing over to Splash2Activity. After the wait, accounts are loaded. One-time
 * profile and server-address migrations run when their preference flags are set. A default and
 * selected account id are settled in preferences. With auto-login on, that account's summary and
 * server credentials are loaded into the connection controller. running and visible are shared
 * between the UI thread and the splash thread. A touch or pause ends the wait early, and only a
 * visible activity continues start-up.
 */
package pl.com.tt.android.edsclient.activity;

import dagger.android.AndroidInjection;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.account.AccountUtils;

import accountsettings.AccountRepositoryImpl;

import app.base.ConnectionController;

import app.config2.DeviceProfile;
import app.config2.ReservedConfig;

import app.core.AppConfig;

import app.model.AccountConfigDto;
import app.model.AccountServerCredentialDto;
import app.model.CredentialDto;
import app.model.ServerDto;

import java.util.List;

import javax.inject.Inject;

import log.Log;

import app.logging.EdsLogTree;

import app.xml.container.XmlContainerProcessor;

import pl.com.tt.android.edsclient.EdsClientApplication;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.provider.SettingsContentProviderImpl;

import app.prefs.PreferenceStore;

import xmlbase.XmlElement;

public class SplashActivity extends NavigationActivity {
	/**
	 * Read once when the class is initialised; the splash loop counts up to it in 100 ms steps.
	 */
	public static final long splashDelayMs = AppConfig.getSplashTime();
	@Inject public ConnectionController accountStore;
	@Inject public PreferenceStore preferences;
	public Thread splashThread;
	public AccountRepositoryImpl accountLoader;
	/**
	 * Cleared by onPause, a touch, or an interrupt to end the splash wait; set again in onResume.
	 */
	public boolean running = true;
	/**
	 * Cleared in onPause so that a splash thread ending while the activity is hidden does not
	 * start loading accounts.
	 */
	public boolean visible = true;

	/**
	 * Called from the splash thread's finally block; when the activity is no longer visible
	 * nothing happens, and a later onResume starts a new thread.
	 */
	public final void startApplication() {
		if (visible) {
			if (DebugFlags.enabled) {
				Log.tag("SplashActivity");
				Log.info("Starting application on: " + Build.MODEL + ", API version: " + Build.VERSION.SDK_INT);
			}

			accountLoader.loadAccounts(this::migrateAccounts);
		}
	}

	/**
	 * When MIGRATE_NEEDED is set, loadAccounts is reached through the migration callback on
	 * completion, error or cancel alike. The flag is cleared right after migrateProfiles is
	 * called, not when that work finishes.
	 */
	private void migrateAccounts(List<AccountConfigDto> accounts) {
		if (preferences.getBoolean("MIGRATE_NEEDED", false)) {
			migrateProfiles(accounts, new XmlContainerProcessor.Callback() {
				@Override
				public void onComplete(boolean exit) {
					loadAccounts();
				}

				@Override
				public void onError(Throwable e) {
					loadAccounts();
				}

				@Override
				public void cancel() {
					loadAccounts();
				}
			});
			preferences.putBoolean2("MIGRATE_NEEDED", false);
			migrateServerAddresses();
		} else {
			migrateServerAddresses();
			loadAccounts();
		}
	}

	/**
	 * Runs only while SERVER_MIGRATE_NEEDED is set, then clears it, so each stored server is
	 * processed once.
	 */
	public final void migrateServerAddresses() {
		if (preferences.getBoolean("SERVER_MIGRATE_NEEDED", false)) {
			SettingsContentProviderImpl settingsContentProviderImpl = new SettingsContentProviderImpl();
			List<ServerDto> servers = settingsContentProviderImpl.getKeyList();
			for (ServerDto server : servers) {
				String port = String.valueOf(server.getPort());
				// Graphics server port: the last two digits of the server port become "90"
				String portToUpdate = server.getAddress().contains("hosted.example") ? "43090" : port.length() > 1 ? port.substring(0, port.length() - 2) + "90" : "90";
				// Addresses containing the sandbox host get a fixed path; every other address
				// becomes address, colon and the computed port.
				server.setGfxAddress(server.getAddress().contains("sandbox.example") ? "sandbox.example/gfx_srv" : server.getAddress() + ":" + portToUpdate);
				settingsContentProviderImpl.deleteKey(server);
			}
			preferences.putBoolean2("SERVER_MIGRATE_NEEDED", false);
		}
	}

	public final void loadAccounts() {
		boolean autoLogin = preferences.getBoolean("sp_selected_account_id_auto_login", false);
		// The controller is reset before accounts are reloaded, so no earlier logged configuration
		// survives into selectDefaultAccount.
		accountStore.reset();
		accountLoader.loadAccounts(accounts -> selectDefaultAccount(autoLogin, accounts));
	}

	/**
	 * Default id resolution: an account named like the configured default wins; otherwise the
	 * first account is used; with no accounts, one is created. A previously selected id takes
	 * precedence over the default. When nothing was selected yet, the default becomes the
	 * selection.
	 */
	private void selectDefaultAccount(boolean autoLogin, List<AccountConfigDto> accounts) {
		long defaultAccountId = findDefaultAccountId(accounts);
		if (defaultAccountId > -1) {
			preferences.putLong2("default_account_id", defaultAccountId);
		}
		// When the list is empty no default id is written here, so the later read falls back to 0.
		if (accounts.isEmpty() && defaultAccountId == -1L) {
			AccountUtils.createDefaultAccount(this);
		} else if (defaultAccountId == -1L) {
			preferences.putLong2("default_account_id", accounts.get(0).getId());
		}

		long defaultId = preferences.getLong("default_account_id", 0L);
		long selectedId = preferences.getLong("sp_selected_account_id", -1L);
		if (selectedId == -1L) {
			preferences.putLong2("sp_selected_account_id", defaultId);
		} else {
			defaultId = selectedId;
		}
		// The chosen id is stored through setStartTime and read back by getStartTime in the loop
		// below to find the auto-login account.
		EdsClientApplication.setStartTime(defaultId);
		if (autoLogin) {
			AccountConfigDto defaultAccount = null;
			// The loop does not break, so if several accounts shared the id the last one would be
			// used.
			for (AccountConfigDto account : accounts) {
				if (account.getId() == EdsClientApplication.getStartTime()) {
					defaultAccount = account;
				}
			}
			// Auto-login proceeds only if the chosen id matches a loaded account; otherwise
			// start-up continues to Splash2Activity without a logged configuration.
			if (defaultAccount != null) {
				accountLoader.loadSummary(defaultAccount, this::onServerSelected);
			} else {
				launchSplash2();
			}
		} else {
			launchSplash2();
		}
	}

	/**
	 * The summary becomes the logged configuration before extras load, since
	 * restoreServerSelection fills that controller's credential and server collections.
	 */
	private void onServerSelected(AccountServerCredentialDto asc) {
		accountStore.setLoggedConfiguration(asc);
		accountLoader.loadExtras(asc.getAccountConfig(), accounts -> restoreServerSelection(asc, accounts));
	}

	/**
	 * For each server in the summary, uses its own credential when present, else the credential of
	 * the extras entry with the same server id. If no entry matches, the server is mapped to null.
	 * Every server is queued for login either way.
	 */
	private void restoreServerSelection(AccountServerCredentialDto asc, List<AccountServerCredentialDto.ServerCredentialDto> accounts) {
		EdsClientApplication.setLastTag(asc.getAccountConfig().getName());
		for (AccountServerCredentialDto.ServerCredentialDto serverCredentialDto : asc.getServerCredentials()) {
			if (serverCredentialDto.getCredentialDto() == null) {
				CredentialDto c = null;
				for (AccountServerCredentialDto.ServerCredentialDto account : accounts) {
					if (serverCredentialDto.getServerDto().getId() == account.getServerDto().getId()) {
						c = account.getCredentialDto();
						break;
					}
				}
				accountStore.getTempCredentials().put(serverCredentialDto.getServerDto(), c);
			} else {
				accountStore.getTempCredentials().put(serverCredentialDto.getServerDto(), serverCredentialDto.getCredentialDto());
			}
			accountStore.getAllServersToLogIn().add(serverCredentialDto.getServerDto());
		}

		launchSplash2();
	}

	/**
	 * finish removes the splash from the back stack, so back from Splash2Activity does not return
	 * here.
	 */
	public final void launchSplash2() {
		Intent intent = new Intent(SplashActivity.this, Splash2Activity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Matches names case-insensitively and does not stop at the first hit, so the last match
	 * decides the id. Each match is also written to default_account_id. Returns -1 when nothing
	 * matches.
	 */
	public final long findDefaultAccountId(List<AccountConfigDto> account) {
		long result = -1L;

		String defaultAccountName = AppConfig.getAccountDefaultAccountName();
		for (AccountConfigDto accountConfigDto : account) {
			if (accountConfigDto.getName().equalsIgnoreCase(defaultAccountName)) {
				preferences.putLong2("default_account_id", accountConfigDto.getId());
				result = accountConfigDto.getId();
			}
		}

		return result;
	}

	/**
	 * Collects the Android accounts whose names are not already stored accounts into a "profiles"
	 * element and hands it to ProfileLoader. With no Android accounts the callback completes
	 * immediately, so start-up still proceeds.
	 */
	public final void migrateProfiles(List<AccountConfigDto> accounts, XmlContainerProcessor.Callback callback) {
		Account[] androidAccounts = AccountUtils.getAccounts(AccountManager.get(this));

		if (androidAccounts != null && androidAccounts.length > 0) {
			XmlElement xmlElement = new ReservedConfig("profiles");
			for (Account account : androidAccounts) {
				DeviceProfile accountDto = buildProfile(account);
				if (!containsAccount(accountDto, accounts)) {
					xmlElement.getChildren().add(accountDto);
				}
			}

			ProfileLoader profileMigrator = new ProfileLoader(xmlElement, this, preferences);
			profileMigrator.execute(callback);
		} else {
			callback.onComplete(false);
		}
	}

	/**
	 * Comparison is by name only, ignoring case.
	 */
	public final boolean containsAccount(DeviceProfile profile, List<AccountConfigDto> accounts) {
		for (AccountConfigDto account : accounts) {
			if (account.getName().equalsIgnoreCase(profile.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Copies one Android account's stored user data into a DeviceProfile.
	 */
	public final DeviceProfile buildProfile(Account account) {
		DeviceProfile accountDto = new DeviceProfile("profile");
		accountDto.setName(account.name);
		accountDto.setUrl(AccountUtils.getAddress(this, account));
		// The port must parse as an int; unlike the refresh period below, this parse is not
		// wrapped in a try.
		accountDto.setPort(Integer.parseInt(AccountUtils.getPort(this, account)));
		AccountManager accountManager = AccountManager.get(this);
		accountDto.setLogin(accountManager.getUserData(account, "EXTRA_LOGIN"));
		accountDto.setModel(AccountUtils.getModel(this, account));
		accountDto.setSource(AccountUtils.getSource(this, account));
		String refreshPeriod = AccountManager.get(SplashActivity.this).getUserData(account, "EXTRA_GFX_REFRESH_PERIOD");
		if (refreshPeriod != null) {
			try {
				// A non-numeric refresh period is logged and left unset rather than aborting the
				// profile.
				accountDto.setRefreshInterval(Integer.parseInt(refreshPeriod));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		accountDto.setPassword(AccountManager.get(this).getUserData(account, "EXTRA_SAVE_PASSWORD"));
		String useHttps = AccountManager.get(this).getUserData(account, "EXTRA_USE_HTTPS");
		if (useHttps != null) {
			try {
				accountDto.setUseHttps(Boolean.parseBoolean(useHttps));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		accountDto.setGfxHomeSource(AccountManager.get(this).getUserData(account, "EXTRA_HOME_GRAPHIC_SOURCE_NAME"));
		accountDto.setGfxHomeGraphic(AccountManager.get(this).getUserData(account, "EXTRA_HOME_GRAPHIC_FILE_NAME"));
		return accountDto;
	}

	public final void startSplashThread() {
		// Sleeps in 100 ms steps and adds to cycle only while running; with a 2000 ms delay that
		// is 20 sleeps. Whether the loop finishes, is cut short or is interrupted, finally calls
		// startApplication.
		splashThread = new Thread() {
			@Override
			public void run() {
				try {
					int cycle = 0;
					while (SplashActivity.this.running && cycle < getSplashDelayMs()) {
						sleep(100);
						if ((SplashActivity.this).running) {
							cycle += 100;
						}
					}
				} catch (InterruptedException e) {
					// Restores the interrupt flag and marks the wait as stopped before finally
					// runs.
					Thread.currentThread().interrupt();
					synchronized (this) {
						SplashActivity.this.running = false;
					}
				} finally {
					startApplication();
				}
			}
		};

		splashThread.start();
	}

	public static long getSplashDelayMs() {
		return splashDelayMs;
	}

	/**
	 * Interrupting wakes the thread from sleep; nulling the field lets onResume start a fresh
	 * thread with a full delay.
	 */
	public final void stopSplashThread() {
		if (splashThread != null) {
			splashThread.interrupt();
			splashThread = null;
		}
	}

	public final void logFailure() {
		Log.plant(new EdsLogTree());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AndroidInjection.inject(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash3);

		// If the application reports it was already initialised, the flag is reset and this splash
		// closes. The account loader is still created below.
		if (EdsClientApplication.isInitialized()) {
			EdsClientApplication.setInitialized(false);
			finish();
		}

		accountLoader = new AccountRepositoryImpl(this);
	}

	@Override
	public void onDestroy() {
		if (accountLoader != null) {
			accountLoader.refresh();
			accountLoader = null;
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Dismisses any dialog shown under TEST_TAG so it is not left open while paused.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("TEST_TAG");
		if (fragment != null && fragment instanceof DialogFragment) {
			((DialogFragment) fragment).dismiss();
		}
		// Both flags are cleared before the thread is interrupted, so its final startApplication
		// sees an invisible activity and does nothing.
		visible = false;
		running = false;
		stopSplashThread();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		visible = true;
		running = true;
		if (splashThread == null) {
			startSplashThread();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A finger down skips the rest of the splash delay; every touch event is reported as
		// consumed.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			running = false;
		}
		return true;
	}

	@Override
	public void onFailure() {
		logFailure();
	}
}
