/*
 * A mutable holder whose two fields start null and are set separately, so a reader must allow for
 * either one to be missing.
 */
package app.overlay;

import java.util.Collection;

/**
 * What a region map keeps across a configuration change: the map image's state and its regions'.
 */
public class BaseRangeState {
    public MapImageState mapState;
    public Collection<NodeTypesNodeArgs> regionStates;

    public MapImageState getMapState() {
        return mapState;
    }

    public void setMapState(MapImageState mapState) {
        this.mapState = mapState;
    }

    public Collection<NodeTypesNodeArgs> getRegionStates() {
        return regionStates;
    }

    /**
     * The collection is stored as given.
     */
    public void setRegionStates(Collection<NodeTypesNodeArgs> regionStates) {
        this.regionStates = regionStates;
    }
}
