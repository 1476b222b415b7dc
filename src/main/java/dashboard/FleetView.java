package dashboard;

import app.model.IdentifiedServerInfo;
import app.model.ServerDto;
import app.sync3.Profile;
import app.trend.model.GroupRecord;

import java.util.List;
import java.util.Map;

import pl.com.tt.android.edsclient.model.FleetNode;

/**
 * View for displaying fleet information.
 */
public interface FleetView {
    /**
     * Shows all vehicles.
     * 
     * @param records the records
     */
    void showVehicles(List<GroupRecord> records);
    
    /**
     * Shows all last positions.
     * 
     * @param map the profiles per server
     */
    void showLastPositions(Map<ServerDto, Profile> map);
    
    /**
     * Shows all statuses.
     * 
     * @param map the infos per server
     * @param map2 the values per server
     */
    void showStatuses(Map<ServerDto, List<IdentifiedServerInfo>> map, Map<ServerDto, Long> map2);
    
    /**
     * Selects a fleet node.
     * 
     * @param node the node
     * @param vin the number passed with the node
     */
    void selectNode(FleetNode node, int vin);
    
    /**
     * Sets the refreshing state.
     * 
     * @param refreshing true if refreshing
     */
    void setRefreshing(boolean refreshing);
    
    /**
     * Hides all vehicle details.
     */
    void hideDetails();
}
