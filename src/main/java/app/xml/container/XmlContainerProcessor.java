/*
 * Loads the stored account, server and credential records from the settings provider, lets a
 * schema-specific subclass apply an xml container to them, and reports the outcome through a
 * Callback. execute runs reload and then performSync on an io thread; a true result blocks in
 * awaitRetry, a false one triggers cancel, and the Boolean then reaches onComplete on the main
 * thread. The helper methods share the in-memory itemList, itemSet and itemStates, which the name
 * lookups and uniqueness checks read, so those checks reflect the database only after reload.
 * release disposes pending work, frees the provider clients and then calls the subclass hook
 * onRelease.
 */
package app.xml.container;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.account.AccountUtils;
import app.core.AppConfig;
import dashboard.widgets.CustomToast;
import app.eds.provider.ProviderClients;
import app.eds.provider.SettingsContentProvider;
import app.exceptions.ImportException;
import app.config2.DeviceProfile;
import app.config2.ServerEntry;
import app.model.AccountConfigDto;
import app.model.AccountServerCredentialDto;
import app.model.CredentialDto;
import app.model.ServerDto;
import app.prefs.PreferenceStore;
import app.report.AppUtils;
import app.scheduling.DefaultSchedulerProvider;
import xmlbase.XmlElement;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Responsible for processing data contained in xml containers, regardless of xml schema version.
 */
public abstract class XmlContainerProcessor {

    /**
     * Receives the outcome of execute: onComplete gets the boolean from performSync on the main
     * thread; onError gets any exception from reload, performSync or awaitRetry; cancel is called
     * on the io thread before onComplete(false) when performSync returns false.
     */
    public interface Callback {
        void onComplete(boolean newAccountCreated);
        void onError(Throwable throwable);
        void cancel();
    }

    /**
     * XML wrapper.
     */
    public XmlElement xmlTags;
    /**
     * Weak reference to the caller activity.
     */
    public WeakReference<FragmentActivity> activityRef;
    /**
     * Gives access to the settings provider.
     */
    public final ProviderClients sessionHelper;
    /**
     * Provides methods allowing access to supported database content.
     */
    public final SettingsContentProvider storage;

    /**
     * Holds the subscription made by execute so that release can dispose it and stop a late result
     * from reaching the callback.
     */
    public CompositeDisposable resultCache;
    /**
     * List of the configured accounts.
     */
    public List<AccountConfigDto> itemList = new ArrayList<>();
    /**
     * Set of the configured server entries.
     */
    public Set<ServerDto> itemSet = new HashSet<>();
    /**
     * Stored details of each configured account.
     */
    public Set<AccountServerCredentialDto> itemStates = new HashSet<>();

    /**
     * Preference store handed in by the caller and exposed through getSettings; the base class
     * itself only stores it.
     */
    public PreferenceStore settings;


    /**
     * settings is assigned before the null check, but a null xmlTags still aborts construction
     * with IllegalArgumentException. The activity is held only weakly, so getActivity can later
     * return null once the activity is gone.
     */
    public XmlContainerProcessor(XmlElement xmlTags,
                                 FragmentActivity uiContext,
                                 PreferenceStore settings) {
        this.settings = settings;
        if (xmlTags == null) {
            throw new IllegalArgumentException("xmlTagsContainer cannot be null in XmlContainerProcessorBase");
        }
        this.resultCache = new CompositeDisposable();
        this.xmlTags = xmlTags;
        this.activityRef = new WeakReference<>(uiContext);
        this.sessionHelper = new ProviderClients(uiContext);
        storage = sessionHelper.getSettingsProvider();
    }

    /**
     * The Boolean is unboxed here, so the value emitted by performSync decides the branch: true
     * blocks this io thread in awaitRetry until the subclass lets it continue, and false calls
     * cancel; an InterruptedException from awaitRetry ends the stream through onError.
     */
    private void finishOrCancel(Callback callback, Boolean success) throws InterruptedException {
        if (success) {
            awaitRetry();
        } else if (callback != null){
            callback.cancel();
        }
    }

