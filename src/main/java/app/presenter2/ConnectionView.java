/*
 * Account settings presenter contract: toggle two flags on the selected account, read that
 * selection, load servers and select an account by name.
 */
package app.presenter2;

import app.base.MvpPresenter;
import app.base.MvpView;
import app.model.AccountServerCredentialDto;

public interface ConnectionView<V extends MvpView> extends MvpPresenter<V> {

    void setWifiEnabled(boolean checked);

    void setMobileEnabled(boolean checked);

    AccountServerCredentialDto getSelectedAccount();

    void loadServers();

    void selectAccountByName(String name);

}
