/*
 * Groups a fleet node with its trend state source and its list of range nodes.
 */
package app.model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import pl.com.tt.android.edsclient.model.FleetNode;
import pl.com.tt.android.edsclient.model.RangeNode;

@Getter
@Setter
public class NodeRangeSet {
    public FleetNode node;
    public PointTrendState source;
    public List<RangeNode> ranges;
}
