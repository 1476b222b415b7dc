/*
 * Pages the tag values of a fleet's child nodes into their FleetNodeOverlay items, two columns at
 * a time. The constructor keeps only the ranges shown in map view, indexed by name. showRange
 * walks each child's tags, keeps those named in the range's config, and writes the two at the
 * current offset, with headings, into the overlay whose server address equals the child's name. It
 * also records the widest column count, which nextPage and previousPage use to wrap the offset.
 * The other methods pass highlight, selection, style and visibility sets on to every overlay.
 */
package app.range;

import android.text.Spanned;

import app.overlay.FleetNodeOverlay;

import app.model.PointTrendState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import pl.com.tt.android.edsclient.model.FleetNode;
import pl.com.tt.android.edsclient.model.RangeNode;

import app.report.AppUtils;

public class RangePager {

    public final List<FleetNodeOverlay> items;

    public final FleetNode fleet;

    /**
     * Set once any child has more than two matching tags; reset when a different range is shown.
     */
    public boolean overflow;

    public int maxColumns;

    public int offset = 0;

    public String currentRange = "";

    public final Map<String, RangeNode> rangesByName;

    public String defaultRange;

    public RangePager(FleetNode fleet,
                      List<RangeNode> ranges,
                      int offset) {
        super();
        this.fleet = fleet;
        this.rangesByName = new HashMap<String, RangeNode>(ranges.size());
        for (int i = 0; i < ranges.size(); i++) {
            RangeNode node = ranges.get(i);
            if (node.getShowInMapView()) {
                String name = node.getName();
                this.rangesByName.put(name, node);
                // The first map-view range in list order becomes the default; a later node with
                // the same name replaces the earlier one in the map.
                if (defaultRange == null) {
                    defaultRange = name;
                }
            }
        }
        this.items = new ArrayList<FleetNodeOverlay>(fleet.childCount());
        this.offset = offset;
    }

    public void addItem(FleetNodeOverlay item) {
        items.add(item);
    }

    public boolean isOverflow() {
        return overflow;
    }

    public Collection<String> getKeys() {
        if (!items.isEmpty()) {
            // Union of every overlay's visible rows, so a key shared by several overlays appears
            // once.
            Set<String> keys = new HashSet<String>(items.size() * 2);
            for (int i = 0; i < items.size(); i++) {
                FleetNodeOverlay item = items.get(i);
                keys.addAll(item.getVisibleRows());
            }
            return keys;
        } else {
            return Collections.emptySet();
        }
    }

    public int getOffset() {
        return offset;
    }

    public final FleetNodeOverlay findItem(String address) {
        for (int i = 0; i < items.size(); i++) {
            FleetNodeOverlay item = items.get(i);
            if (item.getServerAddress().equals(address)) {
                return item;
            }
        }
        return null;
    }

    public void nextPage() {
        // Requires a prior showRange, since maxColumns starts at 0 and the modulo would then
        // throw. Example: maxColumns 5 and offset 4 give (4+2)%5 = 1.
        offset = (offset + 2) % maxColumns;
        showRange(currentRange);
    }

    public void previousPage() {
        offset -= 2;
        // Wraps back from the first page, e.g. offset 0 with maxColumns 5 becomes -2 and then 3.
        while (offset < 0) {
            offset += maxColumns;
        }
        offset = offset % maxColumns;
        showRange(currentRange);
    }

    public void applyStyle(PointTrendState style) {
        for (int i = 0; i < items.size(); i++) {
            FleetNodeOverlay item = items.get(i);
            item.refresh(style);
        }
    }

    public void applyHighlights(Set<String> keys) {
        for (int i = 0; i < items.size(); i++) {
            FleetNodeOverlay item = items.get(i);
            item.setAlarmsToPoints(keys);
        }
    }

    public void updateSelection(Set<String> keys) {
        for (int i = 0; i < items.size(); i++) {
            FleetNodeOverlay item = items.get(i);
            // Overlays are matched by server address, and any overlay not in the set is cleared.
            if (keys.contains(item.getServerAddress())) {
                item.setAlarm(true);
            } else {
                item.setAlarm(false);
            }
        }
    }

    public boolean selectDefault() {
        if (defaultRange == null) {
            return false;
        } else {
            showRange(defaultRange);
            return true;
        }
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void showRange(String range) {
        RangeNode config = rangesByName.get(range);
        if (config == null) {
            // Names that are unknown, or that belong to ranges hidden from the map view, are
            // rejected here.
            throw new IllegalStateException("Nie mam takiego zakresu!");
        }

        // Switching to another range returns to the first page; redrawing the same range keeps the
        // current offset.
        if (!currentRange.equals(range)) {
            offset = 0;
            overflow = false;
        }
        currentRange = range;
        // Resets to two and grows to the widest child's count below, so paging wraps over the
        // widest node.
        maxColumns = 2;

        for (int i = 0; i < fleet.childCount(); i++) {
            // Always two slots; a slot with no tag at the offset stays null.
            String[] values = new String[2];
            Spanned[] heads = new Spanned[2];

            FleetNode node = fleet.getChild(i);
            Map<String, String> nodeValues = node.getTags();
            int columns = 0;
            // Column order follows the iteration order of the node's tag map.
            Iterator<Entry<String, String>> iterator = nodeValues.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, String> q = iterator.next();
                String rawKey = q.getKey();
                if (config.getTags().containsKey(rawKey)) {
                    // With offset 2, the third and fourth matching tags fill slots 0 and 1, while
                    // every matching tag is still counted.
                    if (columns >= offset && columns < offset + 2) {
                        Spanned head = AppUtils.toSuperSubscriptHtml(config.getTags().get(rawKey));
                        heads[columns - offset] = head;
                        values[columns - offset] = q.getValue();
                    }
                    columns++;
                }
            }
            if (columns > maxColumns) {
                overflow = true;
                maxColumns = columns;
            }

            // Children without an overlay whose address matches their name are skipped.
            FleetNodeOverlay overlay = findItem(node.getName());
            if (overlay != null) {
                overlay.updateText(values, heads);
            }
        }
    }

    public void applyExclusions(Set<String> visibleKeys) {
        for (int i = 0; i < items.size(); i++) {
            FleetNodeOverlay item = items.get(i);
            item.setVisiblePoints(visibleKeys);
        }
    }
}
