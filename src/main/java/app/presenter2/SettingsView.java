/*
 * View contract the AccountPresenter fills: account names with the selected index, a joined
 * server-name string, login and password text, two flag checkboxes and enabled states.
 */
package app.presenter2;

import java.util.List;

import app.base.MvpView;

public interface SettingsView extends MvpView {

    void showConfigurations(List<String> accountConfigurations, int selectedAccountPosition);

    void setCheckboxesEnabled(boolean enabled);

    void setRememberPassword(boolean isRemember);

    void showLoginError(String login);

    void setSameForAllServersChecked(boolean isAllServers);

    void setFieldsEnabled(boolean enabled);

    void showServersList(String joinedServers);

    void showPasswordError(String password);
}
