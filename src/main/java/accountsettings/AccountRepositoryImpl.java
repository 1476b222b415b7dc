package accountsettings;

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

/**
 * Built once per presenter attach. The constructor opens ProviderClients and takes dao from it;
 * refresh() releases those clients and refreshes the server store.
 */
public class AccountRepositoryImpl implements AccountRepository, FleetDataView, ClientView, EventsPagerView {
    /**
     * Every chain except the one in selectAccount is passed to disposables.b. refresh() is the
     * only other place that touches disposables.
     */
    public final r0.a disposables = new r0.a();
    public final SettingsContentProvider dao;
    public final ProviderClients dbHelper;
    public final ServerRepositoryImpl serverStore;
    public final Context context;

    public AccountRepositoryImpl(Context context) {
        this.context = context;
        dbHelper = new ProviderClients(context);
        // dao comes from dbHelper, so it depends on the clients that refresh() releases.
        dao = dbHelper.getSettingsProvider();
        serverStore = new ServerRepositoryImpl(context);
    }

    public void loadAccount(long accountIdLong, AccountCallback accountCallback) {
        // Each public operation pairs a static task builder below with a callback. The builders
        // take dao explicitly, so they capture no instance state.
        disposables.b(fetchAccount(dao, accountIdLong)
                .J(e1.a.b())
                .B(q0.a.a())
                .E(accountCallback::accept));
    }

    @Override
    public void setAccountEnabled(long id, boolean newValue) {
        disposables.b(setAccountEnabledTask(dao, id, newValue)
                .J(e1.a.b())
                .B(q0.a.a())
                .F(AccountRepositoryImpl::onEnabledSet, AccountRepositoryImpl::handleCheckboxStateError));
    }

    @Override
    public void saveAccountServers(AccountConfigDto account, Set<ServerDto> checked, FinishCallback finish, ErrorCallback error) {
        // Writes through setKeysFor, while loadMembers uses updateKeys. A failure is logged first,
        // then handed to error.
        disposables.b(saveAccountServersTask(dao, account, checked)
                .J(e1.a.b())
                .B(q0.a.a())
                .G(AccountRepositoryImpl::onServersSaved, e -> handleServerConfError(error, e), finish::run));
    }

    @Override
    public void setAccountFlag(long id, boolean newValue) {
        disposables.b(setAccountFlagTask(dao, id, newValue)
                .J(e1.a.b())
                .B(q0.a.a())
                .F(AccountRepositoryImpl::onSelectedSet, AccountRepositoryImpl::handleCheckboxStateSaveError));
    }


    @Override
    public void loadByName(String name, AccountNameCallback accountNameCallback) {
        disposables.b(fetchAccountName(dao, name)
                .J(e1.a.b())
                .B(q0.a.a())
                .E(accountNameCallback::accept));
    }

    @Override
    public void loadServers(ServersCallback serversCallback) {
        disposables.b(fetchServers(dao)
                .J(e1.a.b())
                .B(q0.a.a())
                .E(serversCallback::accept));
    }

    @Override
    public void loadDetails(AccountConfigDto account, AccountKeyCallback accountIdCallback, ErrorCallback error) {
        // The task behind this is insertSetting, so every call writes the account and reports the
        // returned long. Failures reach error before they are logged.
        disposables.b(fetchAccountKey(dao, account)
                .J(e1.a.b())
                .B(q0.a.a())
                .F(accountIdCallback::accept, e -> handleSaveConfError(error, e)));
    }

    @Override
    public void loadSummary(AccountConfigDto accountId, ServerCallback serverCallback) {
        disposables.b(fetchServer(dao, accountId)
                .J(e1.a.b())
                .B(q0.a.a())
                .E(serverCallback::accept));
    }

    @Override
    public void selectAccount(long accountId) {
        // This chain is not passed to disposables.b, so refresh() does not touch it.
        o0.c_2.v(() -> saveSelectedAccountId(accountId))
                .J(e1.a.b())
                .a(new CallbackAdapter<>());
    }

    @Override
    public void refreshServerCount(AccountConfigDto account, RefreshCallback refreshCallback) {
        // The count is fetched and then discarded by onRefreshed; the caller only learns that the
        // fetch finished.
        disposables.b(fetchServerCount(dao, account)
                .J(e1.a.b())
                .B(q0.a.a())
                .E(integer -> onRefreshed(refreshCallback, integer)));
    }

