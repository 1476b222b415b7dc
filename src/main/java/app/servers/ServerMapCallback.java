/*
 * Receives the per-server string lists produced by ServersInteractor.fetchServerMap.
 */
package app.servers;

import app.model.ServerDto;

import java.util.List;
import java.util.Map;

public interface ServerMapCallback {
    void deliverServerMap(Map<ServerDto, List<String>> data);
}
