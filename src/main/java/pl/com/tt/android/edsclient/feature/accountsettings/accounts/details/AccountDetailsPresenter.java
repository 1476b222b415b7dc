/*
 * Drives an account details screen in three modes: it fills the view with a default, existing or
 * duplicated account, loads that account's server credentials, and saves changes through an
 * AccountRepositoryImpl built from the host activity in attachView. The flow is callback-driven.
 * Most interactor calls take a method reference that runs when the data arrives and pushes the
 * result to the view. setMode and setAccount must come before updateViewForMode, saveAccount or
 * any load, because those read mode and account. Creating or duplicating takes two interactor
 * calls, loadDetails yielding an id and then loadDataset, while editing is one loadMembers call.
 */
package pl.com.tt.android.edsclient.feature.accountsettings.accounts.details;

import accountsettings.AccountRepositoryImpl;

import app.base.BasePresenter;

import app.core.AppConfig;

import app.model.AccountConfigDto;
import app.model.AccountServerCredentialDto;
import app.model.ServerDto;

import contracts.FleetDataView;
import contracts.FleetListView;

import java.util.List;
import java.util.Set;

public class AccountDetailsPresenter
        extends BasePresenter<FleetListView>
        implements AccountDetailsView<FleetListView> {

    /**
     * CREATE and DUPLICATE both save through createAccount. EDIT saves through updateAccount,
     * reusing the id of the account passed to setAccount.
     */
    public enum AccountViewAction {
        CREATE, DUPLICATE, EDIT
    }

    public AccountDetailsPresenter.AccountViewAction mode;
    public AccountConfigDto account;
    public FleetDataView interactor;
    /**
     * Turns true after the first onItemsLoaded, so later list reloads don't run updateViewForMode
     * again and reset the form.
     */
    public boolean loaded = false;

    /**
     * The blank account shown in CREATE mode: generic mode comes from AppConfig, it is flagged
     * new, and its refresh period is 3.
     */
    public static AccountConfigDto createDefaultAccount() {
        AccountConfigDto dto = new AccountConfigDto();
        dto.setGenericMode(AppConfig.isAccountDefaultGeneric());
        dto.setNewAccount(true);
        dto.setGfxRefreshPeriod(3);
        return dto;
    }

    /**
     * Acts only when the message contains "unique" in any letter case; for example "Name not
     * UNIQUE" lowercases to a match, and the view receives a fixed setPosition value. A null
     * message or any other error changes nothing.
     */
    public final void handleSaveError(Throwable error) {
        if (error.getMessage() != null && error.getMessage()
                .toLowerCase()
                .contains("unique")) {
            getView().setPosition(2131820583);
        }
    }

    @Override
    public void attachView(FleetListView view) {
        super.attachView(view);
        // The interactor needs the host activity, so it is created on each attach; interactor
        // calls made before this or after detachView throw NullPointerException.
        interactor = new AccountRepositoryImpl(view.getHostActivity());
    }

    @Override
    public void loadAccountId() {
        // Looks up by the current account's id; onMultiRemoved then shows a message and reloads
        // the server list.
        interactor.loadSince(account.getId(),
                this::onMultiRemoved);
    }

    /**
     * Completion of onRemovePassword: shows a fixed message, then reloads the servers through
     * showServers, which also requests the summary again.
     */
    private void onRangeLoaded(long accountId) {
        getView().showMessage(2131820647);
        interactor.loadExtras(account,
                this::showServers);
    }

    @Override
    public void saveAccount(
            AccountConfigDto account,
            Set<ServerDto> servers) {
        // mode must be set first, because switching on a null mode throws NullPointerException.
        switch (mode) {
            case CREATE:
            case DUPLICATE:
                createAccount(account, servers);
                break;
            case EDIT:
                updateAccount(account, servers);
                break;
            default:
        }
    }

    /**
     * Second step of creating: puts the id from loadDetails on the account before persisting it
     * together with its servers.
     */
    private void onDetailsLoaded(long id, AccountConfigDto account, Set<ServerDto> servers) {
        account.setId(id);

        persistAccount(account, servers);
    }

    private void onDataSaved() {
        getView().showEmpty();
    }

    private void onMultiSaved() {
        getView().showEmpty();
    }

    /**
     * Result of loadServers: shows the list, and only on the first load sets the form up for the
     * mode, so the DUPLICATE name lookup is not repeated on reloads.
     */
    private void onItemsLoaded(List<AccountServerCredentialDto.ServerCredentialDto> extras) {
        showServers(extras);
        if (!loaded) {
            updateViewForMode();
        }
        loaded = true;
    }

    /**
     * Every list refresh is followed by a summary request, except in CREATE mode.
     */
    public final void showServers(List<AccountServerCredentialDto.ServerCredentialDto> extras) {
        getView().showItems(extras);
        loadServerDetails();
    }

    private void onMultiRemoved(long accountId) {
        getView().showMessage(2131820647);
        interactor.loadExtras(account,
                this::showServers);
    }

    @Override
    public void setMode(AccountViewAction mode) {
        this.mode = mode;
    }

    /**
     * CREATE shows a fresh default account, not the account field. EDIT shows the given account,
     * with refreshing true unless its name equals the configured default. DUPLICATE waits for
     * loadByName before showing anything. A null mode does nothing.
     */
    public final void updateViewForMode() {
        if (mode == AccountViewAction.CREATE) {
            getView().showTrack(createDefaultAccount());
        }
        else if (mode == AccountViewAction.EDIT) {
            getView().showTrack(account);
            getView().setRefreshing(!isDefaultName(account));
        }
        else if (mode == AccountViewAction.DUPLICATE) {
            String name = account.getName();
            // Flagged new before the lookup, so the account that onNameLoaded shows is already
            // marked as new.
            account.setNewAccount(true);

            interactor.loadByName(name,
                    this::onNameLoaded);
        }
    }

    private void onNameLoaded(String name) {
        account.setName(name);
        getView().showTrack(account);
    }

    @Override
    public void setAccount(AccountConfigDto account) {
        this.account = account;
    }

    @Override
    public void onRemovePassword(AccountServerCredentialDto.ServerCredentialDto dto) {
        // Needs both the account id and the tapped row's server id; completion goes to
        // onRangeLoaded.
        interactor.loadRange(account.getId(),
                dto.getServerDto().getId(),
                this::onRangeLoaded);
    }

    public final void loadServerDetails() {
        if (mode != AccountViewAction.CREATE) {
            // The summary result goes to showServerInfo, which sets the view's selection.
            interactor.loadSummary(account,
                    this::showServerInfo);
        }
    }

    @Override
    public void loadServers() {
        // The only load that routes through onItemsLoaded, so the form is set up for the mode only
        // from here.
        interactor.loadExtras(account,
                this::onItemsLoaded);
    }

    @Override
    public void detachView() {
        super.detachView();
        // refresh runs before the interactor is dropped; until attachView runs again, any
        // interactor call throws NullPointerException.
        interactor.refresh();
        interactor = null;
    }

    public final void createAccount(AccountConfigDto account, Set<ServerDto> servers) {
        // The lambda captures this account and these servers, so persistAccount receives the same
        // objects; a failure goes to handleSaveError.
        interactor.loadDetails(
                account,
                id -> onDetailsLoaded(id, account, servers),
                this::handleSaveError);
    }

    public final void updateAccount(AccountConfigDto account, Set<ServerDto> servers) {
        // Copies the id of the account given to setAccount onto the edited one, so the update
        // carries the id of the account being edited.
        account.setId(this.account.getId());

        interactor.loadMembers(account,
                servers,
                this::onMultiSaved);
    }

    public final void persistAccount(AccountConfigDto account, Set<ServerDto> servers) {
        interactor.loadDataset(
                account,
                servers,
                this::onDataSaved,
                this::handleSaveError);
    }

    /**
     * Calls equals on the name, so a null name throws. A name equal to AppConfig's default gives
     * true, which updateViewForMode turns into setRefreshing(false).
     */
    public final boolean isDefaultName(AccountConfigDto account) {
        return account.getName()
                .equals(AppConfig.getAccountDefaultAccountName());
    }

    private void showServerInfo(AccountServerCredentialDto accountServers) {
        getView().showSelection(accountServers.getServerCredentials());
    }
}
