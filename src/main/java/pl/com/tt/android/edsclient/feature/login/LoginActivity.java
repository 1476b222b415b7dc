/*
 * Login screen activity that holds one LoginFragment and tracks in a static flag whether it is in
 * the foreground. When first created with a LOGIN_ACCOUNT_NAME extra, it sets the current account
 * protocol, returns that name as an OK result and finishes without showing the form. The options
 * menu opens account settings, the logging console or help, and account-settings results are
 * forwarded to the fragment. Back asks for confirmation; confirming finishes and restarts
 * SplashActivity in a new, cleared task.
 */
package pl.com.tt.android.edsclient.feature.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import model.ScreenType;

import app.account.AccountUtils;
import app.base.FragmentContainerActivity;
import app.core.AppConfig;
import app.report.CurrentAccount;

import logging.Logger2;

import pl.com.tt.android.edsclient.EdsClientApplication;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.activity.DebugFlags;
import pl.com.tt.android.edsclient.activity.HelpActivity;
import pl.com.tt.android.edsclient.activity.LoggingConsoleActivity;
import pl.com.tt.android.edsclient.activity.SplashActivity;
import pl.com.tt.android.edsclient.components.dialog.YesNoDialog;
import pl.com.tt.android.edsclient.feature.accountsettings.AccountActivity;
import pl.com.tt.android.edsclient.feature.logs.utils.LoadedLogsHolder;

public class LoginActivity extends FragmentContainerActivity implements YesNoDialog.YesNoDialogPresenter {

    /**
     * Static so callers can check it without an instance; onStart, onStop and setInForeground
     * write it.
     */
    public static boolean inForeground;
    public AccountManager accountManager;
    /**
     * Cached so createFragment and onActivityResult always reach the same instance; cleared in
     * onDestroy.
     */
    public Fragment currentFragment;

    public static boolean isInForeground() {
        return inForeground;
    }

    public ScreenType getHelpSection() {
        return ScreenType.LOGIN;
    }

    @Override
    public Fragment createFragment() {
        // Created lazily on first request and reused afterwards.
        if (this.currentFragment == null) {
            this.currentFragment = LoginFragment.newInstance();
        }
        return this.currentFragment;
    }

    public final CurrentAccount getAccountProtocol(String str) {
        // Chooses HTTPS when AccountUtils reports https for the account with this name, otherwise
        // HTTP.
        return AccountUtils.isUseHttps(this, findAccountByName(str)) ? CurrentAccount.HTTPS : CurrentAccount.HTTP;
    }

    /**
     * Linear search with an exact, case-sensitive name match; returns null when no account
     * matches.
     */
    public final Account findAccountByName(String str) {

        Account[] accounts = getAccounts();
        for (Account account : accounts) {
            if (account.name.equals(str)) {
                return account;
            }
        }
        return null;
    }

    /**
     * An instance method that writes the static flag, so the change is seen by every caller of
     * isInForeground.
     */
    public void setInForeground(boolean setInForeground) {
        inForeground = setInForeground;
    }

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.menu_toolbar);
        if (toolbar != null) {
            // Title and logo are cleared before the toolbar becomes the action bar, so neither is
            // shown.
            toolbar.setTitle("");
            toolbar.setLogo(null);
            setSupportActionBar(toolbar);
        }
    }

    /**
     * -1 is Activity.RESULT_OK; the caller gets the account name and the current screen
     * orientation, and then this activity finishes.
     */
    public final void returnAccountResult(String accountName) {
        Intent intent = new Intent();
        intent.putExtra("accountNameKey", accountName);
        intent.putExtra("accountOrientationKey", getResources().getConfiguration().orientation);
        setResult(-1, intent);
        finish();
    }

    public Account[] getAccounts() {
        return AccountUtils.getAccounts(this.accountManager);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result, whatever its request code, to the fragment, creating it first if
        // needed.
        createFragment().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour; the answer comes back through
        // onCloseDialogConfirmed or onCloseDialogCancelled.
        YesNoDialog.newInstance(YesNoDialog.YesNoAction.CLOSE, "", getString(R.string.cls_back)).show(getSupportFragmentManager(), "CLOSE_DIALOG_TAG");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar();
        getWindow().setSoftInputMode(2);
        this.accountManager = AccountManager.get(this);
        // The savedInstanceState check makes the auto-return happen only on first creation, not
        // when the activity is recreated.
        if (savedInstanceState == null && getIntent().getExtras() != null && getIntent().getExtras().getString("LOGIN_ACCOUNT_NAME") != null) {
            String string = getIntent().getExtras().getString("LOGIN_ACCOUNT_NAME");
            AccountUtils.setCurrentAccount(getAccountProtocol(string));
            returnAccountResult(string);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        this.currentFragment = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_action_account) {
            // Request code 12 matches SELECT_ACCOUNT_REQUEST in LoginFragment, which reloads
            // servers when this returns OK.
            startActivityForResult(new Intent(this, AccountActivity.class), 12);
            return true;
        } else if (itemId == R.id.menu_action_console) {
            startActivity(new Intent(this, LoggingConsoleActivity.class));
            return true;
        } else if (itemId != R.id.menu_action_help) {
            return super.onOptionsItemSelected(item);
        } else {
            startActivity(new HelpActivity.HelpIntent(getHelpSection(), this));
            return true;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The console item is shown only when LoadedLogsHolder reports the console is in use. Help
        // is shown only when help is enabled in AppConfig and a help section exists, which is
        // always LOGIN here.
        boolean isUsingLoggingConsole = LoadedLogsHolder.isUsingLoggingConsole(getApplicationContext());
        menu.findItem(R.id.menu_action_console).setVisible(isUsingLoggingConsole);
        MenuItem findItem = menu.findItem(R.id.menu_action_help);
        if (findItem != null) {
            findItem.setVisible(AppConfig.isUseHelp() && getHelpSection() != null);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onStart() {
        super.onStart();
        inForeground = true;
    }

    @Override
    public void onStop() {
        inForeground = false;
        super.onStop();
    }

    @Override
    public void onCloseDialogConfirmed(YesNoDialog.YesNoAction action) {
        if (DebugFlags.verboseLogging) {
            Logger2.tag("LoginActivity");
            Logger2.info("Closing application");
        }
        EdsClientApplication.setInitialized(true);
        finish();
        Intent intent = new Intent(this, SplashActivity.class);
        // Starts the splash in a new task and clears the existing one, so no earlier activity
        // stays behind it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onCloseDialogCancelled(YesNoDialog.YesNoAction action) {
        // NO ACTION
    }
}
