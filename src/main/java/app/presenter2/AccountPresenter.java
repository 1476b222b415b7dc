/*
 * Drives the account settings screen. It fetches account and server-credential lists through a
 * ClientView repository, picks the account whose config id matches
 * EdsClientApplication.getStartTime(), and pushes names, server lists, credentials and flag states
 * into the SettingsView. The repository is created in attachView from the host activity and
 * dropped in detachView after a refresh, so every call that uses callbacks must run between the
 * two. Flag toggles edit the selected config and forward its id to the repository.
 */
package app.presenter2;

import java.util.ArrayList;
import java.util.List;

import accountsettings.AccountRepositoryImpl;
import app.base.BasePresenter;
import app.core.AppConfig;
import app.model.AccountConfigDto;
import app.model.AccountServerCredentialDto;
import app.model.CredentialDto;
import app.report.AppUtils;
import pl.com.tt.android.edsclient.EdsClientApplication;

public class AccountPresenter extends BasePresenter<SettingsView> implements ConnectionView<SettingsView> {

        public ClientView callbacks;
        /**
         * Null until the first fetchServers callback arrives, so selectAccountByName does nothing
         * before then.
         */
        public List<AccountServerCredentialDto> accounts;
        public AccountServerCredentialDto selected;

        private void storeAccounts(List accounts) {
            this.accounts = accounts;
            refreshAccountList(accounts);
        }

        @Override
        public void setWifiEnabled(boolean checked) {
            // Does nothing when no account is selected or the selection has no config. Otherwise
            // the local remember flag changes before the repository call.
            if (selected != null && selected.getAccountConfig() != null) {
                selected.getAccountConfig().setRemember(checked);
                callbacks.setWifiEnabled(selected.getAccountConfig().getId(), checked);
            }
        }

        @Override
        public void setMobileEnabled(boolean checked) {
            if (selected != null && selected.getAccountConfig() != null) {
                selected.getAccountConfig().setAllServers(checked);
                callbacks.setMobileEnabled(selected.getAccountConfig().getId(), checked);
            }
        }

        @Override
        public AccountServerCredentialDto getSelectedAccount() {
            return selected;
        }

        @Override
        public void loadServers() {
            callbacks.fetchServers(list -> storeAccounts(list));
        }

        @Override
        public void attachView(SettingsView view) {
            super.attachView(view);
            callbacks = new AccountRepositoryImpl(view.getHostActivity());
        }

        @Override
        public void detachView() {
            super.detachView();
            callbacks.refresh();
            callbacks = null;
        }


        /**
         * Compares by name against AppConfig's default account name, so a config with a null name
         * throws NullPointerException.
         */
        public final boolean isSelectedAccount(final AccountConfigDto config) {
            return config.getName().equals(AppConfig.getAccountDefaultAccountName());
        }

        /**
         * Method for obtaining string with servers names for account configuration
         *
         * @param selectedAccount account with his configuration
         */
        public final void sendAccountNames(final AccountServerCredentialDto selectedAccount) {
            final List<String> serverNames = new ArrayList<>();
            for (final AccountServerCredentialDto.ServerCredentialDto serverCredentialDto : selectedAccount.getServerCredentials()) {
                serverNames.add(serverCredentialDto.getServerDto().getServerName());
            }
            getView().showServersList(AppUtils.joinWithComma(serverNames));
        }


        public final void showAccountFlags(AccountConfigDto config) {
            getView().setRememberPassword(config.isRemember());
            getView().setSameForAllServersChecked(config.isAllServers());
        }

        /**
         * The default-named account gets its fields and checkboxes disabled, and any other account
         * gets them enabled.
         */
        public final void updateAccountButtons(AccountConfigDto accountConfig) {
            if (isSelectedAccount(accountConfig)) {
                getView().setFieldsEnabled(false);
                getView().setCheckboxesEnabled(false);
            } else {
                getView().setFieldsEnabled(true);
                getView().setCheckboxesEnabled(true);
            }
        }

        public final void showAccountInfo(final CredentialDto config) {
            getView().showLoginError(config.getLogin());
            getView().showPasswordError(config.getPassword());
        }

        /**
         * Shows the first server credential that is non-null and then stops, while each null entry
         * before it clears both views with an empty string. Example: entries [null, c1, c2] clear
         * the views once, then show c1. An empty list leaves the view untouched.
         */
        public final void showFirstAccountInfo(final AccountServerCredentialDto selectedAccount) {
            for (final AccountServerCredentialDto.ServerCredentialDto credentialDto : selectedAccount.getServerCredentials()) {
                if (credentialDto.getCredentialDto() != null) {
                    showAccountInfo(credentialDto.getCredentialDto());
                    return;
                } else {
                    getView().showLoginError("");
                    getView().showPasswordError("");
                }
            }
        }

        /**
         * The selected position stays 0, and selected keeps its previous value, when no config id
         * equals EdsClientApplication.getStartTime(). Example: ids 5, 9 and 12 with getStartTime()
         * returning 9 give position 1 and select the second entry. With several matches the last
         * one wins, but credentials are shown for each match.
         */
        public final void refreshAccountList(List<AccountServerCredentialDto> accountConfigurations) {
            List<String> accountNames = new ArrayList<>();
            int selectedAccountPosition = 0;
            for (int index = 0; index < accountConfigurations.size(); index++) {
                AccountConfigDto config = accountConfigurations.get(index).getAccountConfig();
                accountNames.add(config.getName());
                if (config.getId() == EdsClientApplication.getStartTime()) {
                    selectedAccountPosition = index;
                    selected = accountConfigurations.get(index);
                    showFirstAccountInfo(selected);
                }
            }
            getView().showConfigurations(accountNames, selectedAccountPosition);
        }

        @Override
        public void selectAccountByName(String accountName) {
            if (accounts != null) {
                // There is no break, so if names repeat, every match is applied in order and the
                // last one stays selected.
                for (final AccountServerCredentialDto selectedAccount : accounts) {
                    if (selectedAccount.getAccountConfig().getName().equals(accountName)) {
                        callbacks.selectAccount(selectedAccount.getAccountConfig().getId());
                        sendAccountNames(selectedAccount);
                        // Credentials are redrawn only when the selection changes, judged by
                        // equals, so picking the same account again keeps what the view already
                        // shows.
                        if(selected == null || !selected.equals(selectedAccount)) {
                            showFirstAccountInfo(selectedAccount);
                        }
                        selected = selectedAccount;
                        updateAccountButtons(selectedAccount.getAccountConfig());
                        showAccountFlags(selectedAccount.getAccountConfig());
                    }
                }
            }
        }

}
