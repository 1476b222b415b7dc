/*
 * Carries the filter criteria for a request: a list of names, an index, an aggregation type and a
 * list of numeric ids, each with Lombok accessors.
 */
package app.model;

import lombok.Getter;
import lombok.Setter;
import model.AggregationType;

import java.util.List;

public class FilterRequest {
    @Getter
    @Setter
    public List<String> names;
    @Getter
    @Setter
    public Integer index;
    @Getter
    @Setter
    public AggregationType filter;
    @Getter
    @Setter
    public List<Integer> ids;
}
