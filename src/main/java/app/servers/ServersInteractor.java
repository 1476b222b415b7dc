/*
 * Data access for servers, with results handed to callback arguments instead of return values. It
 * also inherits refresh, which ServersPresenter calls when detaching.
 */
package app.servers;

import app.base.Refreshable;
import app.model.ServerDto;

import java.util.List;

public interface ServersInteractor extends Refreshable {
    void deleteServers(List<ServerDto> servers);

    void validateServer(ServerDto filterKey, ServerDetailsListener listener);

    void fetchServers(ServerListCallback callback);

    void fetchServerMap(List<ServerDto> servers, ServerMapCallback callback);
}
