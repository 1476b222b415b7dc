/*
 * Shows the device's accounts in a single-choice list and lets the user add, duplicate, edit or
 * remove them, clear stored passwords, and pick the current account. reloadAccounts rebuilds the
 * list from AccountManager on every resume and keeps one row checked, preferring
 * checkedAccountName. The menu, the yes/no dialog callback and instance-state saving all read that
 * row back through getSelectedAccountName. When started with a profile URI, the inner
 * ProfileLoaderHelper loads it with a UriLoadTask once storage permission is known, runs the
 * parsed XML through an XmlContainerProcessor, then reloads the list. The "sp_import_finished"
 * preference, written when work is cancelled, decides whether a warning must be confirmed before
 * the next import loads.
 */
package pl.com.tt.android.edsclient.activity;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.xml.container.XmlContainerProcessor;
import app.xml.container.ProcessorFactory;

import app.dialog.ProgressDialogFragment;

import app.model.AccountConfigDto;

import app.prefs.PreferenceStore;

import app.base.ConnectionController;

import app.sync2.UriLoadTask;

import app.exceptions.ImportException;

import app.eds.provider.ProviderClients;

import app.core.AppConfig;

import app.account.AccountUtils;

import app.report.AppUtils;

import app.report.LogUtils;

import app.report.UiUtils;

import app.logging.EdsLogTree;

import dashboard.widgets.CustomToast;

import model.ScreenType;

import log.Logs;

import dagger.android.AndroidInjection;

import xmlbase.XmlElement;

import app.dialogs.MessageDialog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.tt.android.edsclient.EdsClientApplication;
import pl.com.tt.android.edsclient.R;

import pl.com.tt.android.edsclient.components.dialog.YesNoDialog;

/**
 * Okno listy kont.
 *
 */
public class ChooseAccountActivity extends BaseActivity {

    public static final Logger LOGGER = LoggerFactory.getLogger("ConsoleLogger");
    public static final String CLASS_NAME = ChooseAccountActivity.class.getName();
    public ListView accountsList;
    /**
     * Name of the account to check on the next reloadAccounts. It is set from the current account
     * in handleIntent, from saved state in onRestoreInstanceState, and after a removal.
     */
    public String checkedAccountName;
    /**
     * Load task created by ProfileLoaderHelper.startLoading; it stays null until then and is
     * cancelled with interruption by cancelTasks.
     */
    public UriLoadTask loaderTask;
    /**
     * Set to true on every handleIntent call. In that mode the confirm button only cancels running
     * work and finishes, without changing the current account.
     */
    public boolean pickMode;
    /**
     * Gate for the import, because shouldStartImport needs it true. It is set true in
     * onStoragePermissionGranted and false when request 15 is denied.
     */
    public boolean permissionsGranted;
    public Button actionButton;
    public ConnectionController accountsRepository;
    /**
     * Passed to ProcessorFactory when an imported profile is processed, and returned by
     * getPreferences.
     */
    public PreferenceStore navigationHelper;
    /**
     * Created with the activity so it exists before handleIntent runs; it holds the import state
     * for the profile URI of the current intent.
     */
    public ProfileLoaderHelper helper = new ProfileLoaderHelper();