    private void addResult(Disposable disposable) {
        resultCache.add(disposable);
    }

    /**
     * Processes the configuration; implemented by subclasses for their version of the file schema.
     * @return result passed on to the callback
     */
    public abstract boolean performSync();

    public abstract void onRelease();

    public abstract void awaitRetry() throws InterruptedException;

    /**
     * A null success is treated as true, so the callback always receives a definite boolean.
     */
    public static void notifyResult(Callback callback, Boolean success) {
        if (callback != null) {
            callback.onComplete(success == null ? true : success);
        }
    }

    public static void notifyError(Callback callback, Throwable throwable) {
        if (callback != null) {
            callback.onError(throwable);
        }
    }

    /**
     * Displays an error toast for the given device profile.
     * @param data - data whose name is shown in the message
     */
    @SuppressLint("StringFormatInvalid")
    public static void showAccountError(Activity activity, DeviceProfile data) {
        // The message is a string resource formatted with the profile name; Toast calls need the
        // UI thread, which is why showErrorOnUi posts this through runOnUiThread.
        String message = String.format(activity.getString(2131820622),
                data.getName());
        CustomToast.makeCustomToast(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Executes configuration processing task in background.
     */
    private void executeInBackground(ObservableEmitter emitter) {
        // reload runs first so performSync and the name checks it makes see the current database
        // rows; any exception, including one from reload, is passed to onError instead of escaping
        // the io thread.
        try {
            reload();
            emitter.onNext(performSync());
            emitter.onComplete();
        } catch (Exception e) {
            emitter.onError(e);
        }
    }


    /**
     * Makes sure that account name is unique.
     * @param item account to check name of
     */
    public void uniquifyName(AccountConfigDto item) {
        // Names are compared ignoring case, so "Office" clashes with a stored "office". The loop
        // asks AppUtils.nextUniqueName for new candidates until no stored account matches, and the
        // name is written back only when it differs by more than case.
        String name = item.getName();
        List<String> stringList = new ArrayList<>();
        for (AccountConfigDto config : itemList) {
            stringList.add(config.getName());
        }
        while (findItemByName(name) != null) {
            name = AppUtils.nextUniqueName(stringList, name);
        }
        if (!item.getName().equalsIgnoreCase(name)) {
            item.setName(name);
        }
    }

    /**
     * Same as uniquifyName but for an incoming profile: names in newAccounts are added to the list
     * given to nextUniqueName, so generated names also avoid accounts being created in the same
     * import; the loop condition itself checks only the stored itemList.
     */
    public void renameProfile(DeviceProfile data, List<String> newAccounts) {
        String uniqueName = data.getName();
        List<String> stringList = new ArrayList<>();
        for (AccountConfigDto config : itemList) {
            stringList.add(config.getName());
        }
        stringList.addAll(newAccounts);
        while (findItemByName(uniqueName) != null) {
            uniqueName = AppUtils.nextUniqueName(stringList, uniqueName);
        }
        if (!data.getName().equalsIgnoreCase(uniqueName)) {
            data.setName(uniqueName);
        }
    }

    /**
     * Makes sure that server entry name is unique.
     * @param entry server entry to check name of
     */
    public void uniquifyEntry(ServerDto entry) {
        // Server counterpart of uniquifyName, checking case-insensitively against the server names
        // in itemSet and rewriting the entry name only when the result differs by more than case.
        String name = entry.getServerName();
        List<String> stringList = new ArrayList<>();
        for (ServerDto config : itemSet) {
            stringList.add(config.getServerName());
        }
        while (findServerByName(name) != null) {
            name = AppUtils.nextUniqueName(stringList, name);
        }
        if (!entry.getServerName().equalsIgnoreCase(name)) {
            entry.setServerName(name);
        }
    }

    /**
     * Renames an incoming server entry; newEntries widens the list that nextUniqueName receives,
     * while the loop still stops once no stored server in itemSet has the name.
     */
    public void renameServerEntry(ServerEntry data, List<String> newEntries) {
        String uniqueName = data.getName();
        List<String> stringList = new ArrayList<>();
        for (ServerDto config : itemSet) {
            stringList.add(config.getServerName());
        }
        stringList.addAll(newEntries);
        while (findServerByName(uniqueName) != null) {
            uniqueName = AppUtils.nextUniqueName(stringList, uniqueName);
        }
        if (!data.getName().equalsIgnoreCase(uniqueName)) {
            data.setName(uniqueName);
        }
    }

    /**
     * Copies the xml server fields into a new ServerDto and always marks it as a default server.
     */
    public ServerDto toServerDto(ServerEntry data) {
        ServerDto entry = new ServerDto();
        entry.setServerName(data.getName());
        entry.setAddress(data.getUrl());
        entry.setPort(data.getPort());
        entry.setUseHttps(data.isUseHttps());
        entry.setPriority(data.getPriority());
        entry.setHomeGraphicFileName(data.getGfxHomeGraphic());
        entry.setHomeGraphicSourceName(data.getGfxHomeSource());
        entry.setDefaultServer(true);
        return entry;
    }

    /**
     * New items start with allServers and remember switched off and newAccount on; genericMode is
     * on exactly when the profile model is blank.
     */
    public AccountConfigDto buildItem(DeviceProfile data) {
        AccountConfigDto item = new AccountConfigDto();
        item.setName(data.getName());
        item.setAllServers(false);
        item.setRemember(false);
        item.setModel(data.getModel());
        item.setNewAccount(true);
        item.setSource(data.getSource());
        item.setGenericMode(AppUtils.isBlank(data.getModel()));
        item.setGfxRefreshPeriod(data.getRefreshInterval());
        return item;
    }

    /**
     * Refills stored lists of containers with values from the database.
     */
    public void reload() {
        // Clearing first keeps repeated calls from piling up stale rows; itemStates is then built
        // with one detail lookup per loaded account, and as sets both itemSet and itemStates drop
        // records that compare equal.
        itemList.clear();
        itemSet.clear();
        itemStates.clear();
        itemList.addAll(storage.getAllSettings());
        itemSet.addAll(storage.getKeyList());
        for (AccountConfigDto item : itemList) {
            itemStates.add(storage.getSettingDetails(item));
        }
    }

    public AccountConfigDto findItemByName(String name) {
        for (AccountConfigDto item: itemList){
            // First match in list order wins, ignoring case; null means no stored account has the
            // name.
            if (item.getName().equalsIgnoreCase(name)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the live list rather than a copy, so callers see the next reload and changes they
     * make alter the processor's own state.
     */
    public List<AccountConfigDto> getAccounts() {
        return itemList;
    }

    public FragmentActivity getActivity() {
        return activityRef.get();
    }

    public PreferenceStore getSettings() {
        return settings;
    }

    /**
     * Live set of the per-account details filled by reload.
     */
    public Set<AccountServerCredentialDto> getAccountServerCredentials() {
        return itemStates;
    }

    /**
     * Case-insensitive lookup over itemSet; with duplicate names the match found depends on
     * HashSet iteration order.
     */
    public ServerDto findServerByName(String name) {
        for (ServerDto item: itemSet){
            if (item.getServerName().equalsIgnoreCase(name)) {
                return item;
            }
        }
        return null;
    }

    public Set<ServerDto> getServers() {
        return itemSet;
    }

    /**
     * Removes all accounts not present in the configuration, except for the default account.
     */
    public void removeOrphanAccounts(Activity parentActivity,
                                     AccountManagerCallback<Bundle> callback) {
        // Example: device accounts Default, A and B with xml accounts named a and Default: Default
        // is skipped as the default account, A matches a ignoring case and stays, and B has no
        // match and is removed.
        Account[] accounts = AccountUtils.getAccounts(AccountManager.get(parentActivity.getApplicationContext()));
        String defaultAccountName = AppConfig.getAccountDefaultAccountName();
        for (Account account : accounts) {
            // skip the default account
            if (account.name.equalsIgnoreCase(defaultAccountName)) {
                continue;
            }
            boolean fileContains = false;
            for (AccountConfigDto item : itemList) {
                String currentName = item.getName();
                // A config entry carrying the default account name never counts as a match, and
                // the default device account is skipped earlier anyway, so it is never removed
                // here.
                if (currentName.equalsIgnoreCase(defaultAccountName)) {
                    continue;
                }
                if (currentName.equalsIgnoreCase(account.name)) {
                    fileContains = true;
                }
            }
            if (!fileContains) {
                //remove since wasn't specified in the file
                AccountUtils.removeAccount(account, parentActivity, callback, null);
            }
        }
    }

    @SuppressLint("StringFormatInvalid")
    public void showErrorOnUi(DeviceProfile data) {
        // The activity is read once into a local so the null check and the posted lambda use the
        // same instance; if it has been collected the error is silently dropped.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(()->showAccountError(activity, data));
    }

    /**
     * Saves supplemental device parameters in the AccountManager.
     */
    public void replaceProfile(DeviceProfile data) throws ImportException {
        // The account must already exist under the profile name; the AccountManager is obtained
        // from the current activity, so the activity must still be alive. Where a key is written
        // more than once, the last write is the stored value, so EXTRA_PORT ends up as the port
        // number.
        String accountName = data.getName();
        final AccountManager am = AccountManager.get(getActivity());
        final Account acc = AccountUtils.findAccountByName(am, accountName);
        am.setUserData(acc, "EXTRA_LOGIN", data.getLogin());
        am.setUserData(acc, "EXTRA_PORT", data.getLogin());
        am.setUserData(acc, "EXTRA_LOGIN", data.getLogin());
        am.setUserData(acc, "EXTRA_PORT", Integer.toString(data.getPort()));
        am.setUserData(acc, "EXTRA_MODEL", data.getModel());
        am.setUserData(acc, "EXTRA_SOURCE", data.getSource());
        am.setUserData(acc, "EXTRA_ADDRESS", data.getUrl());
        am.setUserData(acc, "EXTRA_GENERIC", String.valueOf(false));
        am.setUserData(acc, "EXTRA_GFX_REFRESH_PERIOD", Integer.toString(data.getRefreshInterval()));
        am.setUserData(acc, "EXTRA_SAVE_PASSWORD", String.valueOf(data.isActive()));
        am.setUserData(acc, "EXTRA_USE_HTTPS", String.valueOf(data.isUseHttps()));
        am.setUserData(acc, "EXTRA_HOME_GRAPHIC_SOURCE_NAME", data.getGfxHomeSource());
        am.setUserData(acc, "EXTRA_HOME_GRAPHIC_FILE_NAME", data.getGfxHomeGraphic());
    }

    public void updateAccount(AccountConfigDto item) {
        storage.removeRule(item);
    }

    public void updateServer(ServerDto entry) {
        storage.deleteKey(entry);
    }

    /**
     * Updates times.
     */
    public void updateTimes(long time, long prefTime, long speedTime) {
        // The three time values are passed straight to a single insertEntry call on the settings
        // provider.
        storage.insertEntry(time, prefTime, speedTime);
    }

    public void storeItemWithEntries(AccountConfigDto config, Set<ServerDto> configHosts) {
        // Links the account to the given server entries in the settings provider in a single call.
        storage.setKeysFor(config, configHosts);
    }

    /**
     * Creates new account with all the required parameters.
     * @return true if the account was added
     */
    public boolean addAccount(DeviceProfile data) {
        // Stores the same user-data keys that replaceProfile writes, with the password set at
        // creation. addAccountExplicitly returns false when the account cannot be added, for
        // example when one with that name and type already exists; the activity must still be
        // alive to obtain the AccountManager.
        final Context context = getActivity();
        final Account account = new Account(data.getName(), "pl.com.tt.android.edsclient.account");
        final AccountManager am = AccountManager.get(context);
        final Bundle userdata = new Bundle();
        userdata.putString("EXTRA_LOGIN", data.getLogin());
        userdata.putString("EXTRA_PORT", Integer.toString(data.getPort()));
        userdata.putString("EXTRA_MODEL", data.getModel());
        userdata.putString("EXTRA_SOURCE", data.getSource());
        userdata.putString("EXTRA_ADDRESS", data.getUrl());
        userdata.putString("EXTRA_GENERIC", String.valueOf(false));
        userdata.putString("EXTRA_GFX_REFRESH_PERIOD", Integer.toString(data.getRefreshInterval()));
        userdata.putString("EXTRA_SAVE_PASSWORD", String.valueOf(data.isActive()));
        userdata.putString("EXTRA_USE_HTTPS", String.valueOf(data.isUseHttps()));
        userdata.putString("EXTRA_HOME_GRAPHIC_SOURCE_NAME", data.getGfxHomeSource());
        userdata.putString("EXTRA_HOME_GRAPHIC_FILE_NAME", data.getGfxHomeGraphic());
        return am.addAccountExplicitly(account, data.getPassword(), userdata);
    }

    /**
     * Updates item entry with fresh database row id.
     * @param item to refresh the key of
     */
    public void refreshItem(AccountConfigDto item) {
        // The id returned by insertSetting is stored on the item, so later calls can refer to its
        // new row.
        item.setId(storage.insertSetting(item));
    }

    /**
     * Updates the entry with its fresh database row id.
     * @param entry to update
     */
    public void refreshEntry(ServerDto entry) {
        // The row id from insertKey is cast to int, which keeps only the low 32 bits of the
        // returned number.
        entry.setId((int) storage.insertKey(entry));
    }

    /**
     * Updates the value with its fresh database row id.
     * @param value - value to be inserted
     */
    public void refreshGroup(CredentialDto value) {
        // Same pattern as refreshEntry: the id returned by insertValue is narrowed to int before
        // being stored on the value.
        value.setId((int) storage.insertValue(value));
    }

    public void deleteItem(AccountConfigDto item) {
        // Passes the item to storage.updateSetting, which is the only storage call this method
        // makes.
        storage.updateSetting(item);
    }

    /**
     * Runs the processing in the background and reports the result to the callback.
     */
    public void execute(Callback callback) {
        // executeInBackground and finishOrCancel run on io, and the callback is notified on the
        // main thread. The disposable goes into resultCache for release().
        DefaultSchedulerProvider schedulers = new DefaultSchedulerProvider();
        // doOnSubscribe records the disposable as soon as subscribe is called, before any work
        // runs, so a release during the background run still cancels delivery to the callback.
        Observable.create((ObservableEmitter<Boolean> emitter) -> executeInBackground(emitter))
                .subscribeOn(schedulers.io())
                .doOnNext((Boolean success)-> finishOrCancel(callback, success))
                .observeOn(schedulers.mainThread())
                .doOnSubscribe(disposable -> addResult(disposable))
                .subscribe((Boolean success)-> notifyResult(callback, success),
                        (Throwable throwable) -> notifyError(callback, throwable));
    }

    public void release() {
        // Provider clients are freed first, then clear disposes the pending subscription from
        // execute, so neither notifyResult nor notifyError runs afterwards; onRelease comes last
        // for subclass cleanup.
        if (sessionHelper != null) {
            sessionHelper.releaseClients();
        }
        if (resultCache != null) {
            resultCache.clear();
        }
        onRelease();
    }

}
