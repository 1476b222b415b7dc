package dashboard;

import app.model.PointTrendInfoDto;

import java.util.List;

import pl.com.tt.android.edsclient.components.trends.TabularRequestModel;

/**
 * View for displaying trend information.
 */
public interface TrendsView {
    /**
     * Sets the current timestamp.
     * 
     * @param timestamp the timestamp
     */
    void setTimestamp(long timestamp);
    
    /**
     * Gets the current timestamp.
     * 
     * @return the timestamp
     */
    long getTimestamp();
    
    /**
     * Clears all trends.
     */
    void clearTrends();
    
    /**
     * Gets all trend items.
     * 
     * @return list of items
     */
    List<PointTrendInfoDto> getItems();
    
    /**
     * Gets all vehicles.
     * 
     * @return list of vehicles
     */
    List<PointTrendInfoDto> getVehicles();
    
    /**
     * Sets the selected ID.
     * 
     * @param id the ID
     */
    void setSelectedId(Long id);
    
    /**
     * Gets all trend requests.
     * 
     * @return list of requests
     */
    List<TabularRequestModel> getRequests();
}
