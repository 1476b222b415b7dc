/*
 * Builds a ColorsNode from a JSON object of name/value pairs, keeping each value as a string. The
 * Gson deserializer creates an empty node and then replaces its map with the one built by
 * parseColors.
 */
package pl.com.tt.android.edsclient.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ColorsNode extends TreeNode<ColorsNode> {

	private Map<String, String> colors;

	public ColorsNode() {
		colors = new LinkedHashMap<>();
	}

	public void setColors(Map<String, String> colors) {
		this.colors = colors;
	}

	public static class ColorsNodeDeserializer implements JsonDeserializer<ColorsNode> {
		private ColorsNodeDeserializer() {}

		@Override
		public ColorsNode deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {

			ColorsNode result = new ColorsNode();
			result.setColors(parseColors(json));
			return result;
		}

		/**
		 * The input must be a JSON object whose values convert with getAsString, such as strings
		 * or numbers. The result is a HashMap, so key order from the JSON is not kept, unlike the
		 * LinkedHashMap a new node starts with.
		 */
		public final Map<String, String> parseColors(JsonElement json) {
			JsonObject colorObject = json.getAsJsonObject();
			Map<String, String> result = new HashMap<>(colorObject.entrySet().size());

			for (Map.Entry<String, JsonElement> colorEntry : colorObject.entrySet()) {
				result.put(colorEntry.getKey(), colorEntry.getValue().getAsString());
			}

			return result;
		}
	}
}
