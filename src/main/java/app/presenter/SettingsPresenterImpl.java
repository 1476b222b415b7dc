/*
 * Fills the settings screen from the logged-in account and the app configuration, and stores the
 * logging-console choice. loadSettings pushes version info, account name and refresh period, the
 * home graphic, the saved logging state and the server lists to the view. It calls getView
 * throughout, so a view must be attached first. The console flag is kept in SharedPreferences
 * under USING_LOGGING_CONSOLE and is mirrored in the static DebugFlags field.
 */
package app.presenter;

import android.content.SharedPreferences;

import app.base.BasePresenter;
import app.base.ConnectionController;
import app.core.AppConfig;

import pl.com.tt.android.edsclient.activity.DebugFlags;

public class SettingsPresenterImpl extends BasePresenter<SettingsView> implements SettingsPresenter<SettingsView> {

    public final ConnectionController accountManager;
    public final SharedPreferences preferences;

    public SettingsPresenterImpl(ConnectionController accountManager, SharedPreferences preferences) {
        this.accountManager = accountManager;
        this.preferences = preferences;
    }

    @Override
    public void setLoggingConsole(boolean loggingConsole) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("USING_LOGGING_CONSOLE", loggingConsole);
        // apply writes to disk in the background. The static DebugFlags field set next is what
        // makes the change take effect right away in this process.
        editor.apply();
        DebugFlags.loggingConsoleEnabled = loggingConsole;
    }

    @Override
    public void loadSettings() {
        showVersionInfo();
        showAccountInfo();
        showSupportLinks();
        restoreLoggingState();
        getView().showServers(accountManager.getAllServersToLogIn(), accountManager.getLoggedServers());
    }

    public final void showAccountInfo() {
        String accountName = accountManager.getLoggedConfiguration().getAccountConfig().getName();
        int refreshPeriod = accountManager.getLoggedConfiguration().getAccountConfig().getGfxRefreshPeriod();
        getView().showAccountInfo(accountName, refreshPeriod);
    }

    public final void showVersionInfo() {
        String appVersion = AppConfig.getAboutApplicationVersion();
        String modelVersion = AppConfig.getAboutModelVersion();
        String copyright = AppConfig.getAboutCopyrightString();
        getView().showVersionInfo(appVersion, modelVersion, copyright);
    }

    public final void restoreLoggingState() {
        // If no value has been stored yet, the console is shown as enabled.
        boolean loggingState = preferences.getBoolean("USING_LOGGING_CONSOLE", true);
        getView().setLoggingConsoleEnabled(loggingState);
    }

    public final void showSupportLinks() {
        getView().setLoading(true);
        // The view receives the account's model as the graphic source name and its source as the
        // file name.
        String homeGraphicSourceName = accountManager.getLoggedConfiguration().getAccountConfig().getModel();
        String homeGraphicFileName = accountManager.getLoggedConfiguration().getAccountConfig().getSource();

        getView().showHomeGraphic(homeGraphicSourceName, homeGraphicFileName);
    }
}
