/*
 * Display contract on MvpView for a list of server credentials: it is given the items, the error,
 * empty and refreshing states, a chosen account, a position and the set of selected servers.
 */
package contracts;

import app.model.AccountConfigDto;
import app.model.AccountServerCredentialDto;

import app.base.MvpView;

import java.util.List;
import java.util.Set;

public interface FleetListView extends MvpView {
    void showItems(List<AccountServerCredentialDto.ServerCredentialDto> servers);

    void showError();

    void showEmpty();

    void setRefreshing(boolean active);

    void showTrack(AccountConfigDto item);


    void setPosition(int position);

    void showSelection(Set<AccountServerCredentialDto.ServerCredentialDto> servers);
}
