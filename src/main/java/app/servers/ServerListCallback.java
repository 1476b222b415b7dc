/*
 * Receives the server list produced by ServersInteractor.fetchServers.
 */
package app.servers;

import app.model.ServerDto;

import java.util.List;

public interface ServerListCallback {
    void deliverServers(List<ServerDto> data);
}
