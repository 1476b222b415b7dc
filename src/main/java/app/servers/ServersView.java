/*
 * View contract for the server list screen. ServersPresenter pushes the server list, the server
 * map and the enabled state of the edit and delete buttons into it.
 */
package app.servers;

import app.base.MvpView;
import app.model.ServerDto;

import java.util.List;
import java.util.Map;

public interface ServersView extends MvpView {
    void setButtonsEnabled(boolean isEnableEdit, boolean isEnableDelete);

    ServerDto getCurrentAccount();

    void showServers(List<ServerDto> data);

    void showServerMap(Map<ServerDto, List<String>> data);
}
