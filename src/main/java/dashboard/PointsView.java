package dashboard;

import app.model.PointTrendInfoDto;
import app.model.ServerDto;

import java.util.List;
import java.util.Map;

import pl.com.tt.android.edsclient.fragment.PointsGroupsFragment;

/**
 * View for managing point groups.
 */
public interface PointsView {
    /**
     * Shows all points.
     * 
     * @param groupId the group ID
     * @param server the server
     * @param pointName the point name
     * @param pointType the point type
     */
    void showPoints(long groupId, ServerDto server, String pointName, int pointType);
    
    /**
     * Shows the points with their counts.
     * 
     * @param groupId the group ID
     * @param counts the counts per point
     */
    void showCounts(long groupId, Map<PointTrendInfoDto, Integer> counts);
    
    /**
     * Removes a point.
     * 
     * @param groupId the group ID
     * @param pointId the point ID
     * @param pointName the point name
     * @param pointType the point type
     */
    void removePoint(long groupId, long pointId, String pointName, int pointType);
    
    /**
     * Saves a point.
     * 
     * @param groupId the group ID
     * @param pointId the point ID
     * @param pointName the point name
     * @param pointType the point type
     * @param pointIndex the point index
     * @param order the order
     */
    void savePoint(long groupId, int pointId, String pointName, int pointType, int pointIndex, int order);
    
    /**
     * Adds or updates a point.
     * 
     * @param groupId the group ID
     * @param pointId the point ID
     * @param pointName the point name
     * @param pointIndex the point index
     * @param pointType the point type
     */
    void addPoint(long groupId, long pointId, String pointName, int pointIndex, int pointType);
    
    /**
     * Refreshes all points.
     */
    void refresh();
    
    /**
     * Updates the location of a point.
     * 
     * @param groupId the group ID
     * @param pointId the server
     * @param pointType the point text
     * @param x the x coordinate
     * @param y the y coordinate
     */
    void updatePointLocation(long groupId, ServerDto pointId, String pointType, Float x, Float y);
    
    /**
     * Shows the group selection dialog.
     * 
     * @param mode the transfer mode
     * @param groupId the group ID
     * @param comment the second ID
     * @param id the list of points
     */
    void onTransferPoints(PointsGroupsFragment.TransferMode mode, long groupId, long comment, List<PointTrendInfoDto> id);
    
    /**
     * Sets whether a point is shown.
     *
     * @param groupId  the group ID
     * @param serverId the server ID
     * @param pointId  the point ID
     * @param shown    true if the point is shown
     */
    void setPointVisibility(long groupId, int serverId, int pointId, boolean shown);
    
    /**
     * Shows an empty view.
     */
    void showEmpty();
    
    /**
     * Renames a group.
     * 
     * @param groupId the group ID
     * @param name the new name
     */
    void renameGroup(long groupId, String name);
}
