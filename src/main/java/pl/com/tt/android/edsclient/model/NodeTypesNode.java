/*
 * Reads the node types JSON, a top-level array of objects, into a tree under a root NodeTypesNode
 * that has no typeName or description. createGson registers NodeTypesNodeDeserializer, which both
 * loadFromAssets and parse use. The deserializer turns each array element into a child of the root
 * via parseNode, which dispatches values by JSON kind to parsePrimitive, parseTags or parseArray.
 * finalizeDefaults then swaps empty collections for immutable ones. validate is a separate, later
 * step that checks typeName and description on leaf nodes.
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

import app.core.AppConfig;
import app.exceptions.ModelDataException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class NodeTypesNode extends TreeNode<NodeTypesNode> {

	public String description;
	public String typeName;
	public List<String> rangesCollection = new LinkedList<>();
	/**
	 * Maps a tag name to a map from integer level to a two-slot array of titles, filled by
	 * parseTags.
	 */
	public Map<String, Map<Integer, String[]>> tags = new LinkedHashMap<>();

	public NodeTypesNode() {
	}

	public static Gson createGson() {
		GsonBuilder builder = new GsonBuilder();
		builder.registerTypeAdapter(NodeTypesNode.class, new NodeTypesNodeDeserializer());

		return builder.create();
	}

	public static NodeTypesNode loadFromAssets(Context context) throws IOException {

		if (context == null) {

			throw new IllegalArgumentException();
		}

		Gson gson = createGson();
		// The asset is read from the model/ folder, under the name AppConfig supplies. The result
		// is not validated here.
		InputStream fileStream = context.getAssets().open("model/" + AppConfig.getNodeTypesFileName());
		InputStreamReader inputStreamReader = new InputStreamReader(fileStream);

		return gson.fromJson(inputStreamReader, NodeTypesNode.class);
	}

	public static NodeTypesNode parse(JsonReader in) {

		if (in == null) {

			throw new IllegalArgumentException();
		}

		Gson gson = createGson();

		return gson.fromJson(in, NodeTypesNode.class);
	}

	public void validate(NodeTypesNode rootNode) throws ModelDataException {

		// Only rootNode's children are checked, not rootNode itself. Nodes that isLeaf reports as
		// leaves need a description and a typeName, other nodes are checked recursively, and the
		// first failure throws ModelDataException.
		for (NodeTypesNode typeNode : rootNode.children) {

			if (typeNode.isLeaf()) {

				if (typeNode.getDescription() == null) {

					throw new ModelDataException("Members have not been initialized from data model: displayName = NULL");
				}

				if (typeNode.getTypeName() == null) {

					throw new ModelDataException("Members have not been initialized from data model: typeName = NULL");
				}

			} else {

				validate(typeNode);
			}
		}
	}

	public static class NodeTypesNodeDeserializer implements JsonDeserializer<NodeTypesNode> {

		private NodeTypesNodeDeserializer() {
		}

		@Override
		public NodeTypesNode deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {

			NodeTypesNode node = new NodeTypesNode();
			node.setParent(null);

			// The top-level JSON must be an array whose elements are all objects, because
			// getAsJsonArray and getAsJsonObject throw IllegalStateException otherwise.
			JsonArray rootChildren = json.getAsJsonArray();

			for (int i = 0; i < rootChildren.size(); i++) {

				JsonObject child = rootChildren.get(i).getAsJsonObject();
				node.children.add(parseNode(child, node));
			}

			finalizeDefaults(node);

			return node;
		}

		/**
		 * Arrays are read only for rangesCollection, so parsed nodes get no children of their own
		 * from this deserializer: the tree is the root plus one level.
		 */
		public final NodeTypesNode parseNode(JsonObject json, NodeTypesNode parentNode) {

			NodeTypesNode node = new NodeTypesNode();
			node.setParent(parentNode);

			for (Map.Entry<String, JsonElement> entry : json.entrySet()) {

				String key = entry.getKey();
				JsonElement value = entry.getValue();

				if (value.isJsonPrimitive()) {

					parsePrimitive(node, value.getAsJsonPrimitive(), key);

				} else if (value.isJsonObject()) {

					parseTags(node, value.getAsJsonObject(), key);

				} else if (value.isJsonArray()) {

					parseArray(node, value.getAsJsonArray(), key);
				}
			}

			finalizeDefaults(node);

			return node;
		}

		/**
		 * Empty collections become immutable empties, so adding to them after parsing throws
		 * UnsupportedOperationException.
		 */
		public final void finalizeDefaults(NodeTypesNode node) {

			if (NodeTypesNode.readRangesCollection(node).size() == 0) {

				NodeTypesNode.assignRangesCollection(node, Collections.<String>emptyList());
			}

			if (NodeTypesNode.readTags(node).size() == 0) {

				NodeTypesNode.assignTags(node, Collections.<String, Map<Integer, String[]>>emptyMap());
			}

			if (!node.hasChildren()) {

				node.children = Collections.emptyList();
			}
		}

		public final void parseTags(NodeTypesNode node, JsonObject json, String key) {

			if (key.equals("tags")) {

				for (Map.Entry<String, JsonElement> entry : json.entrySet()) {

					String tagName = entry.getKey();

					JsonObject typeObject = entry.getValue().getAsJsonObject();
					Map<Integer, String[]> levelObjectsMap = new LinkedHashMap<>();

					for (Map.Entry<String, JsonElement> levelEntry : typeObject.entrySet()) {

						String levelValue = levelEntry.getKey();
						JsonArray levelArray = levelEntry.getValue().getAsJsonArray();

						// There are always two slots. A level array with fewer entries leaves
						// trailing nulls, and one with more than two throws
						// ArrayIndexOutOfBoundsException. For example, "tags": {"T": {"1": ["A",
						// "B"]}} stores T -> {1 -> [A, B]}.
						String[] titles = new String[2];

						for (int i = 0; i < levelArray.size(); i++) {
							titles[i] = levelArray.get(i).getAsString();
						}

						// Level keys must be integer strings; Integer.parseInt throws
						// NumberFormatException otherwise.
						levelObjectsMap.put(Integer.parseInt(levelValue), titles);
					}

					NodeTypesNode.readTags(node).put(tagName, levelObjectsMap);
				}
			}
		}

		public final void parseArray(NodeTypesNode node, JsonArray json, String key) {

			if (key.equals("rangesCollection")) {

				for (int i = 0; i < json.size(); i++) {

					NodeTypesNode.readRangesCollection(node).add(json.get(i).getAsString());
				}
			}
		}

		public final void parsePrimitive(NodeTypesNode node, JsonPrimitive json, String key) {

			// Other primitive keys are ignored. typeName and description stay null when absent,
			// which validate rejects for leaf nodes.
			if (key.equals("typeName")) {

				NodeTypesNode.assignTypeName(node, json.getAsString());

			} else if (key.equals("description")) {

				NodeTypesNode.assignDescription(node, json.getAsString());
			}
		}
	}

	public String getDescription() {

		return description;
	}

	public List<String> getRangesCollection() {

		return rangesCollection;
	}

	public Map<String, Map<Integer, String[]>> getTags() {

		return tags;
	}

	public String getTypeName() {

		return typeName;
	}

	/**
	 * Raw-typed helpers that the deserializer uses to read and replace this node's collections and
	 * strings.
	 */
	public static List readRangesCollection(NodeTypesNode target) {
		return target.rangesCollection;
	}

	public static Map readTags(NodeTypesNode target) {
		return target.tags;
	}

	public static void assignDescription(NodeTypesNode target, String value) {
		target.description = value;
	}

	public static void assignRangesCollection(NodeTypesNode target, List value) {
		target.rangesCollection = value;
	}

	public static void assignTags(NodeTypesNode target, Map value) {
		target.tags = value;
	}

	public static void assignTypeName(NodeTypesNode target, String value) {
		target.typeName = value;
	}
}
