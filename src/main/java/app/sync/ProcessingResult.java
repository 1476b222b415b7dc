/*
 * Collects the state of one import run: per-server and per-profile outcomes, converted server
 * objects keyed by string, and the server, relation and profile lists being imported.
 */
package app.sync;

import app.config2.DeviceProfile;
import app.config2.ServerEntry;
import app.config2.ServerIdList;
import app.model.ServerDto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class ProcessingResult {

    /**
     * A HashMap keyed by entry, so recording the same entry again replaces its earlier event;
     * matching relies on the entry's equals and hashCode.
     */
    public final Map<ServerEntry, ImportEvent> serversProcessingResultMap = new HashMap<>();
    public final Map<DeviceProfile, ImportEvent> profilesProcessingResultMap = new HashMap<>();
    public final Map<String, ServerDto> convertedServersDtoMap = new HashMap<>();
    public List<ServerEntry> servers;
    public List<ServerIdList> relations;
    public List<DeviceProfile> profiles;

    public void putServerResult(ServerEntry target, ImportEvent importEvent) {
        serversProcessingResultMap.put(target, importEvent);
    }

    public void putProfileResult(DeviceProfile target, ImportEvent importEvent) {
        profilesProcessingResultMap.put(target, importEvent);
    }

}
