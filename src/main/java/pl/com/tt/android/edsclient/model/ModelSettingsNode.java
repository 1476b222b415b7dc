/*
 * Reads the model settings JSON into a single ModelSettingsNode and checks it. createGson
 * registers ModelSettingsDeserializer, and both loadFromAssets and parse go through it. The
 * deserializer walks the top-level keys and sends each value, by its JSON kind, to parsePrimitive,
 * parseObject or parseArray. It then swaps some empty collections for immutable empty ones.
 * validate is a separate step the caller runs afterwards: it checks required values and, through
 * validateTimeRanges and roundToInterval, rewrites the time-range lists in place. The static
 * assign and read helpers are how the deserializer writes the node's fields.
 */
package pl.com.tt.android.edsclient.model;

import android.content.Context;
import android.text.TextUtils;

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
import logging.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ModelSettingsNode extends TreeNode<ModelSettingsNode> {

	public String name;
	public Integer initLevel;
	public Integer intervalDefault;
	public Integer intervalTrendOnLine;
	public Integer intervalDetailsHistorical;
	public Integer gfxSrvRefreshInterval;
	public String version;
	/**
	 * The flags start as false rather than null, so validate can unbox isHistoricalModeAllowed
	 * when that key is missing or blank in the JSON.
	 */
	public Boolean gfxSrvAvailable = false;
	public Boolean isKPIModeAllowed = false;
	public Boolean isHistoricalModeAllowed = false;
    /**
     * finalizeDefaults replaces these three collections with immutable empty ones when nothing was
     * parsed into them, so adding to them after deserialization then throws
     * UnsupportedOperationException.
     */
    public List<StringTriple> mapSelectionPoints = new LinkedList<>();
    public List<Integer> mapSelectionTg = new LinkedList<>();
	public Map<String, Boolean> showQualityLetter = new LinkedHashMap<>();

	/**
	 * These values are treated as seconds by roundToInterval. finalizeDefaults leaves these lists
	 * mutable, which validateTimeRanges needs because it removes, replaces and de-duplicates
	 * entries in place.
	 */
	public List<Long> timeRangesDetailsHistorical = new LinkedList<>();
	public List<Long> timeRangesTrendOnLine = new LinkedList<>();

	public List<String> detailsViewFunctions = new ArrayList<>();

	public ModelSettingsNode() {
		super();
	}

	/**
	 * Each call builds a new Gson that reads ModelSettingsNode through ModelSettingsDeserializer
	 * rather than by reflection over the fields.
	 */
	public static Gson createGson() {
		GsonBuilder builder = new GsonBuilder();
		builder.registerTypeAdapter(ModelSettingsNode.class, new ModelSettingsDeserializer());

		return builder.create();
	}

	/**
	 * A null context throws IllegalArgumentException, and a missing asset surfaces as the
	 * IOException from open. The result is not validated here.
	 */
	public static ModelSettingsNode loadFromAssets(Context context) throws IOException{

		if(context == null) {
			throw new IllegalArgumentException();
		}

		Gson gson = createGson();
		InputStream fileStream = context.getAssets().open("model/modelSettings.json");
		InputStreamReader reader = new InputStreamReader(fileStream);

		return gson.fromJson(reader, ModelSettingsNode.class);
	}

	/**
	 * Same path as loadFromAssets, but reading from a caller-supplied reader; a null reader throws
	 * before any parsing.
	 */
	public static ModelSettingsNode parse(JsonReader in) {

		if(in == null) {
			throw new IllegalArgumentException();
		}

		Gson gson = createGson();

		return gson.fromJson(in, ModelSettingsNode.class);
	}

	/**
	 * Checks the node passed in, not this, and throws ModelDataException at the first failed rule,
	 * so later rules go unchecked. name, intervalDefault, intervalTrendOnLine, initLevel and a
	 * non-empty timeRangesTrendOnLine are required in every case. intervalDetailsHistorical, a
	 * non-empty timeRangesDetailsHistorical and a non-empty detailsViewFunctions are required only
	 * when historical mode is allowed.
	 */
	public void validate(ModelSettingsNode rootNode) throws ModelDataException {

		// A blank name in the JSON is skipped by parsePrimitive, so it also stays null and fails
		// here.
		if (rootNode.getName() == null) {

			throw new ModelDataException("Members have not been initialized from data model: name = Null or empty string");
		}

		if (rootNode.getIntervalDefault() == null) {

			throw new ModelDataException("Members have not been initialized from data model: intervalDefault = NULL");
		}

		if (rootNode.getIntervalTrendOnLine() == null) {

			throw new ModelDataException("Members have not been initialized from data model: intervalTrendOnLine = NULL");
		}

		// This unboxes the flag, which stays false unless the JSON sets isHistoricalModeAllowed.
		if (rootNode.getIsHistoricalModeAllowed()) {
			if (rootNode.getIntervalDetailsHistorical() == null) {

				throw new ModelDataException("Members have not been initialized from data model: intervalDetailsHistorical = NULL");
			}

			if (rootNode.getTimeRangesDetailsHistorical().size() == 0) {

				throw new ModelDataException("Members have not been initialized from data model: timeRangesDetailsHistorical size 0");
			}

			// This runs only after the emptiness check, so validateTimeRanges throws here only
			// when every entry was removed as non-positive.
			validateTimeRanges(rootNode.getTimeRangesDetailsHistorical(), "timeRangesDetailsHistorical");

			if (rootNode.getDetailsViewFunctions().size() == 0) {

				throw new ModelDataException("Members have not been initialized from data model: detailsViewFunctions");
			}
		}

		// Only values above 3 are rejected: 4 fails, while 3 and below pass.
		if (rootNode.getInitLevel() == null) {

			throw new ModelDataException("Members have not been initialized from data model: initLevel = NULL");
		}else if(rootNode.getInitLevel() > 3){

			throw new ModelDataException("Members have not been properly initialized from data model: initLevel > 3");
		}

		if (rootNode.getTimeRangesTrendOnLine().size() == 0) {

			throw new ModelDataException("Members have not been initialized from data model: timeRangesTrendOnLine is null");
		}

		validateTimeRanges(rootNode.getTimeRangesTrendOnLine(), "timeRangesTrendOnLine");
	}

	/**
	 * Returns a new mutable list [1, 2, 3, 4, 5, 6, 7, 8] on each call.
	 */
	public static List<Integer> buildOneToEightList() {

		List<Integer> list = new ArrayList<>();

		for (int i = 1; i <= 8; i++) {
			list.add(i);
		}

		return list;
	}

	/**
	 * Builds the node by hand from the JSON tree. Unrecognised keys are ignored, and JSON null
	 * values match none of the three kinds tested in parseNode, so they are skipped too.
	 */
	public static class ModelSettingsDeserializer implements JsonDeserializer<ModelSettingsNode> {

		/**
		 * createGson in the enclosing class creates the instance.
		 */
		private ModelSettingsDeserializer() {
		}

		@Override
		public ModelSettingsNode deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {

			// The top-level JSON must be an object, because getAsJsonObject throws
			// IllegalStateException otherwise. Running finalizeDefaults again after parseNode
			// leaves the node unchanged.
			ModelSettingsNode node = parseNode(json.getAsJsonObject());
			finalizeDefaults(node);

			return node;
		}

		/**
		 * Each point object must hold prefix, unit and iess, which become the triple in that
		 * order.
		 */
		public final StringTriple parseMapSelectionPoint(JsonObject json) {

			String prefix = json.get("prefix").getAsString();
			String unit = json.get("unit").getAsString();
			String iess = json.get("iess").getAsString();
			return new StringTriple(prefix, unit, iess);
		}

		/**
		 * The value's JSON kind picks the handler, and each handler then matches on the key. A
		 * known key with an unexpected kind, such as name given as an array, is therefore silently
		 * ignored.
		 */
		public final ModelSettingsNode parseNode(JsonObject json) {

			ModelSettingsNode node = new ModelSettingsNode();

			for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
				String key = entry.getKey();
				JsonElement element = entry.getValue();

				if (element.isJsonPrimitive()) {
					parsePrimitive(node, element.getAsJsonPrimitive(), key);
				} else if (element.isJsonObject()) {
					parseObject(node, element.getAsJsonObject(), key);
				} else if (element.isJsonArray()) {
					parseArray(node, element.getAsJsonArray(), key);
				}

			}

			finalizeDefaults(node);

			return node;
		}

		public final void parseArray(ModelSettingsNode node, JsonArray json, String key) {

			// The key is rechecked for every element, and for an unrecognised key the loop runs
			// without effect. Elements are appended to the node's initial mutable lists, which
			// works only because this happens before finalizeDefaults swaps empty lists for
			// immutable ones.
			for (int i = 0; i < json.size(); i++) {
				if (key.equals("mapSelectionTg")) {

					ModelSettingsNode.readMapSelectionTg(node).add(json.get(i).getAsInt());

				} else if (key.equals("mapSelectionPoints")) {
					JsonObject pointObject = json.get(i).getAsJsonObject();
					ModelSettingsNode.readMapSelectionPoints(node).add(parseMapSelectionPoint(pointObject));

				} else if (key.equals("timeRangesTrendOnLine")) {
					ModelSettingsNode.readTimeRangesTrendOnLine(node).add(json.get(i).getAsLong());

				} else if (key.equals("timeRangesDetailsHistorical")) {
					ModelSettingsNode.readTimeRangesDetailsHistorical(node).add(json.get(i).getAsLong());

				} else if (key.equals("detailsViewFunctions")) {
					ModelSettingsNode.readDetailsViewFunctions(node).add(json.get(i).getAsString());
				}
			}
		}

		/**
		 * Runs after all keys are read. Only the children, showQualityLetter, mapSelectionTg and
		 * mapSelectionPoints are swapped for immutable empties when empty; the time-range lists
		 * and detailsViewFunctions stay mutable.
		 */
		public final void finalizeDefaults(ModelSettingsNode node) {

			if (!node.hasChildren()) {
				node.children = Collections.emptyList();
			}

			if (ModelSettingsNode.readShowQualityLetter(node).size() == 0) {

				ModelSettingsNode.assignShowQualityLetter(node, Collections.<String, Boolean>emptyMap());
			}

			if (ModelSettingsNode.readMapSelectionTg(node).size() == 0) {
				ModelSettingsNode.assignMapSelectionTg(node, Collections.<Integer>emptyList());
			}

			if (ModelSettingsNode.readMapSelectionPoints(node).size() == 0) {
				ModelSettingsNode.assignMapSelectionPoints(node, Collections.<StringTriple>emptyList());
			}

        }

		public final void parseObject(ModelSettingsNode node, JsonObject json, String key) {

			for (Map.Entry<String, JsonElement> entry : json.entrySet()) {

				// Only the showQualityLetter object is read. Each member maps a string to a
				// boolean, e.g. {"A": true} stores A -> true.
				if (key.equals("showQualityLetter")) {
					ModelSettingsNode.readShowQualityLetter(node).put(entry.getKey() ,entry.getValue().getAsBoolean());
				}
			}
		}

		public final void parsePrimitive(ModelSettingsNode node, JsonPrimitive json, String key) {

			// Empty or whitespace-only values are skipped, leaving the field at its initial value
			// (null, or false for the flags). Numbers and booleans always have non-empty text, so
			// this check affects only string values.
			if (TextUtils.isEmpty(json.getAsString().trim())) {
				return;
			}

			if (key.equals("name")) {
				ModelSettingsNode.assignName(node, json.getAsString());

			} else if (key.equals("initLevel")) {
				ModelSettingsNode.assignInitLevel(node, json.getAsInt());

			} else if (key.equals("intervalDefault")) {
				ModelSettingsNode.assignIntervalDefault(node, json.getAsInt());

			} else if (key.equals("intervalTrendOnLine")) {
				ModelSettingsNode.assignIntervalTrendOnLine(node, json.getAsInt());

			} else if (key.equals("intervalDetailsHistorical")) {
				ModelSettingsNode.assignIntervalDetailsHistorical(node, json.getAsInt());

			} else if (key.equals("gfxSrvAvailable")) {
				ModelSettingsNode.assignGfxSrvAvailable(node, json.getAsBoolean());

			} else if (key.equals("isKPIModeAllowed")) {
				ModelSettingsNode.assignIsKPIModeAllowed(node, json.getAsBoolean());

			} else if (key.equals("isHistoricalModeAllowed")) {
				ModelSettingsNode.assignIsHistoricalModeAllowed(node, json.getAsBoolean());

			} else if (key.equals("gfxSrvRefreshInterval")) {
				ModelSettingsNode.assignGfxSrvRefreshInterval(node, json.getAsInt());

			} else if (key.equals("version")) {
				ModelSettingsNode.assignVersion(node, json.getAsString());
			}
		}
	}

	// Rounds the value down to a whole minute, hour, day, week, month or year, depending on its size
	public final Long roundToInterval(Long value, String enumValuesOwnerName) {

		// Picks a unit from the value's size and rounds down to a whole multiple of it, logging
		// each change; exact multiples and values under 60 come back unchanged. For example, 150
		// is under 3,600, so 150 / 60 = 2 gives 120. 5,000 falls in the hour band and becomes
		// 3,600, and 100,000 falls in the day band and becomes 86,400.
		final String TAG = "ModelSettingsNode";
		Logger.tag(TAG);

		String message_1 = "Warning while parsing ";
		String message_2 = " (modelSettings.json)";

		if (value < 60) { // second
			return value;

		} else if (value < 3_600) { // minute

			if (value % 60 == 0) {
				return value;
			} else {

				// value / 60 is long division, so the quotient is already whole. Math.floor and
				// the Double round trip keep it unchanged before it is multiplied back.
				Long newValue = ((Double) Math.floor(value / 60)).longValue() * 60;

				Logger.i(message_1 + enumValuesOwnerName + " - Incomplete minute, rounding: "
						+ value + " -> " + newValue + message_2);

				return newValue;
			}

		} else if (value < 86_400) { // hour

			if (value % 3_600 == 0) {
				return value;
			} else {

				Long newValue = ((Double) Math.floor(value / 3_600)).longValue() * 3_600;

				Logger.i(message_1 + enumValuesOwnerName + " - Incomplete hour, rounding: "
						+ value + " -> " + newValue + message_2);

				return newValue;
			}

		} else if (value < 604_800) { // day

			if (value % 86_400 == 0) {
				return value;
			} else {

				Long newValue = ((Double) Math.floor(value / 86_400)).longValue() * 86_400;

				Logger.i(message_1 + enumValuesOwnerName + " - Incomplete day, rounding: "
						+ value + " -> " + newValue + message_2);

				return newValue;
			}

		} else if (value < 2_592_000) { // week

			// The week band covers 7 to under 30 days (604,800 to 2,591,999 seconds); e.g.
			// 1,000,000 becomes 604,800.
			if (value % 604_800 == 0) {
				return value;
			} else {

				Long newValue;

				newValue = ((Double) Math.floor(value / 604_800)).longValue() * 604_800;

				Logger.i(message_1 + enumValuesOwnerName + " - Incomplete week, rounding: "
						+ value + " -> " + newValue + message_2);

				return newValue;
			}

		} else if (value < 31_536_000) { // month

			// A month here is 30 days (2,592,000 seconds); e.g. 5,000,000 becomes 2,592,000.
			if (value % 2_592_000 == 0) {
				return value;
			} else {

				Long newValue;

				newValue = ((Double) Math.floor(value / 2_592_000)).longValue() * 2_592_000;

				Logger.i(message_1 + enumValuesOwnerName + " - Incomplete month, rounding: "
						+ value + " -> " + newValue + message_2);

				return newValue;
			}

		} else { // year

			// A year here is 365 days (31,536,000 seconds). validateTimeRanges caps larger values
			// before calling, so from there only exactly 31,536,000 reaches this band.
			if (value % 31_536_000 == 0) {
				return value;
			} else {

				Long newValue;

				newValue = ((Double) Math.floor(value / 31_536_000)).longValue() * 31_536_000;

				Logger.i(message_1 + enumValuesOwnerName + " - Incomplete year, rounding: "
						+ value + " -> " + newValue + message_2);

				return newValue;
			}

		}
	}

	// Drops non-positive values, caps values at one year, rounds the rest and removes duplicates
	public final void validateTimeRanges(List<Long> rangesList, String rangesName) throws ModelDataException {
		// The loop walks by index because entries are removed along the way. For example, [90, -5,
		// 3700, 40000000, 31536000] becomes [60, 3600, 31536000, 31536000] after the loop, and
		// [60, 3600, 31536000] after de-duplication.
		for (int i = 0; i < rangesList.size(); i++) {

			if (rangesList.get(i) <= 0) {

				final String TAG = "ModelSettingsNode";
				Logger.tag(TAG);

				String message_1 = "Warning while parsing ";
				String message_2 = " (modelSettings.json)";

				Logger.i(message_1 + rangesName + " - Invalid value: " + rangesList.get(i)
						+ " (removed)" + message_2);

				rangesList.remove(i);
				// Step back so that the element shifted into index i by the removal is still
				// checked.
				i--;

			} else if (rangesList.get(i) > 31_536_000) {

				final String TAG = "ModelSettingsNode";
				Logger.tag(TAG);

				String message_1 = "Warning while parsing ";
				String message_2 = " (modelSettins.json)";

				Logger.i(message_1 + rangesName + " - Value greater than one year: " + rangesList.get(i)
						+ " -> 31536000 (changed)" + message_2);

				// Values above one year are clamped to 31,536,000 directly, without going through
				// roundToInterval.
				rangesList.set(i, 31_536_000L);

			} else {

				rangesList.set(i, roundToInterval(rangesList.get(i), rangesName));
			}
		}

		if (rangesList.size() > 0) {
			// A LinkedHashSet drops repeats while keeping first-seen order. Refilling the same
			// list, rather than assigning a new one, updates the node's field through the caller's
			// reference.
			Set<Long> setOfTimeRanges = new LinkedHashSet<>(rangesList);
			rangesList.clear();
			rangesList.addAll(setOfTimeRanges);

		} else {
			// Reached when the list came in empty or every entry was non-positive and got removed.
			throw new ModelDataException("There are not correct values in " + rangesName);
		}
	}

	public List<String> getDetailsViewFunctions() {
		return detailsViewFunctions;
	}

	public Integer getGfxSrvRefreshInterval() {
		return gfxSrvRefreshInterval;
	}

	public Integer getInitLevel() {
		return initLevel;
	}

	public Integer getIntervalDefault() {
		return intervalDefault;
	}

	public Integer getIntervalDetailsHistorical() {
		return intervalDetailsHistorical;
	}

	public Integer getIntervalTrendOnLine() {
		return intervalTrendOnLine;
	}

	public List<StringTriple> getMapSelectionPoints() {
        return mapSelectionPoints;
    }

	public List<Integer> getMapSelectionTg() {
        return mapSelectionTg;
    }

	public Map<String, Boolean> getShowQualityLetter() {
		return showQualityLetter;
	}

	public List<Long> getTimeRangesDetailsHistorical() {
		return timeRangesDetailsHistorical;
	}

	public List<Long> getTimeRangesTrendOnLine() {
		return timeRangesTrendOnLine;
	}

	public Boolean getGfxSrvAvailable(){
		return this.gfxSrvAvailable;
	}

	public Boolean getIsHistoricalModeAllowed(){
		return this.isHistoricalModeAllowed;
	}

	public Boolean getIsKPIModeAllowed(){
		return this.isKPIModeAllowed;
	}

	public void setIsHistoricalModeAllowed(Boolean isHistoricalModeAllowed) {
		this.isHistoricalModeAllowed = isHistoricalModeAllowed;
	}

	public void setDetailsViewFunctions(List<String> detailsViewFunctions) {
		this.detailsViewFunctions = detailsViewFunctions;
	}

	public void setGfxSrvAvailable(Boolean gfxSrvAvailable) {
		this.gfxSrvAvailable = gfxSrvAvailable;
	}

	public void setGfxSrvRefreshInterval(Integer gfxSrvRefreshInterval) {
		this.gfxSrvRefreshInterval = gfxSrvRefreshInterval;
	}

	public void setInitLevel(Integer initLevel) {
		this.initLevel = initLevel;
	}

	public void setIntervalDefault(Integer intervalDefault) {
		this.intervalDefault = intervalDefault;
	}

	public void setIntervalDetailsHistorical(Integer intervalDetailsHistorical) {
		this.intervalDetailsHistorical = intervalDetailsHistorical;
	}

	public void setIntervalTrendOnLine(Integer intervalTrendOnLine) {
		this.intervalTrendOnLine = intervalTrendOnLine;
	}

	public void setIsKPIModeAllowed(Boolean isKPIModeAllowed) {
		this.isKPIModeAllowed = isKPIModeAllowed;
	}

	public void setMapSelectionPoints(List<StringTriple> mapSelectionPoints) {
        this.mapSelectionPoints = mapSelectionPoints;
    }

	public void setMapSelectionTg(List<Integer> mapSelectionTg) {
        this.mapSelectionTg = mapSelectionTg;
    }

    public void setName(String name) {
		this.name = name;
	}

	public void setShowQualityLetter(Map<String, Boolean> showQualityLetter) {
		this.showQualityLetter = showQualityLetter;
	}

	public void setTimeRangesDetailsHistorical(List<Long> timeRanges) {
		this.timeRangesDetailsHistorical = timeRanges;
	}

	public void setTimeRangesTrendOnLine(List<Long> timeRanges) {
		this.timeRangesTrendOnLine = timeRanges;
	}

	public String getName() {
		return name;
	}

	/**
	 * These static helpers use raw List and Map types, so element types are not checked at compile
	 * time. The deserializer writes and reads the node's own fields through them.
	 */
	public static void assignMapSelectionPoints(ModelSettingsNode target, List value) {
		target.mapSelectionPoints = value;
	}

	public static void assignMapSelectionTg(ModelSettingsNode target, List value) {
		target.mapSelectionTg = value;
	}

	public static void assignName(ModelSettingsNode target, String value) {
		target.name = value;
	}

	public static void assignShowQualityLetter(ModelSettingsNode target, Map value) {
		target.showQualityLetter = value;
	}

	public static void assignVersion(ModelSettingsNode target, String value) {
		target.version = value;
	}

	public static List readDetailsViewFunctions(ModelSettingsNode target) {
		return target.detailsViewFunctions;
	}

	public static List readMapSelectionPoints(ModelSettingsNode target) {
		return target.mapSelectionPoints;
	}

	public static List readMapSelectionTg(ModelSettingsNode target) {
		return target.mapSelectionTg;
	}

	public static Map readShowQualityLetter(ModelSettingsNode target) {
		return target.showQualityLetter;
	}

	public static List readTimeRangesDetailsHistorical(ModelSettingsNode target) {
		return target.timeRangesDetailsHistorical;
	}

	public static List readTimeRangesTrendOnLine(ModelSettingsNode target) {
		return target.timeRangesTrendOnLine;
	}

	public static void assignGfxSrvAvailable(ModelSettingsNode target, Boolean value) {
		target.gfxSrvAvailable = value;
	}

	public static void assignGfxSrvRefreshInterval(ModelSettingsNode target, Integer value) {
		target.gfxSrvRefreshInterval = value;
	}

	public static void assignIsHistoricalModeAllowed(ModelSettingsNode target, Boolean value) {
		target.isHistoricalModeAllowed = value;
	}

	public static void assignInitLevel(ModelSettingsNode target, Integer value) {
		target.initLevel = value;
	}

	public static void assignIntervalDefault(ModelSettingsNode target, Integer value) {
		target.intervalDefault = value;
	}

	public static void assignIntervalDetailsHistorical(ModelSettingsNode target, Integer value) {
		target.intervalDetailsHistorical = value;
	}

	public static void assignIntervalTrendOnLine(ModelSettingsNode target, Integer value) {
		target.intervalTrendOnLine = value;
	}

	public static void assignIsKPIModeAllowed(ModelSettingsNode target, Boolean value) {
		target.isKPIModeAllowed = value;
	}
}
