/*
 * Holds paging, naming and attribute settings for a query through Lombok accessors.
 */
package app.model;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PointTrendQuery {

    String label;
    String name;
    int offset;
    int limit;
    Map<String, String> attributes;
    boolean enabled;

}
