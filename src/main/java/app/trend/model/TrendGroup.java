/*
 * Extends a group record with its points and a per-server map of point states kept in insertion
 * order. A group is built by copying a stored record, then filled through addPoint and trimmed to
 * logged-in servers by retainPoints.
 */
package app.trend.model;

import app.base.ConnectionController;
import app.model.PointTrendInfoDto;
import app.model.PointTrendState;
import app.model.ServerDto;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TrendGroup extends GroupRecord {
    public Map<ServerDto, PointTrendState> pointMap;
    public List<PointTrendInfoDto> points;

    public List<PointTrendInfoDto> getPoints() {
        return this.points;
    }

    public Map<ServerDto, PointTrendState> getPointMap() {
        return this.pointMap;
    }

    public void setPoints(List<PointTrendInfoDto> points) {
        this.points = points;
    }

    /**
     * A second point for the same server replaces the first.
     */
    public void addPoint(ServerDto server, PointTrendState point) {
        this.pointMap.put(server, point);
    }

    /**
     * Rebuilds the map in the controller's server order, keeping only servers that are logged in
     * and already present; all other entries are dropped.
     */
    public void retainPoints(ConnectionController connectionController) {
        Map<ServerDto, PointTrendState> temp = new LinkedHashMap<>();
        for (ServerDto server : connectionController.getLoggedServers()) {
            if (this.pointMap.containsKey(server)) {
                temp.put(server, this.pointMap.get(server));
            }
        }
        this.pointMap = temp;
    }

    /**
     * Copies the record's timestamp (the group's id), name, label and sort order; the points list
     * is not copied and stays null until setPoints.
     */
    public TrendGroup(GroupRecord groupRecord) {
        super.setTimestamp(groupRecord.getTimestamp());
        super.setName(groupRecord.getName());
        super.setLabel(groupRecord.getLabel());
        super.setSortOrder(groupRecord.getSortOrder());
        this.pointMap = new LinkedHashMap<ServerDto, PointTrendState>();
    }
}
