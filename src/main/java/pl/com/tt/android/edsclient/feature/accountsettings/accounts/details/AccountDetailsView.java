/*
 * Contract that the account details screen uses on its presenter: set the mode and the account
 * first, then load or save; the same object also receives remove-password events from the server
 * row adapter.
 */
package pl.com.tt.android.edsclient.feature.accountsettings.accounts.details;

import app.base.MvpPresenter;
import app.base.MvpView;

import app.model.AccountConfigDto;
import app.model.ServerDto;

import java.util.Set;

public interface AccountDetailsView<V extends MvpView>
        extends MvpPresenter<V>, AccountServerRecyclerViewAdapter.RemovePasswordListener {
    void loadAccountId();

    void saveAccount(AccountConfigDto account, Set<ServerDto> servers);

    void setMode(AccountDetailsPresenter.AccountViewAction mode);

    void setAccount(AccountConfigDto dto);

    void loadServers();
}
