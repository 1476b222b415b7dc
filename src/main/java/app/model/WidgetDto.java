/*
 * Describes one dashboard widget: its layout, titles, flags, label map, sections and query items,
 * with Lombok accessors. collectMappedValues reads the items' attribute keys and translates them
 * through the labels map.
 */
package app.model;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import model.BroadcastType;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Getter
@Setter
public class WidgetDto {
    public int position;
    public BroadcastType layout;
    public String title;
    public String label;
    public boolean enabled;
    public String id;
    /**
     * No getter is generated for count, so callers can only ask hasCount, which is true when count
     * is positive.
     */
    @Getter(AccessLevel.NONE)
    public int count;
    /**
     * A LinkedHashMap keeps the labels in insertion order.
     */
    public Map<String, String> labels = new LinkedHashMap<>();
    public Map<String, Section> sections = Collections.emptyMap();
    /**
     * No getter is generated for this list, so only the setter and the public field reach it.
     */
    @Getter(AccessLevel.NONE)
    public List<Integer> primaryIds = Collections.emptyList();
    public List<Integer> secondaryIds = Collections.emptyList();
    public List<PointTrendQuery> items = Collections.emptyList();

    public boolean hasCount() {
        return count > 0;
    }

    // Labels mapped to any attribute key of the items
    public Set<String> collectMappedValues() {
        // Attribute keys that have no label are skipped, and the set merges labels that occur more
        // than once. For example, keys a and b both labelled X yield just {X}.
        Set<String> found = new HashSet<>();
        for (PointTrendQuery item : getItems()) {
            for (Map.Entry<String, String> entry : item.getAttributes().entrySet()) {
                String key = entry.getKey();
                if (getLabels().containsKey(key)) {
                    found.add(getLabels().get(key));
                }
            }
        }
        return found;
    }

    @Getter
    @Setter
    public static class Section {
        public List<Item> items = Collections.emptyList();

        // Does nothing
        public void acceptLabel(String ignored) {

        }
    }

    @Getter
    @Setter
    public static class Item {
        public int weight;
        public String key;
        public String value;
    }
}
