/*
 * Declares the account operations a presenter needs: select, count servers, load and remove
 * accounts. Results come back through AccountRepositoryImpl callback types, and refresh comes from
 * Refreshable.
 */
package accountsettings;

import app.model.AccountConfigDto;

import app.base.Refreshable;

public interface AccountRepository extends Refreshable {

    void selectAccount(long accountIdLong);

    void refreshServerCount(AccountConfigDto account, AccountRepositoryImpl.RefreshCallback refreshCallback);

    void loadAccounts(AccountRepositoryImpl.AccountsCallback accountsCallback);

    void removeAccount(AccountConfigDto accountKey, AccountRepositoryImpl.RemoveCallback removeCallback);
}
