/*
 * Drives the account list screen. attachView creates a fresh AccountRepositoryImpl for the host
 * activity and detachView calls its refresh(), so the repository is null before the first attach
 * and is not reused after detach. Create, edit and duplicate start AccountDetailsActivity with the
 * matching action. Removal runs in two steps: a successful server count first, then deleteAccount.
 */
package accountsettings;

import java.util.List;

import app.core.AppConfig;
import app.model.AccountConfigDto;

import pl.com.tt.android.edsclient.EdsClientApplication;
import pl.com.tt.android.edsclient.feature.accountsettings.accounts.AccountListPresenter;
import pl.com.tt.android.edsclient.feature.accountsettings.accounts.details.AccountDetailsActivity;
import pl.com.tt.android.edsclient.feature.accountsettings.accounts.details.AccountDetailsPresenter;

import app.base.BasePresenter;

public class AccountsPresenter extends BasePresenter<AccountsView> implements AccountListPresenter<AccountsView> {

    /**
     * Set in attachView. The repository-based methods throw NullPointerException if called before
     * attachView.
     */
    public AccountRepository repository;

    private void showAccounts(List<AccountConfigDto> accounts) {
        getView().showAccounts(accounts);
    }

    private void onDeleteConfirmed(AccountConfigDto account) {
        deleteAccount(account);
    }

    @Override
    public void duplicateAccount(AccountConfigDto account) {
        AccountDetailsActivity.AccountDetailsActivityIntent intent = new AccountDetailsActivity.AccountDetailsActivityIntent(getView().getHostActivity(), AccountDetailsPresenter.AccountViewAction.DUPLICATE,account);
        getView().getHostActivity().startActivity(intent);
    }

    @Override
    public void confirmRemove(AccountConfigDto dto) {
        // getStartTime holds the id last saved by AccountRepositoryImpl.selectAccount. This branch
        // fires when the account being removed is the selected one, and it moves selection to id 1
        // and page 0.
        if(EdsClientApplication.getStartTime()==dto.getId()){
            getView().setPage(0);
            repository.selectAccount(1);
        }
        // Deletion is chained on the count query's success; if that query fails, nothing is
        // removed.
        repository.refreshServerCount(dto, () -> onDeleteConfirmed(dto));
    }

    @Override
    public void addAccount(AccountConfigDto account) {
        AccountDetailsActivity.AccountDetailsActivityIntent intent = new AccountDetailsActivity.AccountDetailsActivityIntent(getView().getHostActivity(), AccountDetailsPresenter.AccountViewAction.CREATE);
        getView().getHostActivity().startActivity(intent);
    }


    @Override
    public void onAccountSelected(AccountConfigDto dto) {
        repository.selectAccount(dto.getId());
    }

    @Override
    public void editAccount(AccountConfigDto account) {
        AccountDetailsActivity.AccountDetailsActivityIntent intent = new AccountDetailsActivity.AccountDetailsActivityIntent(getView().getHostActivity(), AccountDetailsPresenter.AccountViewAction.EDIT,account);
        getView().getHostActivity().startActivity(intent);
    }

    @Override
    public void loadAccounts() {
        repository.loadAccounts(this::showAccounts);
    }

    @Override
    public void detachView() {
        repository.refresh();
        super.detachView();
    }

    @Override
    public void attachView(AccountsView view) {
        super.attachView(view);
        // A new instance per attach is needed because detachView's refresh() disposes the old
        // one's CompositeDisposable, which would cancel any chain added to it later.
        repository = new AccountRepositoryImpl(view.getHostActivity());
    }


    public final void deleteAccount(AccountConfigDto account) {
        repository.removeAccount(account, AccountsPresenter::onDeleteDone);
    }

    public static void onDeleteDone() {

    }

    @Override
    public void onCurrentAccountChanged(AccountConfigDto dto) {
        // equals makes this an exact, case-sensitive match; only the default-named account has
        // delete disabled.
        if (dto.getName().equals(AppConfig.getAccountDefaultAccountName())) {
            getView().setDeleteEnabled(false);
        } else {
            getView().setDeleteEnabled(true);
        }
    }
}
