/*
 * Holds three values fixed at construction; Lombok's @Getter adds a getter for each of them
 * alongside the public fields.
 */
package app.model;

import lombok.Getter;

/**
 * One node a point in alarm belongs to on the map: the node's name and level and the range whose
 * tag links them. Built by ModelContentProviderImpl.getRecordsFor.
 */
@Getter
public class MapSelectionPoint {
    public final String pointName;
    public final int level;
    public final String rangeName;

    public MapSelectionPoint(String pointName, int level, String rangeName) {
        this.pointName = pointName;
        this.level = level;
        this.rangeName = rangeName;
    }
}
