/*
 * Parses a JSON array of node objects into a FleetNode tree under an unnamed root at level 0, each
 * child one level deeper than its parent. Both loaders go through createGson, which hands the
 * whole document to FleetNodeDeserializer instead of Gson's field reflection. parseNode walks each
 * object's entries and sends them by JSON kind to readPrimitive, readArray or readObject, and
 * "nodes" arrays recurse back into parseNode. finalizeDefaults runs once a node's children are
 * attached and swaps empty collections for immutable empty ones. registerNames is a separate pass
 * over a parsed tree that registers nodes per level and rejects repeated names.
 */
package pl.com.tt.android.edsclient.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;

import app.exceptions.ModelDataException;

import app.model.IdentifiedServerInfo;

import model.NodeLevelRegistry;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

// Provides a tree structure for nodes and stores the information presented in
// a model within these nodes.
public final class FleetNode extends TreeNode<FleetNode> implements Serializable {
    private String name;
    private List<Integer> tg;
    private String mapBackground;
    private String mapIcon;
    private String type;
    /**
     * Two slots whose entries stay null until a "nodeLocation" array fills them, so toString
     * prints "null, null" for a node without one.
     */
    private Float[] location;
    private List<Integer> tgAlarm;
    private Map<String, String> tags;
    /**
     * Depth in the tree: the root is 0, a top-level JSON object becomes 1, and an entry in its
     * "nodes" array becomes 2.
     */
    private int level;
    private List<IdentifiedServerInfo> graphicsSources;

    private List<Integer> summaryTg;
    private List<StringTriple> summaryNodes;
    private String caption;
    private String tooltipRelation;

    /**
     * Names gathered by registerNames on this receiver across every descendant it visits. The list
     * is never cleared, so registering the same tree twice on one receiver fails on its first
     * child.
     */
    private List<String> nodeNames;

    /**
     * Collections start empty and mutable because the parser adds to them entry by entry;
     * finalizeDefaults later replaces the empty ones.
     */
    public FleetNode() {
        location = new Float[2];
        tags = new LinkedHashMap<>();
        tg = new LinkedList<>();
        tgAlarm = new LinkedList<>();
        summaryTg = new LinkedList<>();
        summaryNodes = new LinkedList<>();
        graphicsSources = new LinkedList<>();
        nodeNames = new LinkedList<>();
    }

