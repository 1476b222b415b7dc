/*
 * Callbacks the settings presenter uses to show server lists, account and version details, a
 * loading state, the logging-console switch and the home graphic.
 */
package app.presenter;

import app.base.MvpView;
import app.model.ServerDto;

import java.util.List;
import java.util.Set;

public interface SettingsView extends MvpView {

    void showServers(List<ServerDto> allServers, Set<ServerDto> activeServers);
    void showAccountInfo(String name, int cycleTime);
    void showVersionInfo(String appVer, String modelVer, String copyright);
    void setLoading(boolean show);
    void setLoggingConsoleEnabled(boolean enabled);
    void showHomeGraphic(String homeGraphicSourceName, String homeGraphicFileName);
}
