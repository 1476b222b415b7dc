package app.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.AppConfig;
import app.eds.provider.ProviderClients;
import app.eds.provider.SettingsContentProvider;
import app.exceptions.ImportException;
import app.model.AccountConfigDto;
import app.model.CredentialDto;
import app.model.ServerDto;
import app.report.AppUtils;
import app.report.CurrentAccount;

import logging.Logger2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import pl.com.tt.android.edsclient.EdsClientApplication;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.activity.DebugFlags;
import pl.com.tt.android.edsclient.activity.EdsAccountActivity;

/**
 * Utilities for accessing account data stored in system
 */
public final class AccountUtils {
    /**
     * Static, process-wide current-account state. Each field stays null until its setter is
     * called.
     */
    public static CurrentAccount currentAccount;
    public static String currentAccountName;
    public static String currentAccountLogin;

    /**
     * Retrieve information about autologin enabled for given account
     *
     * @param context current context - required to retrieve AccountManager instance
     * @param account application account
     * @return true if autologin is enabled on given account; false otherwise
     */
    public static boolean isAutoLogin(final Context context, final Account account) {
        final AccountManager accountManager = AccountManager.get(context);
        // Boolean.parseBoolean returns false for missing (null) data and for any value other than
        // "true", ignoring case.
        return Boolean.parseBoolean(accountManager.getUserData(account, "EXTRA_AUTOLOGIN"));
    }

    /**
     * Retrieve generic flag enabled for given account
     *
     * @param context current context - required to retrieve AccountManager instance
     * @param account application account
     * @return true if generic flag is enabled on given account; false otherwise
     */
    public static boolean isGeneric(final Context context, final Account account) {
        final AccountManager accountManager = AccountManager.get(context);
        // Same parsing as isAutoLogin: missing data reads as false.
        return Boolean.parseBoolean(accountManager.getUserData(account, "EXTRA_GENERIC"));
    }

    /**
     * Retrieve information about password saved for given account
     *
     * @param context current context - required to retrieve AccountManager instance
     * @param account application account
     * @return true if password saved field is enabled on given account; false otherwise
     */
    public static boolean isSavePassword(final Context context, final Account account) {
        final AccountManager accountManager = AccountManager.get(context);
        // Same parsing as isAutoLogin: missing data reads as false.
        return Boolean.parseBoolean(accountManager.getUserData(account, "EXTRA_SAVE_PASSWORD"));
    }

    /**
     * Retrieve information about HTTPS use for given account
     *
     * @param context current context - required to retrieve AccountManager instance
     * @param account application account
     * @return true if HTTPS is used on given account; false otherwise
     */
    public static boolean isUseHttps(final Context context, final Account account) {
        final AccountManager accountManager = AccountManager.get(context);
        // Same parsing as isAutoLogin: missing data reads as false.
        return Boolean.parseBoolean(accountManager.getUserData(account, "EXTRA_USE_HTTPS"));
    }

