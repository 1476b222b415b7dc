/*
 * Mutable holder, extending BaseRangeState, that groups a fleet node with its range list and
 * display settings. Every field is public and is also reachable through a plain getter and setter
 * that neither copy nor validate.
 */
package app.range;

import app.model.PointTrendState;

import java.util.List;

import pl.com.tt.android.edsclient.model.FleetNode;
import pl.com.tt.android.edsclient.model.RangeNode;

import app.overlay.BaseRangeState;

public class FleetRangeState extends BaseRangeState {

    public FleetNode fleet;

    public boolean enabled;

    public int position;

    public PointTrendState mode;

    /**
     * The setter stores the caller's list itself, so later changes to that list show up here.
     */
    public List<RangeNode> ranges;

    /**
     * Plain integer kept next to ranges; nothing in this class ties it to the list's size.
     */
    public int count;

    public String label;

    public FleetRangeState() {
        super();
    }

    public FleetNode getFleet() {
        return fleet;
    }

    public int getPosition() {
        return position;
    }

    public PointTrendState getMode() {
        return mode;
    }

    public List<RangeNode> getRanges() {
        return ranges;
    }

    public int getCount() {
        return count;
    }

    public String getLabel() {
        return label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setFleet(FleetNode fleet) {
        this.fleet = fleet;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setMode(PointTrendState mode) {
        this.mode = mode;
    }

    public void setRanges(List<RangeNode> ranges) {
        this.ranges = ranges;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
