/*
 * Presenter contract for the account list: the fragment calls these four operations, and through
 * the adapter listener it extends it also receives row selection, current-account and removal
 * events.
 */
package pl.com.tt.android.edsclient.feature.accountsettings.accounts;

import app.base.MvpPresenter;
import app.base.MvpView;
import app.model.AccountConfigDto;

public interface AccountListPresenter<V extends MvpView> extends MvpPresenter<V>, AccountListRecyclerViewAdapter.AccountActionListener {

    void addAccount(AccountConfigDto account);

    void duplicateAccount(AccountConfigDto account);

    void editAccount(AccountConfigDto account);

    void loadAccounts();
}
