/*
 * Runs account-settings reads and writes against the settings content provider away from the main
 * thread and returns results through small callback interfaces. Each callback-taking instance
 * method builds an Observable from a static helper, subscribes it on the io scheduler, observes it
 * on the Android main thread and adds it to disposables. selectAccount runs its write without a
 * main-thread hop. The fetch* helpers wrap a provider call in Observable.just inside
 * Observable.defer, so the query runs at subscription time on the io thread. The write helpers use
 * Observable.create and signal only completion. refresh() ends the instance by disposing
 * disposables and releasing the provider clients.
 */
package accountsettings;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.eds.provider.ProviderClients;
import app.eds.provider.SettingsContentProvider;
import app.model.AccountConfigDto;
import app.model.AccountServerCredentialDto;
import app.model.ServerDto;
import app.report.AppUtils;
import app.callback.CallbackAdapter;
import app.presenter2.ClientView;
import app.server.ServerRepositoryImpl;

import contracts.FleetDataView;
import events.pager.EventsPagerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import pl.com.tt.android.edsclient.EdsClientApplication;

public class AccountRepositoryImpl implements AccountRepository, FleetDataView, ClientView, EventsPagerView {
    /**
     * Every chain except the one in selectAccount is passed to disposables.add. refresh() is the
     * only other place that touches disposables.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Settings provider taken from dbHelper. It is passed into the static helpers as a parameter
     * for every settings query and write.
     */
    public final SettingsContentProvider dao;
    /**
     * refresh() calls releaseClients on this after the chains are disposed.
     */
    public final ProviderClients dbHelper;
    /**
     * Only refresh() uses it, passing the refresh call on.
     */
    public final ServerRepositoryImpl serverStore;
    public final Context context;

    /**
     * Each instance builds its own ProviderClients and ServerRepositoryImpl from the context, so
     * each instance's refresh() releases only what that instance created.
     */
    public AccountRepositoryImpl(Context context) {
        this.context = context;
        dbHelper = new ProviderClients(context);
        dao = dbHelper.getSettingsProvider();
        serverStore = new ServerRepositoryImpl(context);
    }

    /**
     * Not part of any interface; it emits what getSetting returns for the id. If the provider
     * returns null, Observable.just throws inside defer, the error is only logged and
     * accountCallback is never called.
     */
    public void loadAccount(long accountIdLong, AccountCallback accountCallback) {
        disposables.add(fetchAccount(dao, accountIdLong)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(accountCallback::accept, e -> Timber.e(e)));
    }

