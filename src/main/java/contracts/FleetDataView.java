/*
 * Contract for loading account and server data, built on Refreshable. Every method returns void
 * and passes its outcome to a callback type nested in AccountRepositoryImpl, so results come back
 * through those callbacks and not as return values.
 */
package contracts;

import app.model.AccountConfigDto;
import app.model.ServerDto;

import accountsettings.AccountRepositoryImpl;

import app.base.Refreshable;

import java.util.Set;

public interface FleetDataView extends Refreshable {
    /**
     * Takes separate finish and error callbacks, so a caller supplies a handler for each outcome;
     * the pinned server set goes along with the account.
     */
    void loadDataset(AccountConfigDto account, Set<ServerDto> pinned, AccountRepositoryImpl.FinishCallback finishCallback, AccountRepositoryImpl.ErrorCallback errorCallback);
    void loadByName(String name, AccountRepositoryImpl.AccountNameCallback callback);

    void loadDetails(AccountConfigDto account, AccountRepositoryImpl.AccountKeyCallback finishCallback, AccountRepositoryImpl.ErrorCallback callback);

    void loadSummary(AccountConfigDto account, AccountRepositoryImpl.ServerCallback callback );

    void loadRange(long accountId, long serverId, AccountRepositoryImpl.AccountIdCallback callback);

    void loadExtras(AccountConfigDto account, AccountRepositoryImpl.ServerEntriesCallback remoteCallback);

    void loadMembers(AccountConfigDto credential, Set<ServerDto> servers, AccountRepositoryImpl.SaveCallback callback);

    void loadSince(long accountId, AccountRepositoryImpl.AccountIdCallback callback);
}