    @Override
    public void refresh() {
        // Provider clients are released last, after the chains and the server store.
        if (!disposables.d()) disposables.e();
        serverStore.refresh();
        dbHelper.releaseClients();
    }

    @Override
    public void loadRange(long accountId, long lastModified, AccountIdCallback accountIdCallback) {
        // Backed by insertPair(accountId, lastModified), so this call writes rather than only
        // reads.
        disposables.b(fetchCountRange(dao, accountId, lastModified)
                .J(e1.a.b())
                .B(q0.a.a())
                .E(accountIdCallback::accept));
    }


    @Override
    public void loadAccounts(AccountsCallback accountsCallback) {
        disposables.b(fetchAccounts(dao)
                .J(e1.a.b())
                .B(q0.a.a())
                .E(accountsCallback::accept));
    }

    @Override
    public void removeAccount(AccountConfigDto accountKey, RemoveCallback removeCallback) {
        disposables.b(removeAccount(dao, context, accountKey)
                .J(e1.a.b())
                .B(q0.a.a())
                .G(AccountRepositoryImpl::onAccountRemoved, AccountRepositoryImpl::handleRemoveError, removeCallback::run));
    }

    @Override
    public void loadExtras(AccountConfigDto accountKey, ServerEntriesCallback serverEntriesCallback) {
        disposables.b(fetchServerEntries(dao, accountKey)
                .J(e1.a.b())
                .B(q0.a.a())
                .E(serverEntriesCallback::accept));
    }

    @Override
    public void loadMembers(AccountConfigDto account, Set<ServerDto> checkedServers, SaveCallback saveCallback) {
        // This saves: checkedServers are written through updateKeys.
        disposables.b(saveAccountSettings(dao, account, checkedServers)
                .J(e1.a.b())
                .B(q0.a.a())
                .G(AccountRepositoryImpl::onEditSaved, AccountRepositoryImpl::handleEditError, saveCallback::run));
    }

    @Override
    public void loadSince(long accountId, AccountIdCallback accountIdCallback) {
        disposables.b(fetchCountById(dao, accountId)
                .J(e1.a.b())
                .B(q0.a.a())
                .E(accountIdCallback::accept));
    }

    @Override
    public void loadAccountTotal(AccountIdCallback accountIdCallback) {
        // Reports getLatestId(), not a row count.
        disposables.b(fetchAccountTotal(dao)
                .J(e1.a.b())
                .B(q0.a.a())
                .E(accountIdCallback::accept));
    }

    /**
     * Single-method callbacks, so callers can pass lambdas or method references. AccountIdCallback
     * and AccountKeyCallback take a primitive long.
     */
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

    public static o0.f_2 getAllAccounts(SettingsContentProvider settingsProvider) {
        return o0.c_2.z(settingsProvider.getAllSettings());
    }


    /**
     * integer is ignored; only completion is reported.
     */
    public static void onRefreshed(RefreshCallback refreshCallback, Integer integer) {
        refreshCallback.run();
    }


