/*
 * Pairs a fleet node with an index and an aggregation type, with Lombok getters and setters.
 */
package app.model;

import lombok.Getter;
import lombok.Setter;
import model.AggregationType;
import pl.com.tt.android.edsclient.model.FleetNode;

@Getter
@Setter
public class FleetNodeEntry {
    public Integer index;
    public AggregationType filter;
    public FleetNode node;
}
