/*
 * Parses a JSON array of objects into a KpiNode tree under an unnamed root, reading only the
 * "name" and "type" string keys of each object. Arrays are ignored and readObject does nothing, so
 * as parsed here the top-level objects get no children of their own. Loading goes through
 * createGson, which routes KpiNode to KpiDeserializer, and the asset name comes from AppConfig
 * under "model/". validateNode is a separate check to run on the parsed root.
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

import app.core.AppConfig;
import app.exceptions.ModelDataException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class KpiNode extends TreeNode<KpiNode> {
	private String name;
	private String type;
	private Map<String, String> tags;

	public KpiNode() {
		tags = new LinkedHashMap<>();
	}

	public static Gson createGson() {
		GsonBuilder builder = new GsonBuilder();
		builder.registerTypeAdapter(KpiNode.class, new KpiDeserializer());
        return builder.create();
	}

	public static KpiNode loadFromAssets(Context context) throws IOException {
		if(context == null) {
			throw new IllegalArgumentException();
		}

		Gson convertNode = createGson();
		InputStream in = context.getAssets().open("model/" + AppConfig.getModelKpiFileName());
        return convertNode.fromJson(new InputStreamReader(in), KpiNode.class);
    }

	public static KpiNode fromReader(JsonReader reader) {
		if(reader == null) {
			throw new IllegalArgumentException();
		}

		Gson convertNode = createGson();
		return convertNode.fromJson(reader, KpiNode.class);
	}

	public String getName() {
		return name;
	}
	
	/**
	 * Checks leaves only: each must have a name and a type that TextUtils.isEmpty rejects for both
	 * null and "". Inner nodes are recursed into without being checked themselves, and the node
	 * passed in is never checked. The first failure throws, so later leaves go unchecked.
	 */
	public void validateNode(KpiNode node) throws ModelDataException {
		for (KpiNode child : node.children) {
			if(child.isLeaf()) {
				if(TextUtils.isEmpty(child.getName())) {
					throw new ModelDataException("Members have not been initialized from data model: name = NULL");
				}
				
				if(TextUtils.isEmpty(child.getType())) {
					throw new ModelDataException("Members have not been initialized from data model: type = Empty String");
				}
			}
			else {
				validateNode(child);
			}			
		}
	}

	public String getType() {
		return type;
	}

    public static Map getTags(KpiNode node) {
        return node.tags;
    }

    public static class KpiDeserializer implements JsonDeserializer<KpiNode> {
        private KpiDeserializer() {}

        @Override
        public KpiNode deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // The root has no parent, and its name and type stay null.
            KpiNode rootNode = new KpiNode();
            rootNode.setParent(null);

            JsonArray root = json.getAsJsonArray();
            for (int i = 0; i < root.size(); ++i) {
                JsonObject kpiChild = root.get(i).getAsJsonObject();
                KpiNode childNode = parseNode(kpiChild, rootNode);
                rootNode.children.add(childNode);
            }

            // Only the root gets its tags replaced by an immutable empty map; child nodes keep
            // their own empty LinkedHashMap.
            finalizeDefaults(rootNode);
            return rootNode;
        }

        /**
         * Unlike the root, a parsed node does not pass through finalizeDefaults. Keys other than
         * "name" and "type" are ignored, as are non-string kinds such as arrays.
         */
        public final KpiNode parseNode(JsonObject object, KpiNode parent) {
            KpiNode result = new KpiNode();
            result.setParent(parent);

            Iterator<Map.Entry<String, JsonElement>> itrKpiNodeParam = object.entrySet().iterator();
            while (itrKpiNodeParam.hasNext()) {
                Map.Entry<String, JsonElement> kpiNodeParam = itrKpiNodeParam.next();
                String key = kpiNodeParam.getKey();
                JsonElement value = kpiNodeParam.getValue();

                if (value.isJsonPrimitive()) {
                    readPrimitive(result, value.getAsJsonPrimitive(), key);
                }
                else if (value.isJsonObject()) {
                    readObject(result, value.getAsJsonObject(), key);
                }
            }

            return result;
        }

        public final void finalizeDefaults(KpiNode node) {
            if (getTags(node).size() == 0) {
                setTags(node, Collections.emptyMap());
            }
        }

        public final void readObject(KpiNode node, JsonObject object, String key) {

        }

        public final void readPrimitive(KpiNode node, JsonPrimitive primitive, String key) {

            if (key.equals("type")) {
                setType(node, primitive.getAsString());
            }
            else if (key.equals("name")) {
                setName(node, primitive.getAsString());
            }
        }
    }

    /**
     * The static setters write fields directly and are what the deserializer uses to fill each
     * node.
     */
    public static void setName(KpiNode node, String value) {
        node.name = value;
    }

    public static void setTags(KpiNode node, Map value) {
        node.tags = value;
    }

    public static void setType(KpiNode node, String value) {
        node.type = value;
    }
}