    public static Gson createGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(FleetNode.class, new FleetNodeDeserializer());
        return builder.create();
    }

    /**
     * The asset path is opened as given. A missing asset raises IOException, and content whose top
     * level is not a JSON array fails inside the deserializer.
     */
    public static FleetNode loadFromAssets(Context context, String modelFileFullPath) throws IOException {
        if(context == null) {
            throw new IllegalArgumentException();
        }

        Gson convertNode = createGson();
        InputStream in = context.getAssets().open(modelFileFullPath);
        return convertNode.fromJson(new InputStreamReader(in), FleetNode.class);
    }

    public static FleetNode fromReader(JsonReader reader) {
        if(reader == null) {
            throw new IllegalArgumentException();
        }

        Gson convertNode = createGson();
        return convertNode.fromJson(reader, FleetNode.class);
    }

    /**
     * Depth-first pass: the node is registered before its children, and each child's whole subtree
     * is registered before the child's own name is checked. Because the recursion calls this same
     * receiver, names must be unique across all descendants, not only among siblings; the starting
     * node's own name is not checked. A node at level 5 is registered with the level 3 registry.
     */
    public void registerNames(FleetNode node) throws ModelDataException {
        // Levels deeper than 3 are handled as level 3
        int level = node.getLevel() > 3 ? 3 : node.getLevel();
        NodeLevelRegistry.forLevel(level).register(node);
        List<FleetNode> children = node.getChildren();

        for (FleetNode child : children) {
            registerNames(child);

            if (!nodeNames.contains(child.getName())) {
                nodeNames.add(child.getName());
            } else {
                throw new ModelDataException("Members have not been initialized properly from data model: " +
                        "duplicate node names - " + child.getName() + " (model.json)");
            }
        }
    }

    /**
     * Linear scan that returns a boxed index, so null can mean no child has that name; callers
     * must check it before unboxing.
     */
    public Integer indexOfChild(String childName) {

        for(int i = 0; i < childCount(); ++i) {

            if(children.get(i).name.equals(childName)) {
                return i;
            }
        }

        return null;
    }

    public String getCaption() {
        return caption;
    }

    public List<IdentifiedServerInfo> getGraphicsSources() {
        return graphicsSources;
    }

    public int getLevel() {
        return level;
    }

    public Float[] getLocation() {
        return location;
    }

    public String getMapBackground() {
        return mapBackground;
    }

    public String getMapIcon() {
        return mapIcon;
    }

    public String getTooltipRelation() {
        return tooltipRelation;
    }

    public List<StringTriple> getSummaryNodes() {
        return summaryNodes;
    }

    public List<Integer> getSummaryTg() {
        return summaryTg;
    }

    public Map<String, String> getTags() {
        return tags;
    }

    public List<Integer> getTg() {
        return tg;
    }

    public List<Integer> getTgAlarm() {
        return tgAlarm;
    }

    public String getType() {
        return type;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setGraphicsSources(List<IdentifiedServerInfo> graphicsSources) {
        this.graphicsSources = graphicsSources;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLocation(Float[] location) {
        this.location = location;
    }

    public void setMapBackground(String mapBackground) {
        this.mapBackground = mapBackground;
    }

    public void setMapIcon(String mapIcon) {
        this.mapIcon = mapIcon;
    }

    public void setName(String name) {
            this.name = name;
    }

    public void setTooltipRelation(String relation) {
        this.tooltipRelation = relation;
    }

    public void setSummaryNodes(List<StringTriple> summaryNodes) {
        this.summaryNodes = summaryNodes;
    }

    public void setSummaryTg(List<Integer> summaryTg) {
        this.summaryTg = summaryTg;
    }

    public void setTags(Map<String, String> tags) {
        this.tags = tags;
    }

    public String getName() {
        return name;
    }

    public void setTg(List<Integer> tg) {
        this.tg = tg;
    }

    public void setTgAlarm(List<Integer> tgAlarm) {
        this.tgAlarm = tgAlarm;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {

        String nameStr = "name :" + name;

        String tgStr = "tg: ";
        for (Integer tgItem : tg) {
            tgStr += tgItem + ", ";
        }

        String mapBackgroundStr = "mapBackground: " + mapBackground;

        String typeStr = "type: " + type;

        String locationStr = "location: ";
        for (Float locationItem : location) {
            locationStr += locationItem + ", ";
        }

        String tgAlarmStr = "tgAlarm: ";
        for (Integer tgAlarmItem : tgAlarm) {
            tgAlarmStr += tgAlarmItem + ", ";
        }

        String tagsStr = "tags count: " + tags.size();

        String childrenStr = "children count: " + children.size();

        String levelStr = "level: " + level;

        StringBuilder ret = new StringBuilder();
        ret.append("<START>\n");
        ret.append(nameStr);
        ret.append("\n");
        ret.append(tgStr);
        ret.append("\n");
        ret.append(mapBackgroundStr);
        ret.append("\n");
        ret.append(typeStr);
        ret.append("\n");
        ret.append(locationStr);
        ret.append("\n");
        ret.append(tgAlarmStr);
        ret.append("\n");
        ret.append(tagsStr);
        ret.append("\n");
        ret.append(childrenStr);
        ret.append("\n");
        ret.append(levelStr);
        ret.append("\n<END>\n");
        return ret.toString();
    }


    /**
     * Static wrappers that the deserializer calls to read and write node fields.
     */
    public static void setName(FleetNode node, String value) {
        node.setName(value);
    }

    public static void setMapBackground(FleetNode node, String value) {
        node.setMapBackground(value);
    }

    public static void setMapIcon(FleetNode node, String value) {
        node.setMapIcon(value);
    }

    public static void setType(FleetNode node, String value) {
        node.setType(value);
    }

    public static void setLevel(FleetNode node, int value) {
        node.setLevel(value);
    }

    public static void setTooltipRelation(FleetNode node, String value) {
        node.setTooltipRelation(value);
    }

    public static int getLevel(FleetNode node) {
        return node.getLevel();
    }

    public static List<Integer> getTg(FleetNode node) {
        return node.getTg();
    }

    public static List<Integer> getTgAlarm(FleetNode node) {
        return node.getTgAlarm();
    }

    public static List<Integer> getSummaryTg(FleetNode node) {
        return node.getSummaryTg();
    }

    public static List<StringTriple> getSummaryNodes(FleetNode node) {
        return node.getSummaryNodes();
    }

    public static Float[] getLocation(FleetNode node) {
        return node.getLocation();
    }

    public static Map getTags(FleetNode node) {
        return node.getTags();
    }

    /**
     * The raw List and Map parameters accept any element type, so callers must pass Integer lists
     * and String-to-String maps.
     */
    public static void setTg(FleetNode node, List value) {
        node.setTg(value);
    }

    public static List getGraphicsSources(FleetNode node) {
        return node.getGraphicsSources();
    }

    public static void setTgAlarm(FleetNode node, List value) {
        node.setTgAlarm(value);
    }

    public static void setTags(FleetNode node, Map value) {
        node.setTags(value);
    }

    public static void setGraphicsSources(FleetNode node, List value) {
        node.setGraphicsSources(value);
    }

    public static class FleetNodeDeserializer implements JsonDeserializer<FleetNode> {
        private FleetNodeDeserializer() {}

        @Override
        public FleetNode deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // The root has no parent and level 0, so parseNode sets each top-level object to level
            // 1.
            FleetNode rootNode = new FleetNode();
            rootNode.parent = null;
            setLevel(rootNode, 0);

            // The document's top level must be a JSON array; getAsJsonArray throws
            // IllegalStateException otherwise.
            JsonArray root = json.getAsJsonArray();
            for (int i = 0; i < root.size(); ++i) {
                JsonObject kpiChild = root.get(i).getAsJsonObject();
                FleetNode childNode = parseNode(kpiChild, rootNode);
                rootNode.children.add(childNode);
            }

            finalizeDefaults(rootNode);
            return rootNode;
        }

        /**
         * Sets parent and level before reading entries so that nested "nodes" can compute their
         * own level from this node. Keys that match no branch are ignored.
         */
        public final FleetNode parseNode(JsonObject object, FleetNode parent) {
            FleetNode result = new FleetNode();
            result.parent = parent;
            setLevel(result, FleetNode.getLevel(parent) + 1);

            Iterator<Map.Entry<String, JsonElement>> itrFleetNodeParameter = object.entrySet().iterator();
            while (itrFleetNodeParameter.hasNext()) {
                Map.Entry<String, JsonElement> fleetNodeParameter = itrFleetNodeParameter.next();
                String key = fleetNodeParameter.getKey();
                JsonElement value = fleetNodeParameter.getValue();

                // JSON null values match none of the three checks and are skipped.
                if (value.isJsonPrimitive()) {
                    readPrimitive(result, value.getAsJsonPrimitive(), key);
                }
                else if (value.isJsonArray()) {
                    readArray(result, value.getAsJsonArray(), key);
                }
                else if (value.isJsonObject()) {
                    readObject(result, value.getAsJsonObject(), key);
                }
            }

            // This must run after every entry is read: once children is an empty immutable list, a
            // later "nodes" entry could not be added.
            finalizeDefaults(result);
            return result;
        }

        public final void readArray(FleetNode node, JsonArray array, String key) {
            if (key.equals("nodeLocation")) {

                for (int i = 0; i < array.size(); ++i) {
                	// "nodeLocation" must hold exactly two numbers: the loop writes straight into
                	// the two-slot array, and the check below unboxes index 1.
                	getLocation(node)[i] = array.get(i).getAsJsonPrimitive().getAsFloat();
                }

                // Shifts the second coordinate slightly unless it is already
                // close to the edge.
                if (getLocation(node)[1] < 0.98) {
                	// For example 0.5 becomes 0.516 and 0.975 becomes 0.991, while 0.98 and above
                	// stay as they are.
                	getLocation(node)[1] += 0.016f;
                }
            } else if (key.equals("tgAlarm")) {

                for (int i = 0; i < array.size(); ++i) {
                    getTgAlarm(node).add(array.get(i).getAsJsonPrimitive().getAsInt());
                }
            } else if (key.equals("nodes")) {

                for (int i = 0; i < array.size(); ++i) {

                    JsonElement element = array.get(i);
                    // Null entries in "nodes" are dropped, so [null, {...}] yields a single child.
                    if (!element.isJsonNull()) {
                        JsonObject iterator = array.get(i).getAsJsonObject();
                        FleetNode childNode = parseNode(iterator, node);
                        node.children.add(childNode);
                    }
                }
            } else if (key.equals("summaryTg")) {

                for (int i = 0; i < array.size(); ++i) {
                    getSummaryTg(node).add(array.get(i).getAsJsonPrimitive().getAsInt());
                }
            } else if (key.equals("summaryNodes")) {

                for (int i = 0; i < array.size(); ++i) {
                    JsonObject iterator = array.get(i).getAsJsonObject();
                    StringTriple triple = parseSummaryNode(iterator);
                    getSummaryNodes(node).add(triple);
                }
            } else if (key.equals("tags")) {

                for (int i = 0; i < array.size(); ++i) {
                    JsonArray tag = array.get(i).getAsJsonArray();
                    // Each tag is a two-item array; others are skipped. [["k","v"],["x"]] gives
                    // {k=v}, and a repeated key keeps its last value.
                    if (tag.size() == 2) {
                        getTags(node).put(tag.get(0).getAsString(), tag.get(1).getAsString());
                    }
                }
            }
        }

        /**
         * Each summary object must carry "prefix", "unit" and "iess"; the three values go into the
         * triple in that order.
         */
        public final StringTriple parseSummaryNode(JsonObject element) {
            String prefix = element.get("prefix").getAsString();
            String unit = element.get("unit").getAsString();
            String iess = element.get("iess").getAsString();
            return new StringTriple(prefix, unit, iess);
        }

        /**
         * Empty tg, tgAlarm, tags, children and graphicsSources are replaced by immutable empty
         * collections, so adding to them after parsing throws UnsupportedOperationException.
         * summaryTg and summaryNodes are left as they are.
         */
        public final void finalizeDefaults(FleetNode node) {

            if (getTg(node).size() == 0) {
                setTg(node, Collections.<Integer>emptyList());
            }

            if (getTgAlarm(node).size() == 0) {
                setTgAlarm(node, Collections.<Integer>emptyList());
            }

            if (getTags(node).size() == 0) {
                setTags(node, Collections.emptyMap());
            }

            if (!node.hasChildren()) {
                node.children = Collections.<FleetNode>emptyList();
            }

            if (getGraphicsSources(node).size() == 0) {
                setGraphicsSources(node, Collections.emptyList());
            }
        }

        /**
         * Only "graphicsSources" objects are read; every other object-valued key is ignored.
         */
        public final void readObject(FleetNode node, JsonObject object, String key) {

            if (key.equals("graphicsSources")) {

                Iterator<Map.Entry<String, JsonElement>> itrGraphicsSources = object.entrySet().iterator();

                while (itrGraphicsSources.hasNext()) {
                    Map.Entry<String, JsonElement> graphicsSource = itrGraphicsSources.next();

                    List<IdentifiedServerInfo> serverInfoList = parseGraphicsSources(graphicsSource);
                    getGraphicsSources(node).addAll(serverInfoList);
                }
            }
        }

        /**
         * Each key maps to an array of [path, url] pairs, and each pair becomes one server info
         * named after the key. For {"a": [["p1","u1"],["p2","u2"]]} this yields two entries, both
         * named "a". A pair needs at least two items; any extra items are ignored.
         */
        public final List<IdentifiedServerInfo> parseGraphicsSources(Map.Entry<String, JsonElement> graphicsSource) {
            String name = graphicsSource.getKey();
            JsonArray parameters = graphicsSource.getValue().getAsJsonArray();

            List<IdentifiedServerInfo> ret = new ArrayList<IdentifiedServerInfo>(parameters.size());
            for (int i = 0; i < parameters.size(); ++i) {
                IdentifiedServerInfo serverInfo = new IdentifiedServerInfo();
                serverInfo.setName(name);
                JsonArray valuePairs = parameters.get(i).getAsJsonArray();
                serverInfo.setPath(valuePairs.get(0).getAsJsonPrimitive().getAsString());
                serverInfo.setUrl(valuePairs.get(1).getAsJsonPrimitive().getAsString());
                ret.add(serverInfo);
            }

            return ret;
        }

        public final void readPrimitive(FleetNode node, JsonPrimitive primitive, String key) {

            if (key.equals("name")) {
                setName(node, primitive.getAsString());
            }
            else if (key.equals("tg")) {
                // "tg" is read only as a single number added to the list; an array under "tg"
                // matches no branch in readArray and is dropped.
                getTg(node).add(primitive.getAsInt());
            }
            else if (key.equals("mapBackground")) {
                setMapBackground(node, primitive.getAsString());
            }
            else if (key.equals("mapIcon")) {
                setMapIcon(node, primitive.getAsString());
            }
            else if (key.equals("type")) {
                setType(node, primitive.getAsString());
            }
            else if (key.equals("nodeTooltipRelation")) {
                setTooltipRelation(node, primitive.getAsString());
            }
        }
    }
}
