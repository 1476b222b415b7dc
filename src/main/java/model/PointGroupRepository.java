package model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.model.PointTrendInfoDto;
import app.model.ServerDto;

/**
 * Y scale of a point on a trend: its own min/max, or its bottom/top bounds (bb/tb). Stored by name
 * in point_group.scale_type. The _ALL constants only choose which points a change applies to.
 */
public enum PointGroupRepository {
    MIN_MAX(false),
    BB_TB(false),
    MIN_MAX_ALL(true),
    BB_TB_ALL(true);

    public final boolean allPoints;

    PointGroupRepository(boolean allPoints) {
        this.allPoints = allPoints;
    }

    /**
     * The iesses a scale change applies to, by server: the selected point alone, or every point of
     * the trend. The lists are mutable.
     */
    public Map<ServerDto, List<String>> buildSelection(PointTrendInfoDto selectedPoint, List<PointTrendInfoDto> points) {
        Map<ServerDto, List<String>> selection = new HashMap<>();
        List<PointTrendInfoDto> chosen = new ArrayList<>();
        if (allPoints) {
            chosen.addAll(points);
        } else {
            chosen.add(selectedPoint);
        }
        for (PointTrendInfoDto point : chosen) {
            List<String> iesses = selection.get(point.getServerDto());
            if (iesses == null) {
                iesses = new ArrayList<>();
                selection.put(point.getServerDto(), iesses);
            }
            iesses.add(point.getIess());
        }
        return selection;
    }
}
