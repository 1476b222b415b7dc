/*
 * Repository contract used by AccountPresenter: it stores two flags per config id, supplies server
 * lists through a callback and can refresh.
 */
package app.presenter2;

import accountsettings.AccountRepository;
import accountsettings.AccountRepositoryImpl;
import app.base.Refreshable;

public interface ClientView extends AccountRepository, Refreshable {

    void setWifiEnabled(long configId, boolean checked);

    void setMobileEnabled(long configId, boolean checked);

    void fetchServers(AccountRepositoryImpl.ServersCallback serversCallback);
}
