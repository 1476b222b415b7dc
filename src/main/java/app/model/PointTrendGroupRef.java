/*
 * Refers to a trend group by an AggregationType and a nullable group id through Lombok accessors;
 * setLabel has no matching getter.
 */
package app.model;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import model.AggregationType;

@Getter
@Setter
public class PointTrendGroupRef implements Serializable {

    private AggregationType pointGroup;
    private Integer groupId;
    public void setLabel(String label){
        // The label is not stored.
    }
}