    /**
     * Removes account take into consideration API level
     *
     * @param account       account to be removed
     * @param activity      currently displayed Activity
     * @param callback      callback
     * @param callbackField handler on which callback is run
     */
    @SuppressWarnings("deprecation")
    public static void removeAccount(@NonNull final Account account, @NonNull final Activity activity, @Nullable final AccountManagerCallback<Bundle> callback, @Nullable final Handler callbackField) {
        final AccountManager accountManager = AccountManager.get(activity);

        // From API 22 the Bundle-based removeAccount is used. Older releases only offer the
        // Boolean-result form, which is adapted below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            accountManager.removeAccount(account, activity, callback, callbackField);
        } else {
            accountManager.removeAccount(account, new AccountManagerCallback<Boolean>() {
                @Override
                public void run(final AccountManagerFuture<Boolean> future) {
                    // With no caller callback there is nothing to adapt, but the account is still
                    // removed.
                    if (callback == null) {
                        return;
                    }

                    // Wraps the Boolean future so the caller sees the same Bundle shape as on
                    // newer releases, with the result under KEY_BOOLEAN_RESULT.
                    callback.run(new AccountManagerFuture<Bundle>() {
                        @Override
                        public Bundle getResult() throws AuthenticatorException, OperationCanceledException, IOException {
                            Bundle bundle = new Bundle();
                            // Any exception from the wrapped future passes straight to whoever
                            // calls this getResult.
                            bundle.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, future.getResult());
                            return bundle;
                        }

                        @Override
                        public Bundle getResult(final long timeout, final TimeUnit unit) throws AuthenticatorException, OperationCanceledException, IOException {
                            Bundle bundle = new Bundle();
                            // The timeout and unit are forwarded unchanged to the wrapped future.
                            bundle.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, future.getResult(timeout, unit));
                            return bundle;
                        }

                        @Override
                        public boolean cancel(final boolean mayInterruptIfRunning) {
                            return future.cancel(mayInterruptIfRunning);
                        }

                        @Override
                        public boolean isCancelled() {
                            return future.isCancelled();
                        }

                        @Override
                        public boolean isDone() {
                            return future.isDone();
                        }
                    });
                }
            }, callbackField);
        }
    }

    public static void setCurrentAccount(final CurrentAccount currentAccount) {
        AccountUtils.currentAccount = currentAccount;
    }

    public static void setCurrentAccountName(final String currentAccountName) {
        AccountUtils.currentAccountName = currentAccountName;
    }

    public static void setCurrentAccountLogin(final String currentAccountLogin) {
        AccountUtils.currentAccountLogin = currentAccountLogin;
    }

    /**
     * Creates default account with its default server and credentials
     * and stores its id as default account id
     *
     * @param context current context
     */
    public static void createDefaultAccount(Context context) {
        // The provider clients must stay open across all four inserts below. They are released
        // only after insertEntry.
        final ProviderClients clients = new ProviderClients(context);
        final SettingsContentProvider settingsProvider = clients.getSettingsProvider();

        String accountName = AppConfig.getAccountDefaultAccountName();

        AccountConfigDto account = new AccountConfigDto();
        account.setName(accountName);
        account.setAllServers(AppConfig.isAccountDefaultUseCredentialForAllServers());
        account.setRemember(AppConfig.isAccountDefaultSaveCredentials());
        account.setModel(AppConfig.getAccountDefaultModel());
        account.setSource(AppConfig.getAccountDefaultSource());
        account.setGenericMode(AppConfig.isAccountDefaultGeneric());
        account.setGfxRefreshPeriod(AppConfig.getAccountDefaultGfxSpinnerSelection());

        // The returned id links the entry below and is also stored as default_account_id.
        long accountId = settingsProvider.insertSetting(account);
        if (DebugFlags.DEBUG) {
            Logger2.setTag("AccountUtils");
            Logger2.info("Adding default account: %s", accountName);
        }
        // The last tag and start time are set only when no tag exists yet, so an existing tag is
        // kept.
        if (EdsClientApplication.getLastTag() == null) {
            EdsClientApplication.setLastTag(accountName);
            EdsClientApplication.setStartTime(accountId);
        }
        ServerDto server = new ServerDto();
        server.setServerName(AppConfig.getServerDefaultName());
        server.setAddress(AppConfig.getServerDefaultAddress());
        server.setPort(AppConfig.getServerDefaultPort());
        server.setUseHttps(AppConfig.isServerDefaultHttps());
        server.setGfxAddress(AppConfig.getServerGfxDefaultAddress());
        server.setGraphicsLoadingTimeout(AppConfig.getGraphicsLoadingDefaultTimeout());
        server.setApiConnectionTimeout(AppConfig.getApiConnectionDefaultTimeout());
        server.setPointsLoadingTimeout(AppConfig.getPointsLoadingDefaultTimeout());
        // Flags this server as the default. ServersPresenter separately recognises the default
        // server by its name.
        server.setDefaultServer(true);

        long serverId = settingsProvider.insertKey(server);

        CredentialDto cred = new CredentialDto();
        cred.setLogin(AppConfig.getAccountDefaultLogin());
        cred.setPassword(AppConfig.getAccountDefaultPassword());

        long credId = settingsProvider.insertValue(cred);

        // Joins account, server and credential through the three ids returned above, so all three
        // inserts must run first.
        settingsProvider.insertEntry(accountId, serverId, credId);

        clients.releaseClients();

        // apply() updates the in-memory preferences at once but writes to disk asynchronously, so
        // the write may not be finished when this method returns.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("default_account_id", accountId).apply();
    }

    /**
     * Builds an AccountInfo for an existing account from its AccountManager user data. newAccount
     * is always false.
     */
    public static EdsAccountActivity.AccountInfo buildAccountInfo(AccountManager accountManager, Account account, Context context) {
        final EdsAccountActivity.AccountInfo accountInfo = new EdsAccountActivity.AccountInfo();

        accountInfo.setName(account.name);
        accountInfo.setAddress(AccountUtils.getAddress(context, account));
        accountInfo.setGeneric(AccountUtils.isGeneric(context, account));
        accountInfo.setAutoLogin(AccountUtils.isAutoLogin(context, account));
        accountInfo.setSavePassword(AccountUtils.isSavePassword(context, account));
        accountInfo.setUseHttps(AccountUtils.isUseHttps(context, account));
        accountInfo.setLogin(AccountUtils.getLogin(context, account));
        accountInfo.setModel(AccountUtils.getModel(context, account));
        accountInfo.setNewAccount(false);
        // The password comes from AccountManager itself, not from user data, and is null when none
        // is stored.
        accountInfo.setPassword(accountManager.getPassword(account));
        accountInfo.setPort(AccountUtils.getPort(context, account));

        accountInfo.setHomeGraphicSourceName(AccountUtils.getHomeGraphicSourceName(context, account));
        accountInfo.setHomeGraphicFileName(AccountUtils.getHomeGraphicFileName(context, account));
        Integer gfxRefreshPeriod = AccountUtils.getRefreshPeriod(context, account);
        // The period is looked up only when one is stored; otherwise the spinner selection is left
        // unset.
        if (gfxRefreshPeriod != null) {
            final List<String> availableRefreshPeriods = Arrays.asList(context.getResources().getStringArray(R.array.app_refresh_period_graphic));
            // The selection is the position of the period's string in the resource array. If the
            // array held "10","30", period 30 gives 1; a value not in the array gives -1.
            accountInfo.setGfxSpinnerSelection(availableRefreshPeriods.indexOf(Integer.toString(gfxRefreshPeriod)));
        }
        accountInfo.setSource(AccountUtils.getSource(context, account));

        return accountInfo;
    }

    public static String wrapPath(final String path) {
        // Null passes through unchanged. Otherwise, with prefix "p", "plant" becomes "/p/plant/".
        if (path == null) {
            return path;
        }

        return "/" + AppConfig.getSourcePrefix() + "/" + path + "/";
    }

    /**
     * Return next name for given base name
     *
     * @param baseName base name for new account name
     * @param name     context used to retrieve AccountManager instance
     * @return name for new account
     */
    public static String findAccountName(String baseName, Context name) {
        // Only names of this application's account type are collected. AppUtils.nextUniqueName
        // decides the new name from them.
        Account[] accounts = AccountUtils.getAccounts(AccountManager.get(name));
        List<String> accountNames = new ArrayList<>();

        for (Account account : accounts) {
            accountNames.add(account.name);
        }

        return AppUtils.nextUniqueName(accountNames, baseName);
    }

    /**
     * Return address of given account
     *
     * @param context current context - required to retrieve AccountManager instance
     * @param account application account
     * @return address of given account
     */
    public static String getAddress(final Context context, final Account account) {
        final AccountManager accountManager = AccountManager.get(context);
        return accountManager.getUserData(account, "EXTRA_ADDRESS");
    }

    /**
     * Return address of given account
     *
     * @param context Context - required to retrieve AccountManager instance
     * @return String address of given account
     * @throws ImportException if account does not exist
     */
    public static String getAddressByName(Context context, String accountName) throws ImportException {
        final String attributeKey = "EXTRA_ADDRESS";

        return getUserData2(context, attributeKey, accountName);
    }

    /**
     * Retrieve account entry based on given accountName
     *
     * @param accountManager application account manager instance
     * @param accountName    name of account to search for
     * @return account required account
     * @throws ImportException if cannot retrieve account for given account name
     */
    public static Account findAccountByName(final AccountManager accountManager, final String accountName)
            throws ImportException {
        for (final Account account : AccountUtils.getAccounts(accountManager)) {
            // The match is exact and case-sensitive, and the first account with that name wins. A
            // null accountName matches nothing.
            if (account.name.equals(accountName)) {
                return account;
            }
        }

        // A missing account is reported as ImportException, never as null.
        throw new ImportException("Nie ma konta o podanej nazwie: " + accountName);
    }

    /**
     * Retrieve account entry based on given accountName
     *
     * @param context     current context - required to retrieve AccountManager instance
     * @param accountName name of account to search for
     * @return account required account
     * @throws ImportException if cannot retrieve account for given account name
     */
    public static Account getAccountByName(final Context context, final String accountName)
            throws ImportException {
        final AccountManager accountManager = AccountManager.get(context);

        return findAccountByName(accountManager, accountName);
    }

    /**
     * Retrieve list of accounts defined in application
     *
     * @param accountManager application account manager instance
     * @return list of accounts defined in application
     */
    public static Account[] getAccounts(final AccountManager accountManager) {
        // Returns only accounts of this application's type, or an empty array if there are none.
        return accountManager.getAccountsByType("pl.com.tt.android.edsclient.account");
    }

    /**
     * Return refresh period defined on given account
     *
     * @param context current context - required to retrieve AccountManager instance
     * @param account application account
     * @return refresh period defined on given account
     */
    public static Integer getRefreshPeriod(final Context context, final Account account) {
        final AccountManager accountManager = AccountManager.get(context);
        final String period = accountManager.getUserData(account, "EXTRA_GFX_REFRESH_PERIOD");
        // Returns null when nothing is stored. A stored value that is not an integer makes
        // parseInt throw NumberFormatException.
        if (period != null) {
            return Integer.parseInt(period);
        }

        return null;
    }

    /**
     * Return graphic name (screen name) of home graphic
     *
     * @param context current context - required to retrieve AccountManager instance
     * @param account application account
     * @return graphic name (screen name) of home graphic
     */
    public static String getHomeGraphicFileName(final Context context, final Account account) {
        final AccountManager accountManager = AccountManager.get(context);
        return accountManager.getUserData(account, "EXTRA_HOME_GRAPHIC_FILE_NAME");
    }

    /**
     * Return name of source where home graphic is defined
     *
     * @param context current context - required to retrieve AccountManager instance
     * @param account application account
     * @return name of source where home graphic is defined
     */
    public static String getHomeGraphicSourceName(final Context context,
                                                  final Account account) {
        final AccountManager accountManager = AccountManager.get(context);
        return accountManager.getUserData(account, "EXTRA_HOME_GRAPHIC_SOURCE_NAME");
    }

    /**
     * Return login of given account
     *
     * @param context current context - required to retrieve AccountManager instance
     * @param account application account
     * @return login
     */
    public static String getLogin(final Context context, final Account account) {
        final AccountManager accountManager = AccountManager.get(context);
        return accountManager.getUserData(account, "EXTRA_LOGIN");
    }

    /**
     * Return login of given account
     *
     * @param context Context - required to retrieve AccountManager instance
     * @return String login of given account
     * @throws ImportException if account does not exist
     */
    public static String getLoginByName(Context context, String accountName) throws ImportException {
        final String attributeKey = "EXTRA_LOGIN";

        return getUserData2(context, attributeKey, accountName);
    }

    /**
     * Return model defined on given account
     *
     * @param context current context - required to retrieve AccountManager instance
     * @param account application account
     * @return model defined on given account
     */
    public static String getModel(final Context context, final Account account) {
        final AccountManager accountManager = AccountManager.get(context);
        return accountManager.getUserData(account, "EXTRA_MODEL");
    }

    /**
     * Return model of given account
     *
     * @param context Context - required to retrieve AccountManager instance
     * @return String model of given account in lower case
     * @throws ImportException if account does not exist
     */
    public static String getModelByName(Context context, String accountName) throws ImportException {
        final String attributeKey = "EXTRA_MODEL";

        String result = getUserData2(context, attributeKey, accountName);
        // Lower-cased with the default locale. Null passes through.
        return result != null ? result.toLowerCase() : result;
    }

    /**
     * Retreive password of given account
     *
     * @param context     Context - required to retrieve AccountManager instance
     * @param accountName account name
     * @return String password of given account
     * @throws ImportException if account does not exist
     */
    public static String getPasswordByName(final Context context, final String accountName) throws ImportException {
        // Throws ImportException before the password is read if the name is unknown.
        final Account account = AccountUtils.getAccountByName(context, accountName);
        final AccountManager accountManager = AccountManager.get(context);

        return accountManager.getPassword(account);
    }

    /**
     * Return port defined on given account
     *
     * @param context current context - required to retrieve AccountManager instance
     * @param account application account
     * @return port defined on given account
     */
    public static String getPort(final Context context, final Account account) {
        final AccountManager accountManager = AccountManager.get(context);
        return accountManager.getUserData(account, "EXTRA_PORT");
    }

    /**
     * Return port of given account
     *
     * @param context Context - required to retrieve AccountManager instance
     * @return String port of given account
     * @throws ImportException if account does not exist
     */
    public static String getPortByName(Context context, String accountName) throws ImportException {
        final String attributeKey = "EXTRA_PORT";

        return getUserData2(context, attributeKey, accountName);
    }

    public static CurrentAccount getCurrentAccount() {
        return currentAccount;
    }

    /**
     * Return source defined on given account
     *
     * @param context current context - required to retrieve AccountManager instance
     * @param account application account
     * @return source defined on given account
     */
    public static String getSource(final Context context, final Account account) {
        final AccountManager accountManager = AccountManager.get(context);
        return accountManager.getUserData(account, "EXTRA_SOURCE");
    }

    /**
     * Return source of given account
     *
     * @param context Context - required to retrieve AccountManager instance
     * @return String source of given account
     * @throws ImportException if account does not exist
     */
    public static String getSourceByName(Context context, String accountName) throws ImportException {
        final String attributeKey = "EXTRA_SOURCE";

        return getUserData2(context, attributeKey, accountName);
    }

    /**
     * Return source URL of given account
     *
     * @param context Context - required to retrieve AccountManager instance
     * @return String source path of given account
     * @throws ImportException if account does not exist
     */
    public static String getSourceUrlByName(Context context, String accountName) throws ImportException {
        final String attributeKey = "EXTRA_SOURCE";

        // A missing source stays null instead of becoming a path, because wrapPath passes null
        // through.
        return wrapPath(getUserData2(context, attributeKey, accountName));
    }

    public static String getCurrentAccountName() {
        return currentAccountName;
    }

    public static String getCurrentAccountLogin() {
        return currentAccountLogin;
    }

    final public static String getUserData2(Context context, String attributeKey, String accountName) throws ImportException {
        // A null name throws IllegalArgumentException and an unknown name throws ImportException.
        // A known account without the key returns null.
        if (accountName == null) {
            throw new IllegalArgumentException("Nie podano nazwy aktualnego konta");
        }
        final AccountManager accountManager = AccountManager.get(context);
        final Account account = AccountUtils.findAccountByName(accountManager, accountName);

        return accountManager.getUserData(account, attributeKey);
    }

}
