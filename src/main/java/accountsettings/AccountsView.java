/*
 * Screen operations the account presenter calls: show the list, toggle deletion, switch pages.
 */
package accountsettings;

import java.util.List;

import app.base.MvpView;
import app.model.AccountConfigDto;

public interface AccountsView extends MvpView {
    void showAccounts(List<AccountConfigDto> accounts);

    void setDeleteEnabled(boolean enabled);

    void setPage(int page);
}
