package app.servers;

import app.base.Refreshable;
import app.model.FilterKey;

import java.util.List;

/**
 * Server storage operations used by ServersPresenter. Results arrive through callbacks, not return
 * values, and ServersPresenter calls refresh on detach.
 */
public interface ServersInteractor extends Refreshable {
    void deleteServers(List<FilterKey> servers);

    void validateServer(FilterKey filterKey, ValidateServerListener listener);

    void fetchServers(ServerListCallback callback);

    void fetchServerMap(List<FilterKey> servers, ServerMapCallback callback);
}