    /**
     * Writes through setEnabled. The chain emits no item, so onEnabledSet never runs. A provider
     * exception reaches handleCheckboxStateError as onError, because Observable.create catches it.
     */
    @Override
    public void setMobileEnabled(long id, boolean newValue) {
        disposables.add(setAccountEnabledTask(dao, id, newValue)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AccountRepositoryImpl::onEnabledSet, AccountRepositoryImpl::handleCheckboxStateError));
    }

    /**
     * Saves the checked servers for the account via setKeysFor. Errors are logged and passed to
     * error, and finish runs only on completion. Exactly one of the two callbacks fires, unless
     * the chain is disposed first.
     */
    @Override
    public void loadDataset(AccountConfigDto account, Set<ServerDto> checked, FinishCallback finish, ErrorCallback error) {
        disposables.add(saveAccountServersTask(dao, account, checked)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AccountRepositoryImpl::onServersSaved, e -> handleServerConfError(error, e), finish::run));
    }

    /**
     * Same shape as setMobileEnabled, but it writes through setFlag and logs through
     * handleCheckboxStateSaveError.
     */
    @Override
    public void setWifiEnabled(long id, boolean newValue) {
        disposables.add(setAccountFlagTask(dao, id, newValue)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AccountRepositoryImpl::onSelectedSet, AccountRepositoryImpl::handleCheckboxStateSaveError));
    }


    @Override
    public void loadByName(String name, AccountNameCallback accountNameCallback) {
        disposables.add(fetchAccountName(dao, name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(accountNameCallback::accept, e -> Timber.e(e)));
    }

    @Override
    public void fetchServers(ServersCallback serversCallback) {
        disposables.add(fetchServers(dao)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(serversCallback::accept, e -> Timber.e(e)));
    }

    @Override
    public void loadDetails(AccountConfigDto account, AccountKeyCallback accountIdCallback, ErrorCallback error) {
        disposables.add(fetchAccountKey(dao, account)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(accountIdCallback::accept, e -> handleSaveConfError(error, e)));
    }

    @Override
    public void loadSummary(AccountConfigDto accountId, ServerCallback serverCallback) {
        disposables.add(fetchServer(dao, accountId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(serverCallback::accept, e -> Timber.e(e)));
    }

    /**
     * The write runs on the io thread and nothing observes its result. Callers get no completion
     * signal and cannot order later work after it.
     */
    @Override
    public void selectAccount(long accountId) {
        // This chain is not passed to disposables.add, so refresh() does not touch it.
        Observable.fromCallable(() -> saveSelectedAccountId(accountId))
                .subscribeOn(Schedulers.io())
                .subscribe(new CallbackAdapter<>());
    }

    @Override
    public void refreshServerCount(AccountConfigDto account, RefreshCallback refreshCallback) {
        disposables.add(fetchServerCount(dao, account)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> onRefreshed(refreshCallback, integer), e -> Timber.e(e)));
    }

    @Override
    public void refresh() {
        // Chains are cancelled before the provider clients below are released.
        if (!disposables.isDisposed()) disposables.dispose();
        serverStore.refresh();
        dbHelper.releaseClients();
    }

    @Override
    public void loadRange(long accountId, long lastModified, AccountIdCallback accountIdCallback) {
        disposables.add(fetchCountRange(dao, accountId, lastModified)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(accountIdCallback::accept, e -> Timber.e(e)));
    }


    @Override
    public void loadAccounts(AccountsCallback accountsCallback) {
        disposables.add(fetchAccounts(dao)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(accountsCallback::accept, e -> Timber.e(e)));
    }

    @Override
    public void removeAccount(AccountConfigDto accountKey, RemoveCallback removeCallback) {
        disposables.add(removeAccount(dao, context, accountKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AccountRepositoryImpl::onAccountRemoved, AccountRepositoryImpl::handleRemoveError, removeCallback::run));
    }

    @Override
    public void loadExtras(AccountConfigDto accountKey, ServerEntriesCallback serverEntriesCallback) {
        disposables.add(fetchServerEntries(dao, accountKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(serverEntriesCallback::accept, e -> Timber.e(e)));
    }

    @Override
    public void loadMembers(AccountConfigDto account, Set<ServerDto> checkedServers, SaveCallback saveCallback) {
        disposables.add(saveAccountSettings(dao, account, checkedServers)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AccountRepositoryImpl::onEditSaved, AccountRepositoryImpl::handleEditError, saveCallback::run));
    }

    @Override
    public void loadSince(long accountId, AccountIdCallback accountIdCallback) {
        disposables.add(fetchCountById(dao, accountId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(accountIdCallback::accept, e -> Timber.e(e)));
    }

    @Override
    public void setListener(AccountIdCallback accountIdCallback) {
        disposables.add(fetchAccountTotal(dao)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(accountIdCallback::accept, e -> Timber.e(e)));
    }

    public interface ServersCallback {
        void accept(List<AccountServerCredentialDto> item);
    }

    public interface ServerEntriesCallback {
        void accept(List<AccountServerCredentialDto.ServerCredentialDto> item);
    }

    public interface ServerCallback {
        void accept(AccountServerCredentialDto item);
    }

    public interface AccountCallback {
        void accept(AccountConfigDto item);
    }

    public interface AccountIdCallback {
        void accept(long value);
    }

    public interface AccountNameCallback {
        void accept(String value);
    }

    public interface AccountKeyCallback {
        void accept(long value);
    }

    public interface AccountsCallback {
        void accept(List<AccountConfigDto> accounts);
    }

    public interface ErrorCallback {
        void accept(Throwable throwable);
    }

    /**
     * RefreshCallback, RemoveCallback, SaveCallback and FinishCallback are no-argument signals
     * that the methods here run only after success.
     */
    public interface RefreshCallback {
        void run();
    }

    public interface RemoveCallback {
        void run();
    }

    public interface SaveCallback {
        void run();
    }

    public interface FinishCallback {
        void run();
    }

    /**
     * Calls the provider as soon as it is invoked. Only the defer in fetchAccounts moves this call
     * onto the subscribing io thread, and the same holds for the other get* helpers.
     */
    public static ObservableSource getAllAccounts(SettingsContentProvider settingsProvider) {
        return Observable.just(settingsProvider.getAllSettings());
    }


    /**
     * integer is the server count and is ignored; reaching this method is the signal.
     */
    public static void onRefreshed(RefreshCallback refreshCallback, Integer integer) {
        refreshCallback.run();
    }


    /**
     * Called by fromCallable on the io thread. It returns the preferences because fromCallable
     * needs a non-null value, and a null return would be signalled as an error.
     */
    private SharedPreferences saveSelectedAccountId(long accountId) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        // Also records the id in EdsClientApplication. AccountsPresenter.confirmRemove reads it
        // through getStartTime to detect the selected account.
        EdsClientApplication.setStartTime(accountId);
        // add selected to shared prefs
        editor.putLong("sp_selected_account_id", accountId);
        // apply() updates the in-memory preferences at once and writes to disk asynchronously, so
        // a read right afterwards already sees the new id.
        editor.apply();
        return sp;
    }


    public static ObservableSource getAccountValue(SettingsContentProvider settingsProvider, String accName) {
        return Observable.just(AppUtils.nextUniqueName(settingsProvider.getNames(), accName));
    }


    public static void handleCheckboxStateError(Throwable e) {
        // Timber.tag applies only to the next log call. The message line below is tagged, and the
        // Timber.e(e) stack trace that follows is not.
        Timber.tag("AccountRepository");
        Timber.e("Error while saving checkbox state: %s", e.getMessage());
        Timber.e(e);
    }

    /**
     * Same body as handleCheckboxStateError; setWifiEnabled uses this one.
     */
    public static void handleCheckboxStateSaveError(Throwable e) {
        Timber.tag("AccountRepository");
        Timber.e("Error while saving checkbox state: %s", e.getMessage());
        Timber.e(e);
    }

    /**
     * Makes one getSettingDetails query per account after getAllSettings, so n accounts cost n + 1
     * provider calls; for example, three accounts give four.
     */
    public static ObservableSource getAccountsWithDetails(SettingsContentProvider settingsProvider) {
        List<AccountConfigDto> accounts = settingsProvider.getAllSettings();
        List<AccountServerCredentialDto> adapters = new ArrayList<>();
        for (AccountConfigDto accountConfigKey : accounts) {
            adapters.add(settingsProvider.getSettingDetails(accountConfigKey));
        }
        return Observable.just(adapters);
    }


    /**
     * updateKeys runs only when subscribed, and again on each subscription.
     */
    public static Observable<Void> saveAccountSettings(SettingsContentProvider settingsProvider, AccountConfigDto account, Set<ServerDto> serversFull) {
        return Observable.create(emitter -> saveEditedServers(settingsProvider, account, serversFull, emitter));
    }


    /**
     * Never invoked: these Observable<Void> chains call only onComplete, never onNext.
     */
    public static void onEditSaved(Void item) {

    }

    public static void handleEditError(Throwable e) {
        Timber.tag("AccountRepository");
        Timber.e("Error while editing account-server conf: %s", e.getMessage());
        Timber.e(e);
    }

    public static void saveEditedServers(SettingsContentProvider settingsProvider, AccountConfigDto selected, Set<ServerDto> serversFull, ObservableEmitter emitter) {
        settingsProvider.updateKeys(selected, serversFull);
        // Reached only if updateKeys returns normally. A thrown exception is caught by
        // Observable.create and delivered as onError.
        emitter.onComplete();
    }

    /**
     * Same pattern as saveEditedServers, but it calls setKeysFor; saveAccountServersTask and
     * loadDataset use it.
     */
    public static void saveAccountServers(SettingsContentProvider settingsProvider, AccountConfigDto accountId1, Set<ServerDto> serversFull, ObservableEmitter emitter) {
        settingsProvider.setKeysFor(accountId1, serversFull);
        emitter.onComplete();
    }

    public static void onServersSaved(Void item) {

    }

    /**
     * Logs first, then forwards e to the caller's ErrorCallback on the main thread.
     */
    public static void handleServerConfError(ErrorCallback error, Throwable e) {
        Timber.tag("AccountRepository");
        Timber.e("Error while saving account-server conf: %s", e.getMessage());
        Timber.e(e);
        error.accept(e);
    }

    public static ObservableSource getAccountDetails(SettingsContentProvider settingsProvider, AccountConfigDto accountId) {
        return Observable.just(settingsProvider.getSettingDetails(accountId));
    }

    public static ObservableSource getServerEntries(SettingsContentProvider settingsProvider, AccountConfigDto accountId) {
        return Observable.just(settingsProvider.getDetailList(accountId));
    }

    /**
     * refreshServerCount uses this value only to decide whether refreshCallback runs, through
     * onRefreshed.
     */
    public static ObservableSource countServers(SettingsContentProvider settingsProvider, AccountConfigDto account) {
        return Observable.just(settingsProvider.countSettings(account));
    }

    /**
     * Unlike handleServerConfError, it notifies the caller before logging. If error.accept throws,
     * the log lines are skipped.
     */
    public static void handleSaveConfError(ErrorCallback error, Throwable e) {
        error.accept(e);
        Timber.tag("AccountRepository");
        Timber.e("Error while saving accountConf: %s", e.getMessage());
        Timber.e(e);
    }

    public static ObservableSource getAccountById(SettingsContentProvider settingsProvider, long accountId) {
        return Observable.just(settingsProvider.getSetting(accountId));
    }

    /**
     * Wraps getLatestId; setListener reaches it through fetchAccountTotal.
     */
    public static ObservableSource getAccountCount(SettingsContentProvider settingsProvider) {
        return Observable.just(settingsProvider.getLatestId());
    }


    /**
     * Passes start and end to insertPair. loadRange supplies accountId and lastModified as these
     * two values.
     */
    public static ObservableSource getCountBetween(SettingsContentProvider settingsProvider, long start, long end) {
        return Observable.just(settingsProvider.insertPair(start, end));
    }

    /**
     * Wraps getValue(accountId); loadSince uses it.
     */
    public static ObservableSource getCountForAccount(SettingsContentProvider settingsProvider, long accountId) {
        return Observable.just(settingsProvider.getValue(accountId));
    }

    // set enabled


    public static void setAccountEnabled(SettingsContentProvider settingsProvider, long id, boolean newValue, ObservableEmitter emitter) {
        // Static counterpart of the instance setMobileEnabled; setAccountEnabledTask runs this
        // emitter-taking variant.
        settingsProvider.setEnabled(id, newValue);
        emitter.onComplete();
    }

    public static void onEnabledSet(Void item) {

    }

    /**
     * Counterpart of setAccountEnabled for setFlag; setWifiEnabled uses it through
     * setAccountFlagTask.
     */
    public static void setAccountFlag(SettingsContentProvider settingsProvider, long accountId, boolean newValue, ObservableEmitter emitter) {
        settingsProvider.setFlag(accountId, newValue);
        emitter.onComplete();
    }

    public static void onSelectedSet(Void item) {

    }

    /**
     * Shares its name with the instance removeAccount but takes the provider and context
     * explicitly; the instance method calls this overload.
     */
    public static Observable<Void> removeAccount(SettingsContentProvider dao1, Context context, AccountConfigDto accountKey) {
        return Observable.create(emitter -> removeAccountAndSettings(context, accountKey, dao1, emitter));
    }

    /**
     * Uses its own ProviderClients because a static method cannot reach dbHelper. Trends data for
     * the account is deleted first, then the settings provider is called with the same id. The
     * local clients are released before emitter.onComplete() is called.
     */
    public static void removeAccountAndSettings(Context context, AccountConfigDto accountKey, SettingsContentProvider dao1, ObservableEmitter emitter) {
        ProviderClients databaseHelper = new ProviderClients(context);
        databaseHelper.getTrendsProvider().clearSeries(accountKey.getId());
        dao1.getVersion(accountKey.getId());
        databaseHelper.releaseClients();
        emitter.onComplete();
    }

    public static void handleRemoveError(Throwable e) {
        Timber.tag("AccountRepository");
        Timber.e("Error while removing account: %s", e.getMessage());
        Timber.e(e);
    }

    /**
     * Never invoked: the remove chain only completes.
     */
    public static void onAccountRemoved(Void item) {

    }

    /**
     * defer postpones getAccountById until subscription. The provider call then runs on the io
     * scheduler the caller sets, not on the thread that builds the chain.
     */
    public static Observable<AccountConfigDto> fetchAccount(SettingsContentProvider dao, long accountIdLong) {
        return Observable.defer(() -> getAccountById(dao, accountIdLong));
    }

    /**
     * Each subscription calls insertSetting again; loadDetails subscribes once per call.
     */
    public static Observable<Long> fetchAccountKey(SettingsContentProvider dao, AccountConfigDto account) {
        return Observable.defer(() -> getAccountIdFor(dao, account));
    }

    public static Observable<List<AccountConfigDto>> fetchAccounts(SettingsContentProvider dao) {
        return Observable.defer(() -> getAllAccounts(dao));
    }

    public static Observable<String> fetchAccountName(SettingsContentProvider dao, String accName) {
        return Observable.defer(() -> getAccountValue(dao, accName));
    }

    /**
     * Static overload that the instance fetchServers(ServersCallback) calls; the two differ only
     * in their parameters.
     */
    public static Observable<List<AccountServerCredentialDto>> fetchServers(SettingsContentProvider dao) {
        return Observable.defer(() -> getAccountsWithDetails(dao));
    }

    public static Observable<AccountServerCredentialDto> fetchServer(SettingsContentProvider dao, AccountConfigDto accountId) {
        return Observable.defer(() -> getAccountDetails(dao, accountId));
    }

    public static Observable<List<AccountServerCredentialDto.ServerCredentialDto>> fetchServerEntries(SettingsContentProvider dao, AccountConfigDto accountKey) {
        return Observable.defer(() -> getServerEntries(dao, accountKey));
    }

    public static Observable<Integer> fetchServerCount(SettingsContentProvider dao, AccountConfigDto account) {
        return Observable.defer(() -> countServers(dao, account));
    }

    public static Observable<Long> fetchAccountTotal(SettingsContentProvider dao) {
        return Observable.defer(() -> getAccountCount(dao));
    }

    public static Observable<Long> fetchCountRange(SettingsContentProvider dao, long accountId, long lastModified) {
        return Observable.defer(() -> getCountBetween(dao, accountId, lastModified));
    }

    public static Observable<Long> fetchCountById(SettingsContentProvider dao, long accountId) {
        return Observable.defer(() -> getCountForAccount(dao, accountId));
    }

    /**
     * Each *Task builder calls emitter.onComplete() only after the provider write returns, so a write that
     * throws never reaches it.
     */
    public static Observable<Void> setAccountEnabledTask(SettingsContentProvider dao, long id, boolean newValue) {
        return Observable.create(emitter -> setAccountEnabled(dao, id, newValue, emitter));
    }

    /**
     * The create lambda runs on each subscribe, so subscribing again repeats the write.
     */
    public static Observable<Void> setAccountFlagTask(SettingsContentProvider dao, long accountId, boolean newValue) {
        return Observable.create(emitter -> setAccountFlag(dao, accountId, newValue, emitter));
    }

    public static Observable<Void> saveAccountServersTask(SettingsContentProvider dao, AccountConfigDto account, Set<ServerDto> checked) {
        return Observable.create(emitter -> saveAccountServers(dao, account, checked, emitter));
    }


    /**
     * Emits the return value of insertSetting(account); loadDetails delivers it through
     * AccountKeyCallback.
     */
    public static ObservableSource getAccountIdFor(SettingsContentProvider settingsProvider, AccountConfigDto account) {
        return Observable.just(settingsProvider.insertSetting(account));
    }
}
