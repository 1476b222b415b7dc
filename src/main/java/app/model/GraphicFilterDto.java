/*
 * Holds two maps keyed by server: one of integer-keyed strings and one of long-keyed strings. Both
 * default to empty.
 */
package app.model;

import java.util.Collections;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode
@ToString
public class GraphicFilterDto {

    /**
     * The default is an immutable empty map, so callers replace the map instead of adding to it.
     */
    public Map<ServerDto, Map<Integer, String>> tgs = Collections.emptyMap();
    public Map<ServerDto, Map<Long, String>> sources = Collections.emptyMap();
}