    /**
     * Updates the in-memory selection before the preference. Readers must use the same
     * "sp_selected_account_id" key. apply() writes to memory at once and to disk asynchronously.
     */
    private SharedPreferences saveSelectedAccountId(long accountId) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        EdsClientApplication.setStartTime(accountId);
        // add selected to shared prefs
        editor.putLong("sp_selected_account_id", accountId);
        editor.apply();
        return sp;
    }


    public static o0.f_2 getAccountValue(SettingsContentProvider settingsProvider, String accName) {
        return o0.c_2.z(AppUtils.nextUniqueName(settingsProvider.getNames(), accName));
    }


    public static void handleCheckboxStateError(Throwable e) {
        Timber.tag("AccountRepository");
        Timber.e("Error while saving checkbox state: %s", e.getMessage());
        Timber.e(e);
    }

    public static void handleCheckboxStateSaveError(Throwable e) {
        Timber.tag("AccountRepository");
        Timber.e("Error while saving checkbox state: %s", e.getMessage());
        Timber.e(e);
    }

    public static o0.f_2 getAccountsWithDetails(SettingsContentProvider settingsProvider) {
        // One getSettingDetails call per account, so N accounts cost N+1 provider calls. Output
        // order follows getAllSettings.
        List<AccountConfigDto> accounts = settingsProvider.getAllSettings();
        List<AccountServerCredentialDto> adapters = new ArrayList<>();
        for (AccountConfigDto accountConfigKey : accounts) {
            adapters.add(settingsProvider.getSettingDetails(accountConfigKey));
        }
        return o0.c_2.z(adapters);
    }


    public static o0.c_2<Void> saveAccountSettings(SettingsContentProvider settingsProvider, AccountConfigDto account, Set<ServerDto> serversFull) {
        return o0.c_2.h(emitter -> saveEditedServers(settingsProvider, account, serversFull, emitter));
    }


    public static void onEditSaved(Void item) {

    }

    public static void handleEditError(Throwable e) {
        Timber.tag("AccountRepository");
        Timber.e("Error while editing account-server conf: %s", e.getMessage());
        Timber.e(e);
    }

    public static void saveEditedServers(SettingsContentProvider settingsProvider, AccountConfigDto selected, Set<ServerDto> serversFull, o0.d_2 emitter) {
        settingsProvider.updateKeys(selected, serversFull);
        emitter.c();
    }

    /**
     * The create path writes through setKeysFor; the edit path above uses updateKeys.
     */
    public static void saveAccountServers(SettingsContentProvider settingsProvider, AccountConfigDto accountId1, Set<ServerDto> serversFull, o0.d_2 emitter) {
        settingsProvider.setKeysFor(accountId1, serversFull);
        emitter.c();
    }

    public static void onServersSaved(Void item) {

    }

    /**
     * Logs first, then forwards to the caller's error callback.
     */
    public static void handleServerConfError(ErrorCallback error, Throwable e) {
        Timber.tag("AccountRepository");
        Timber.e("Error while saving account-server conf: %s", e.getMessage());
        Timber.e(e);
        error.accept(e);
    }

    public static o0.f_2 getAccountDetails(SettingsContentProvider settingsProvider, AccountConfigDto accountId) {
        return o0.c_2.z(settingsProvider.getSettingDetails(accountId));
    }

    public static o0.f_2 getServerEntries(SettingsContentProvider settingsProvider, AccountConfigDto accountId) {
        return o0.c_2.z(settingsProvider.getDetailList(accountId));
    }

    public static o0.f_2 countServers(SettingsContentProvider settingsProvider, AccountConfigDto account) {
        return o0.c_2.z(settingsProvider.countSettings(account));
    }

    /**
     * Forwards before logging, so if error.accept throws, nothing is logged.
     */
    public static void handleSaveConfError(ErrorCallback error, Throwable e) {
        error.accept(e);
        Timber.tag("AccountRepository");
        Timber.e("Error while saving accountConf: %s", e.getMessage());
        Timber.e(e);
    }

    public static o0.f_2 getAccountById(SettingsContentProvider settingsProvider, long accountId) {
        return o0.c_2.z(settingsProvider.getSetting(accountId));
    }

    public static o0.f_2 getAccountCount(SettingsContentProvider settingsProvider) {
        return o0.c_2.z(settingsProvider.getLatestId());
    }


    public static o0.f_2 getCountBetween(SettingsContentProvider settingsProvider, long start, long end) {
        return o0.c_2.z(settingsProvider.insertPair(start, end));
    }

    public static o0.f_2 getCountForAccount(SettingsContentProvider settingsProvider, long accountId) {
        return o0.c_2.z(settingsProvider.getValue(accountId));
    }

    // set enabled


    public static void setAccountEnabled(SettingsContentProvider settingsProvider, long id, boolean newValue, o0.d_2 emitter) {
        // Static overload of the instance setAccountEnabled; setAccountEnabledTask runs this
        // emitter-taking variant.
        settingsProvider.setEnabled(id, newValue);
        emitter.c();
    }

    public static void onEnabledSet(Void item) {

    }

    public static void setAccountFlag(SettingsContentProvider settingsProvider, long accountId, boolean newValue, o0.d_2 emitter) {
        settingsProvider.setFlag(accountId, newValue);
        emitter.c();
    }

    public static void onSelectedSet(Void item) {

    }

    public static o0.c_2<Void> removeAccount(SettingsContentProvider dao1, Context context, AccountConfigDto accountKey) {
        return o0.c_2.h(emitter -> removeAccountAndSettings(context, accountKey, dao1, emitter));
    }

    /**
     * Uses its own ProviderClients because a static method cannot reach dbHelper. Trends data for
     * the account is deleted first, then the settings provider is called with the same id. The
     * local clients are released before emitter.c() is called.
     */
    public static void removeAccountAndSettings(Context context, AccountConfigDto accountKey, SettingsContentProvider dao1, o0.d_2 emitter) {
        ProviderClients databaseHelper = new ProviderClients(context);
        databaseHelper.getTrendsProvider().deleteForAccount(accountKey.getId());
        dao1.getVersion(accountKey.getId());
        databaseHelper.releaseClients();
        emitter.c();
    }

    public static void handleRemoveError(Throwable e) {
        Timber.tag("AccountRepository");
        Timber.e("Error while removing account: %s", e.getMessage());
        Timber.e(e);
    }

    public static void onAccountRemoved(Void item) {

    }

    public static o0.c_2<AccountConfigDto> fetchAccount(SettingsContentProvider dao, long accountIdLong) {
        return o0.c_2.i(() -> getAccountById(dao, accountIdLong));
    }

    public static o0.c_2<Long> fetchAccountKey(SettingsContentProvider dao, AccountConfigDto account) {
        return o0.c_2.i(() -> getAccountIdFor(dao, account));
    }

    public static o0.c_2<List<AccountConfigDto>> fetchAccounts(SettingsContentProvider dao) {
        return o0.c_2.i(() -> getAllAccounts(dao));
    }

    public static o0.c_2<String> fetchAccountName(SettingsContentProvider dao, String accName) {
        return o0.c_2.i(() -> getAccountValue(dao, accName));
    }

    public static o0.c_2<List<AccountServerCredentialDto>> fetchServers(SettingsContentProvider dao) {
        return o0.c_2.i(() -> getAccountsWithDetails(dao));
    }

    public static o0.c_2<AccountServerCredentialDto> fetchServer(SettingsContentProvider dao, AccountConfigDto accountId) {
        return o0.c_2.i(() -> getAccountDetails(dao, accountId));
    }

    public static o0.c_2<List<AccountServerCredentialDto.ServerCredentialDto>> fetchServerEntries(SettingsContentProvider dao, AccountConfigDto accountKey) {
        return o0.c_2.i(() -> getServerEntries(dao, accountKey));
    }

    public static o0.c_2<Integer> fetchServerCount(SettingsContentProvider dao, AccountConfigDto account) {
        return o0.c_2.i(() -> countServers(dao, account));
    }

    public static o0.c_2<Long> fetchAccountTotal(SettingsContentProvider dao) {
        return o0.c_2.i(() -> getAccountCount(dao));
    }

    public static o0.c_2<Long> fetchCountRange(SettingsContentProvider dao, long accountId, long lastModified) {
        return o0.c_2.i(() -> getCountBetween(dao, accountId, lastModified));
    }

    public static o0.c_2<Long> fetchCountById(SettingsContentProvider dao, long accountId) {
        return o0.c_2.i(() -> getCountForAccount(dao, accountId));
    }

    /**
     * Each *Task builder calls emitter.c() only after the provider write returns, so a write that
     * throws never reaches it.
     */
    public static o0.c_2<Void> setAccountEnabledTask(SettingsContentProvider dao, long id, boolean newValue) {
        return o0.c_2.h(emitter -> setAccountEnabled(dao, id, newValue, emitter));
    }

    public static o0.c_2<Void> setAccountFlagTask(SettingsContentProvider dao, long accountId, boolean newValue) {
        return o0.c_2.h(emitter -> setAccountFlag(dao, accountId, newValue, emitter));
    }

    public static o0.c_2<Void> saveAccountServersTask(SettingsContentProvider dao, AccountConfigDto account, Set<ServerDto> checked) {
        return o0.c_2.h(emitter -> saveAccountServers(dao, account, checked, emitter));
    }


    public static o0.f_2 getAccountIdFor(SettingsContentProvider settingsProvider, AccountConfigDto account) {
        return o0.c_2.z(settingsProvider.insertSetting(account));
    }
}