    /**
     * Callback for AccountManager.removeAccount. With a null handler AccountManager delivers it on
     * the main thread, so the list may be touched here and getResult returns without waiting. On
     * success the list is rebuilt and row 0 is then checked outright, overriding the row
     * reloadAccounts picked, and that name becomes checkedAccountName.
     */
    private void onAccountRemoved(final String accountName, final String description, AccountManagerFuture<Boolean> future) {

        // Starts false so that the finally block shows the error toast in two cases: when the
        // removal reports false, and when any of the three exceptions is thrown before result is
        // set.
        Boolean result = false;
        try {
            result = future.getResult();
            if (result) {
                LogUtils.logMessage(CLASS_NAME, "Account " + accountName + " with settings " + description + " has been removed");
                reloadAccounts();
                accountsList.setItemChecked(0, true);
                checkedAccountName = getSelectedAccountName();
            }
        } catch (OperationCanceledException e) {
            LogUtils.logError(CLASS_NAME, e, "Removing operation has ben canselled");
        } catch (AuthenticatorException e) {
            LogUtils.logError(CLASS_NAME, e, "Authentication exception");
        } catch (IOException e) {
            LogUtils.logError(CLASS_NAME, e, "IO exception");
        } finally {
            if (!result) {
                CustomToast.makeText(ChooseAccountActivity.this, R.string.remove_account_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Rebuilds the adapter from AccountManager and re-checks a row. Example: accounts [A, B, C]
     * with checkedAccountName "B" give selectedItem 1. A name missing from the list leaves -1, and
     * row 0 is checked instead. This keeps the checked-row rule that getSelectedAccountName
     * depends on whenever at least one account exists.
     */
    public final void reloadAccounts() {

        AccountManager accountManager = AccountManager.get(this);
        Account[] accounts = AccountUtils.getAccounts(accountManager);
        // A blank name, as left by the reset at the top of handleIntent, falls back to the
        // application's current account.
        if (AppUtils.isBlank(checkedAccountName)) {
            checkedAccountName = EdsClientApplication.getCurrentAccountName();
        }
        List<AccountDto> accountsBeanList = new ArrayList<>(accounts.length);
        int selectedItem = -1;
        for (int idx = 0; idx < accounts.length; ++idx) {
            AccountDto accountDto = new AccountDto();
            accountDto.name = accounts[idx].name;
            accountDto.genericMode = AccountUtils.isGeneric(getApplicationContext(), accounts[idx]);
            // The remember-password icon needs both a stored password and the EXTRA_LOGIN user
            // data. The password-removal actions in onConfirmDelete clear both values.
            accountDto.savePassword = accountManager.getPassword(accounts[idx]) != null && accountManager.getUserData(accounts[idx], "EXTRA_LOGIN") != null;
            if (accountDto.name.equals(checkedAccountName)) {
                selectedItem = idx;
            }
            accountsBeanList.add(accountDto);
        }

        ChooseAccountActivity.AccountsAdapter adapter = new ChooseAccountActivity.AccountsAdapter(getApplicationContext(), accountsBeanList);
        try {
            accountsList.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (selectedItem != -1) {
            accountsList.setItemChecked(selectedItem, true);
        } else {
            accountsList.setItemChecked(0, true);
        }
    }

    public final String getSelectedAccountName() {

        int selectedPos = accountsList.getCheckedItemPosition();
        // The list must always have a checked row. reloadAccounts keeps that by falling back to
        // row 0, which an empty list (its last account removed) lacks: there the name is null.
        // Every menu action, dialog action and onSaveInstanceState reads the selection through
        // here.
        if (-1 == selectedPos) {
            throw new IllegalStateException("Lista ma mieć zawsze wybrane jakieś konto.");
        }
        // The adapter installed by reloadAccounts yields AccountDto items, so the cast holds. On
        // an empty list AdapterView passes position 0 on to AccountsAdapter.getItem, which returns
        // null.
        ChooseAccountActivity.AccountDto selected = (ChooseAccountActivity.AccountDto) accountsList.getItemAtPosition(selectedPos);
        return selected == null ? null : selected.name;
    }

    /**
     * Tells whether the settings provider holds an entry whose name matches the default account
     * name, ignoring case. The loop visits every entry without stopping early, and the provider
     * clients are released before returning. handleIntent creates the default account when this
     * returns false.
     */
    public final boolean isCurrentAccountStored() {
        boolean storedAccountFound = false;
        String defaultAccountName = AppConfig.getAccountDefaultAccountName();
        ProviderClients accountUtilsHelper = new ProviderClients(getApplicationContext());
        for (AccountConfigDto accountSettings : accountUtilsHelper.getSettingsProvider().getAllSettings()) {
            if (accountSettings.getName().equalsIgnoreCase(defaultAccountName)) {
                storedAccountFound = true;
            }
        }
        accountUtilsHelper.releaseClients();
        return storedAccountFound;
    }

    /**
     * Removes the named account. If it is the application's current account, row 0 is checked
     * first and its name is made current, both in EdsClientApplication and in
     * "current_account_name_key". The check must come before the read, since
     * getSelectedAccountName returns whatever row is checked at that moment.
     */
    public final void removeAccount2(final String accountName) {

        //  Jeśli kasujemy aktualnie wybrane konto, to trzeba zaznaczyc konto deafultowe
        // i przestawic aktualne konto.
        if (EdsClientApplication.getCurrentAccountName().equals(accountName)) {
            accountsList.setItemChecked(0, true);
            final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
            String switchedAccountName = getSelectedAccountName();
            EdsClientApplication.setCurrentAccountName(switchedAccountName);
            editor.putString("current_account_name_key", switchedAccountName);
            editor.apply();
        }

        // Any ImportException thrown in this block, for example by the lookup of the account by
        // name, is logged and answered with the removal-error toast, and nothing is removed.
        try {
            AccountManager accountManager = AccountManager.get(this);
            Account removedAccount = AccountUtils.findAccountByName(accountManager, accountName);

            // Computed while the account still exists; it is used only in the log line written by
            // onAccountRemoved.
            String description = AppUtils.describeAccount(getApplicationContext(), removedAccount);
            new ProviderClients(this).releaseClients();

            ChooseAccountActivity acctActivity = ChooseAccountActivity.this;

            // The outcome arrives later in onAccountRemoved; the null handler makes AccountManager
            // post it to the main thread.
            AccountManager.get(ChooseAccountActivity.this)
                    .removeAccount(removedAccount,
                            future -> {
                                acctActivity.onAccountRemoved(accountName, description, future);
                            },
                            null);
        } catch (ImportException e) {
            LogUtils.logError(CLASS_NAME, e, "Remove failed, no account");
            CustomToast.makeText(this, R.string.remove_account_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets up the screen for the current intent, both from onCreate and again from onNewIntent.
     * helper.reset clears firstRun and both import flags but keeps the old profile URI until it is
     * replaced below. Only without saved state (a fresh start or a new intent) is the default
     * account created if missing and the import armed. After a recreation the earlier import is
     * not started again.
     */
    public final void handleIntent(Bundle savedInstanceState) {

        checkedAccountName = null;
        Intent incommingIntent = getIntent();
        Uri data = incommingIntent.getData();
        data.getPath();
        pickMode = true;
        helper.reset();
        if (savedInstanceState == null) {
            if (!isCurrentAccountStored()) {
                AccountUtils.createDefaultAccount(this);
            }

            helper.setProfileUri(data);
            helper.setFirstRun(true);
            // On a fresh activity permissionsGranted is still false, so this call starts nothing
            // and the import waits for onStoragePermissionGranted. When a new intent arrives after
            // permission was already granted, loading can start here. In that case the later call
            // finds importExecuted set by startLoading and does not start a second load.
            helper.startImportIfNeeded();
            // The import starts on the storage permission (request 15): at once where it is granted.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                onStoragePermissionGranted();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 15);
            }
        }

        // Replaces the null set at the top. When the activity is recreated, onRestoreInstanceState
        // later overwrites it with the saved selection.
        checkedAccountName = EdsClientApplication.getCurrentAccountName();
        if (pickMode) {
            actionButton = this.findViewById(R.id.chooseAccountActionButton);
            actionButton.setText(R.string.choose_account_button_action_pick);
        }
    }

    /**
     * The notice names the currently checked account; confirming it reaches onConfirmDelete with
     * DELETE.
     */
    public void showRemoveDialog() {
        String dialogNotice = String.format(getString(R.string.remove_dialog_notice), getSelectedAccountName());
        YesNoDialog.newInstance(YesNoDialog.YesNoAction.DELETE, "", dialogNotice)
                .show(getSupportFragmentManager(), "REMOVE_DIALOG_TAG");
    }

    /**
     * Shown by ProfileLoaderHelper.onError when loading the profile fails.
     */
    public final void showErrorDialog() {
        final MessageDialog.Builder builder =
                new MessageDialog.Builder().setTitle(getString(R.string.chooser_dialog_error_title))
                        .setMessage(getString(R.string.chooser_dialog_error_description))
                        .setSingleButton(true)
                        .setButtonText("Ok");
        builder.show(ChooseAccountActivity.this);
    }

    /**
     * Shown from the processor's cancel callback, after finishImport has reloaded the list.
     */
    public final void showNoticeDialog() {
        final MessageDialog.Builder builder =
                new MessageDialog.Builder().setTitle(getString(R.string.chooser_dialog_error_title))
                        .setMessage(getString(R.string.chooser_dialog_error_description))
                        .setSingleButton(true)
                        .setButtonText("Ok");
        builder.show(ChooseAccountActivity.this);
    }

    /**
     * Opens EdsAccountActivity for the given name with the CREATE, EDIT or DUPLICATE action chosen
     * in onOptionsItemSelected.
     */
    public final void openAccountEditor(final String accountName, EdsAccountActivity.Action actionMode) {
        final EdsAccountActivity.EdsAccountIntent intent =
                new EdsAccountActivity.EdsAccountIntent(this, accountName, actionMode);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        // The result stays RESULT_CANCELED unless the back key or the non-pick branch of the
        // confirm button sets RESULT_OK.
        setResult(Activity.RESULT_CANCELED);

        setContentView(R.layout.choose_account_layout);
        // Must be found before handleIntent, since every later list call uses this field. The rows
        // themselves are filled in onResume.
        accountsList = findViewById(R.id.accountsList);
        handleIntent(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.accounts_activity_options, menu);
        return true;
    }

    /**
     * Replaces the stored intent so handleIntent reads the new URI. Passing null as saved state
     * makes the import path run again with a reset helper.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        String selectedAccountName;
        // Read for every item, including ones that do not use it, so any menu action with no
        // checked row throws here. On an empty list it is null and the actions on an account do
        // nothing.
        selectedAccountName = getSelectedAccountName();
        switch (menuItem.getItemId()) {
            case R.id.menu_add_account: {
                // The new name comes from AccountUtils.findAccountName, seeded with the default
                // account name.
                final String nextAccountName =
                        AccountUtils.findAccountName(AppConfig.getAccountDefaultAccountName(), this);
                openAccountEditor(nextAccountName, EdsAccountActivity.Action.CREATE);
                break;
            }
            case R.id.menu_load_certificates: {
                Intent intent = new Intent(this, LoadCertificates.class);
                startActivity(intent);
                break;
            }
            // Duplicating is the only per-account action here that is allowed on the default
            // account.
            case R.id.menu_duplicate_account: {
                if (selectedAccountName != null) {
                    openAccountEditor(selectedAccountName, EdsAccountActivity.Action.DUPLICATE);
                }
                break;
            }
            case R.id.menu_edit_account: {
                if (AppConfig.getAccountDefaultAccountName().equals(selectedAccountName)) {
                    CustomToast.makeText(this, R.string.default_account_cannot_be_edited, Toast.LENGTH_SHORT).show();
                } else if (selectedAccountName != null) {
                    openAccountEditor(selectedAccountName, EdsAccountActivity.Action.EDIT);
                }
                break;
            }
            case R.id.menu_remove_account: {
                if (AppConfig.getAccountDefaultAccountName().equals(selectedAccountName)) {
                    CustomToast.makeText(this, getString(R.string.default_account_cannot_be_deleted), Toast.LENGTH_SHORT).show();
                } else if (selectedAccountName != null) {
                    showRemoveDialog();
                }
                break;
            }
            case R.id.menu_profile_remove_password: {
                if (AppConfig.getAccountDefaultAccountName().equals(selectedAccountName)) {
                    CustomToast.makeText(this, R.string.default_account_cannot_be_edited, Toast.LENGTH_SHORT).show();
                } else if (selectedAccountName != null) {
                    String dialogNotice = String.format(getString(R.string.remove_password_notice), getSelectedAccountName());
                    YesNoDialog.newInstance(YesNoDialog.YesNoAction.DELETE_PASSWORD_FOR_ACCOUNT, "", dialogNotice)
                            .show(getSupportFragmentManager(), "REMOVE_DIALOG_TAG");
                }
                break;
            }
            case R.id.menu_profile_remove_all_passwords: {
                // Applies to all accounts, so no selection is needed; onConfirmDelete skips the
                // default account when it clears passwords.
                String dialogNotice = String.format(getString(R.string.remove_all_passwords_notice));
                YesNoDialog.newInstance(YesNoDialog.YesNoAction.DELETE_ALL_PASSWORDS, "", dialogNotice)
                        .show(getSupportFragmentManager(), "REMOVE_DIALOG_TAG");
                break;
            }
        }
        // Every item, handled or not, ends in the superclass call, and its return value is the one
        // returned.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onConfirmDelete(YesNoDialog.YesNoAction buttonAction) {
        AccountManager accountManager = AccountManager.get(getApplicationContext());
        if (buttonAction == YesNoDialog.YesNoAction.DELETE) {
            String selectedAccountName = getSelectedAccountName();
            removeAccount2(selectedAccountName);
        } else if (buttonAction == YesNoDialog.YesNoAction.DELETE_PASSWORD_FOR_ACCOUNT) {

            //usuń pass dla aktualnie wybranego konta
            String selectedAccountName = getSelectedAccountName();
            AccountManager accountAccessor = AccountManager.get(this);
            try {
                // An ImportException here means no account has the selected name; it is reported
                // by toast and log, and nothing is changed.
                Account account = AccountUtils.getAccountByName(getApplicationContext(), selectedAccountName);
                accountAccessor.setPassword(account, null);
                accountAccessor.setUserData(account, "EXTRA_LOGIN", null);
                // Reloads so that the remember-password icon disappears from that row.
                reloadAccounts();
            } catch (ImportException noAccount) {
                CustomToast.makeText(getApplicationContext(), R.string.no_account_selected, Toast.LENGTH_LONG).show();
                Logs.tag(CLASS_NAME);
                Logs.error("No account selected");
                Logs.tag(CLASS_NAME);
                Logs.error(noAccount);
            }

        } else if (buttonAction == YesNoDialog.YesNoAction.DELETE_ALL_PASSWORDS) {

            //usuń wszystkie passy
            Account[] accounts = AccountUtils.getAccounts(accountManager);
            for (Account account : accounts) {

                // Accounts with either value set are cleared, but the default account keeps its
                // password and login.
                if (accountManager.getPassword(account) != null || accountManager.getUserData(account, "EXTRA_LOGIN") != null) {
                    if (!AppConfig.getAccountDefaultAccountName().equals(account.name)) {
                        accountManager.setPassword(account, null);
                        accountManager.setUserData(account, "EXTRA_LOGIN", null);
                    }
                }

            }
            reloadAccounts();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    /**
     * With pickMode set, as handleIntent does, the click cancels loading and import and finishes,
     * leaving the result as onCreate set it. The other branch makes the checked account current,
     * both in memory and in "current_account_name_key", before reporting RESULT_OK.
     */
    public void onBtnConfirmClick(View view) {
        if (pickMode) {
            cancelTasks();
            finish();
        } else {
            final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
            String selectedAccountName = getSelectedAccountName();
            EdsClientApplication.setCurrentAccountName(selectedAccountName);
            editor.putString("current_account_name_key", selectedAccountName);
            editor.apply();

            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelTasks();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 15:
                if ((grantResults.length <= 0) || (grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
                    permissionsGranted = false;
                    helper.startImportIfNeeded();
                }
                break;

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        checkedAccountName = savedInstanceState.getString("checked_item_key");
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadAccounts();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under "checked_item_key", which onRestoreInstanceState reads back.
        outState.putString("checked_item_key", getSelectedAccountName());
    }

    @Override
    public void onStop() {
        super.onStop();
        cancelTasks();
    }

    @Override
    public void onStoragePermissionGranted() {
        Logs.uprootAll();
        Logs.plant(new EdsLogTree());
        permissionsGranted = true;
        helper.startImportIfNeeded();
    }

    @Override
    public ConnectionController getAccountService() {
        return accountsRepository;
    }

    @Override
    public ScreenType getScreenType() {
        return ScreenType.ACCOUNTS_LIST;
    }

    @Override
    public PreferenceStore getPreferences() {
        return navigationHelper;
    }

    /**
     * Cancels the load task with interruption, then lets the helper save its state, release the
     * processor and dismiss the progress dialog.
     */
    public final void cancelTasks() {
        if (loaderTask != null) {
            loaderTask.cancel(true);
        }
        if (helper != null) {
            helper.cancel();
        }
    }

    @Data
    public static class AccountDto {

        public String name;
        /**
         * True when AccountUtils.isGeneric reports the account as generic; such rows hide the
         * password icon.
         */
        public boolean genericMode;
        /**
         * True only when both a password and EXTRA_LOGIN are stored; it shows the
         * remember-password icon.
         */
        public boolean savePassword;
    }

    /**
     * Drives the profile import as the UriLoadTask callback, as an inner class with direct access
     * to the activity's fields. startImportIfNeeded checks the flags and the URI, then loads at
     * once or first asks for confirmation. The task reports through onStart, onSuccess,
     * onNullResult or onError, and onSuccess hands the XML to a processor whose callbacks reload
     * the list. importFinished is false from startLoading until dismissProgress sets it true,
     * whatever the outcome.
     */
    public class ProfileLoaderHelper implements UriLoadTask.UriLoadCallback {

        // Wybrane profile do importu - jeżeli null, nic do importowania
        public Uri profileUri;
        /**
         * Set by handleIntent only for a fresh start or a new intent; while it is false,
         * shouldStartImport is false.
         */
        public boolean firstRun;
        /**
         * Set once startLoading has launched the task, so later startImportIfNeeded calls start no
         * second load until reset clears it.
         */
        public boolean importExecuted;
        /**
         * Written to "sp_import_finished" by cancel before dismissProgress sets it true.
         */
        public boolean importFinished;
        public XmlContainerProcessor xmlContainerProcessor;
        /**
         * The warning dialog about an unfinished import; it is cleared when loading starts.
         */
        public MessageDialog lastImportNotFinishedDialog;

        /**
         * Reloads the list to show imported or removed accounts, then closes the progress dialog,
         * unlocks orientation and marks the import finished.
         */
        public final void finishImport() {
            reloadAccounts();
            dismissProgress();
        }

        /**
         * With one button and cancelling turned off, the flow continues only through the
         * listener's onConfirm.
         */
        public final void showConfirmDialog(MessageDialog.Listener importCallback) {
            lastImportNotFinishedDialog =
                    new MessageDialog.Builder().setTitle(getString(R.string.chooser_dialog_error_title))
                            .setMessage(getString(R.string.import_accounts_not_finished_warn))
                            .setSingleButton(true)
                            .setButtonText(getString(R.string.dialog_yes_button))
                            .setListener(importCallback)
                            .show(ChooseAccountActivity.this);
            lastImportNotFinishedDialog.setCancelable(false);
        }

        public final void startLoading() {
            lastImportNotFinishedDialog = null;
            importFinished = false;

            final Context appCtx = getApplicationContext();
            loaderTask = new UriLoadTask(appCtx, profileUri, this);
            loaderTask.execute();
            // Set after execute so that shouldStartImport refuses any further start for this
            // intent.
            importExecuted = true;
        }

        @Override
        public void onStart() {
            ProgressDialogFragment.newInstance(R.string.please_wait, R.string.please_wait_profile_load, false)
                    .show(getSupportFragmentManager(), "ProgressDialogFragment");
            UiUtils.lockOrientation(ChooseAccountActivity.this);
        }

        @Override
        public void onNullResult() {
            Logs.tag(CLASS_NAME);
            Logs.debug("On load accounts from file cancelled");
            dismissProgress();
        }

        @Override
        public void onSuccess(XmlElement xmlElement) {
            xmlContainerProcessor =
                    ProcessorFactory.create(xmlElement, ChooseAccountActivity.this, navigationHelper);
            xmlContainerProcessor.execute(new XmlContainerProcessor.Callback() {

                @Override
                public void cancel() {
                    // Sukces importu
                    finishImport();
                    showNoticeDialog();
                }

                @Override
                public void onComplete(boolean trends) {
                    finishImport();
                    // Orphan removal runs after the first reload; each future handed to
                    // waitForFuture then triggers another reload.
                    attachProcessor(xmlContainerProcessor);
                }

                @Override
                public void onError(Throwable throwable) {
                    // Błąd importu
                    finishImport();
                }
            });
        }

        @Override
        public void onError(Exception ex) {
            LogUtils.logError(CLASS_NAME, ex, "Loading accounts failed");
            dismissProgress();
            showErrorDialog();
        }

        /**
         * All three are needed: an armed intent, storage permission, and no load started yet for
         * it.
         */
        public boolean shouldStartImport() {
            return (firstRun && permissionsGranted && !importExecuted);
        }

        /**
         * Saves importFinished before dismissProgress sets it to true, so a load stopped midway
         * writes false to "sp_import_finished", which readImportFinishedPref later returns.
         */
        public void cancel() {
            saveImportFinished(importFinished);
            if (xmlContainerProcessor != null) {
                xmlContainerProcessor.release();
                xmlContainerProcessor = null;
            }
            dismissProgress();
        }

        /**
         * Wyłącz dialog postępu
         **/
        public final void dismissProgress() {
            // The fragment may be absent, for instance when loading never started, hence the null
            // check. A failing dismiss is ignored, so orientation is still unlocked and the flag
            // still set.
            ProgressDialogFragment progressDialog =
                    (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag("ProgressDialogFragment");
            if (progressDialog != null) {
                try {
                    progressDialog.dismiss();
                } catch (Exception exception) {
                }
            }
            UiUtils.unlockOrientation(ChooseAccountActivity.this);
            importFinished = true;
        }

        /**
         * Podepnij się jako callback importu
         **/
        public final void attachProcessor(XmlContainerProcessor processor) {
            // Futures that the processor hands to this lambda are waited on in waitForFuture.
            processor.removeOrphanAccounts(ChooseAccountActivity.this,
                    waitClause -> waitForFuture(waitClause));
        }

        /**
         * getResult blocks until the account operation ends. Its three failure types are only
         * printed, and finishImport runs in every case so the list shows what was actually
         * removed.
         */
        private void waitForFuture(AccountManagerFuture<?> waitClause) {
            try {
                waitClause.getResult();
            } catch (OperationCanceledException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (AuthenticatorException e) {
                e.printStackTrace();
            }
            finishImport();
        }

        /**
         * Defaults to true, so with no stored value, as before the first import, loading starts
         * without the warning.
         */
        public final boolean readImportFinishedPref() {
            return PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                    .getBoolean("sp_import_finished", true);
        }

        /**
         * SharedPreferences.apply writes to disk asynchronously, but readers in this process see
         * the new value at once.
         */
        public final void saveImportFinished(boolean importSuccessful) {
            final SharedPreferences.Editor editor =
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
            editor.putBoolean("sp_import_finished", importSuccessful);
            editor.apply();
        }

        public Uri getProfileUri() {
            return this.profileUri;
        }

        public boolean isFirstRun() {
            return this.firstRun;
        }

        public boolean isImportExecuted() {
            return this.importExecuted;
        }

        public boolean isImportFinished() {
            return this.importFinished;
        }

        public XmlContainerProcessor getXmlContainerProcessor() {
            return this.xmlContainerProcessor;
        }

        public MessageDialog getLastImportDialog() {
            return this.lastImportNotFinishedDialog;
        }

        public void setProfileUri(Uri profileUri) {
            this.profileUri = profileUri;
        }

        public void setFirstRun(boolean firstRun) {
            this.firstRun = firstRun;
        }

        /**
         * Leaves profileUri untouched; handleIntent replaces it only when there is no saved state.
         */
        public void reset() {
            firstRun = false;
            importFinished = false;
            importExecuted = false;
        }

        /**
         * Example: after an interrupted import the preference reads false, so the warning is
         * shown. Confirming writes true first and then starts loading. With the preference true,
         * or unset, loading starts at once.
         */
        public void startImportIfNeeded() {
            if (shouldStartImport() && profileUri != null) {
                final boolean isLatestImportFinished = readImportFinishedPref();
                if (!isLatestImportFinished) {
                    final MessageDialog.Listener actionCallback = new MessageDialog.Listener() {
                        @Override
                        public void onConfirm() {
                            saveImportFinished(true);
                            startLoading();
                        }

                        @Override
                        public void onCancel() {
                            // Nie zobaczymy tego, bo dialog niewidoczny i niewyłączalny
                        }
                    };
                    showConfirmDialog(actionCallback);
                } else {
                    startLoading();
                }
            }
        }

        /**
         * Lets equals reject objects of subclasses that define their own equality, in the pattern
         * Lombok generates.
         */
        public boolean canEqual(Object other) {
            return other instanceof ChooseAccountActivity.ProfileLoaderHelper;
        }

        /**
         * Combines the three flags and three references with multiplier 59, mapping true to 79,
         * false to 97 and null to 43. Example: with firstRun false the first step gives 1*59+97 =
         * 156; with it true, 1*59+79 = 138.
         */
        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            result = result * PRIME + (this.isFirstRun() ? 79 : 97);
            result = result * PRIME + (this.isImportExecuted() ? 79 : 97);
            result = result * PRIME + (this.isImportFinished() ? 79 : 97);
            final Object $profileUri = this.getProfileUri();
            result = result * PRIME + ($profileUri == null ? 43 : $profileUri.hashCode());
            final Object $xmlContainerProcessor = this.getXmlContainerProcessor();
            result = result * PRIME + ($xmlContainerProcessor == null ? 43 : $xmlContainerProcessor.hashCode());
            final Object $lastImportNotFinishedDialog = this.getLastImportDialog();
            result = result * PRIME + ($lastImportNotFinishedDialog == null ? 43 : $lastImportNotFinishedDialog.hashCode());
            return result;
        }

        /**
         * Compares the same six members as hashCode, after checking through canEqual that the
         * other object accepts this one.
         */
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof ChooseAccountActivity.ProfileLoaderHelper)) return false;
            final ChooseAccountActivity.ProfileLoaderHelper other = (ChooseAccountActivity.ProfileLoaderHelper) o;
            if (!other.canEqual((Object) this)) return false;
            if (this.isFirstRun() != other.isFirstRun()) return false;
            if (this.isImportExecuted() != other.isImportExecuted()) return false;
            if (this.isImportFinished() != other.isImportFinished()) return false;
            final Object this$profileUri = this.getProfileUri();
            final Object other$profileUri = other.getProfileUri();
            if (this$profileUri == null ? other$profileUri != null : !this$profileUri.equals(other$profileUri))
                return false;
            final Object this$xmlContainerProcessor = this.getXmlContainerProcessor();
            final Object other$xmlContainerProcessor = other.getXmlContainerProcessor();
            if (this$xmlContainerProcessor == null ? other$xmlContainerProcessor != null : !this$xmlContainerProcessor.equals(other$xmlContainerProcessor))
                return false;
            final Object this$lastImportNotFinishedDialog = this.getLastImportDialog();
            final Object other$lastImportNotFinishedDialog = other.getLastImportDialog();
            if (this$lastImportNotFinishedDialog == null ? other$lastImportNotFinishedDialog != null : !this$lastImportNotFinishedDialog.equals(other$lastImportNotFinishedDialog))
                return false;
            return true;
        }

        /**
         * The labels uriProfiles and importFinishedSuccessfully print the values of profileUri and
         * importFinished.
         */
        public String toString() {
            return "ChooseAccountActivity.ProfileLoaderHelper(uriProfiles=" + this.getProfileUri() + ", firstRun=" + this.isFirstRun() + ", importExecuted=" + this.isImportExecuted() + ", importFinishedSuccessfully=" + this.isImportFinished() + ", xmlContainerProcessor=" + this.getXmlContainerProcessor() + ", lastImportNotFinishedDialog=" + this.getLastImportDialog() + ")";
        }
    }

    public static class ChooseAccountIntent extends Intent {

    }

    /**
     * Adapter over the DTO list built by reloadAccounts; item ids are the row positions.
     */
    public static class AccountsAdapter extends BaseAdapter {

        public List<AccountDto> accounts = Collections.emptyList();
        public final WeakReference<LayoutInflater> inflaterRef;

        public AccountsAdapter(Context ctx, List<AccountDto> accounts) {
            inflaterRef = new WeakReference<>(LayoutInflater.from(ctx));
            this.accounts = accounts;
        }

        @Override
        public AccountDto getItem(int position) {
            // Returns null past the end instead of throwing, which is how getSelectedAccountName
            // gets null on an empty list.
            if (position >= accounts.size()) {
                return null;
            }
            return accounts.get(position);
        }

        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (null == convertView) {
                view = inflaterRef.get().inflate(R.layout.account_item_row, null);
            } else {
                view = convertView;
            }

            final ChooseAccountActivity.AccountDto dto = getItem(position);
            TextView textView = view.findViewById(R.id.rowTextView);
            textView.setText(dto.name);
            if (dto.isGenericMode()) {
                view.findViewById(R.id.password_icon).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.password_icon).setVisibility(View.VISIBLE);
            }
            if (dto.isSavePassword()) {
                view.findViewById(R.id.remember_password_icon).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.remember_password_icon).setVisibility(View.GONE);
            }

            // These two views are hidden on every row.
            view.findViewById(R.id.invalidationView).setVisibility(View.GONE);
            view.findViewById(R.id.hardbreakView).setVisibility(View.GONE);

            return view;
        }

    }
}
