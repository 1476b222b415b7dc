/*
 * Builds a tree of range nodes from JSON with Gson. loadFromAssets and fromReader both go through
 * createGson, which registers RangeNodeDeserializer, so the document is mapped by hand rather than
 * by reflection. The deserializer makes an unnamed root and parses each array element into a child
 * through parseObject, which reads name, description, showInMapView, tags and mapIndex. finishNode
 * then swaps empty tags or children for immutable empty collections, and validate can walk the
 * result to reject leaves that lack a name or description.
 */
package pl.com.tt.android.edsclient.model;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.exceptions.ModelDataException;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RangeNode extends TreeNode<RangeNode> 
{
  /**
   * Parses model/ranges.json from the app assets with the custom deserializer; a null context
   * fails with IllegalArgumentException before any asset is opened.
   */
  public static RangeNode loadFromAssets(Context context) throws IOException {
    if (context == null) throw new IllegalArgumentException();
     
    final Gson gson = createGson();
    final InputStream stream = context.getAssets().open("model/ranges.json");
    
    return gson.fromJson(new InputStreamReader(stream), RangeNode.class);
  }

  public static RangeNode fromReader(JsonReader reader) {
    if (reader == null) throw new IllegalArgumentException();
    
    final Gson gson = createGson();
    return gson.fromJson(reader, RangeNode.class);
  }

  public final String getName() {
    return name;
  }

  /**
   * Writes into whatever map tags holds; after finishNode, a node with no tags holds
   * Collections.emptyMap(), which throws UnsupportedOperationException on put.
   */
  public final void putTag(String key, String value) {
    this.tags.put(key, value);
  }

  /**
   * Walks the tree below the given node recursively: each leaf must have a non-empty name and
   * description, while inner nodes and the starting node are only descended into. The first
   * failing leaf ends the walk with ModelDataException.
   */
  public final void validate(RangeNode rootNode) throws ModelDataException {
    for (RangeNode child: rootNode.getChildren()){
      if (child.isLeaf()) {
        if (child.getName() == null || child.getName().isEmpty()) 
          throw new ModelDataException("Members have not been initialized from data model: name = NULL");
        
        if (child.getDescription() == null || child.getDescription().isEmpty()) 
          throw new ModelDataException("Members have not been initialized from data model: description = NULL");        
      }
      else validate(child);
    }
  }

  public final String getDescription() {
    return description;
  }  

  public final Integer[] getMapIndex() {
    return mapIndex;
  }

  public final Map<String, String> getTags() {
    return tags;
  }
  
  public final Boolean getShowInMapView() {
    return showInMapView;
  }

  @Nullable public Integer[] mapIndex;
  @Nullable public String name;
  @Nullable public String description;
  @Nullable public Boolean showInMapView;
  /**
   * Insertion-ordered, so tags keep the order in which they appear in the JSON object.
   */
  @NonNull public Map<String, String> tags = new LinkedHashMap<>();

  public RangeNode() {
    super();
    // Defaults to true, so a node whose JSON lacks showInMapView is shown.
    this.showInMapView = true;
  }

  /**
   * Builds a new Gson on each call; the registered adapter replaces reflective mapping for
   * RangeNode, so only the keys the deserializer handles are read.
   */
  public static Gson createGson() {
    final GsonBuilder gsonBuilder = new GsonBuilder();    
    gsonBuilder.registerTypeAdapter(RangeNode.class, new RangeNodeDeserializer());
    
    return gsonBuilder.create();
  }

  public static Map<String, String> tagsOf(@NonNull RangeNode instance) {
    return instance.tags; 
  }  

  public static void setDescriptionOf(@NonNull RangeNode instance, String description) {
    instance.description = description; 
  }  

  public static void setNameOf(@NonNull RangeNode instance, String name) {
    instance.name = name; 
  }  

  public static void setShowInMapViewOf(@NonNull RangeNode instance, Boolean showInMapView) {
    instance.showInMapView = showInMapView; 
  }  

  public static void setTagsOf(@NonNull RangeNode instance, Map tags) {
    instance.tags = tags; 
  }  

  public void setDescription(String description) {
    this.description = description; 
  }  

  public void setMapIndex(Integer[] mapIndex) {
    this.mapIndex = mapIndex;
  }

  public void setName(String name) { 
    this.name = name; 
  }  

  public void setShowInMapView(Boolean showInMapView) {
    this.showInMapView = showInMapView;
  }  

  // Builds the node tree from a JSON array whose elements are the top-level nodes
  public static class RangeNodeDeserializer implements JsonDeserializer<RangeNode> {

    /**
     * Private, so only code inside RangeNode, such as createGson, can create one.
     */
    private RangeNodeDeserializer() {}

    @Override
    public RangeNode deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {      
      // The root gets no name or description; it only holds the parsed top-level entries as
      // children.
      final RangeNode rootNode = new RangeNode();      
      rootNode.setParent(null);

      // Throws if the top level of the document is not an array, for example a single object.
      final JsonArray jsonArray = json.getAsJsonArray();     
      for (int arrayIndex=0; arrayIndex < jsonArray.size(); arrayIndex++) {          
        final JsonObject jsonParent = jsonArray.get(arrayIndex).getAsJsonObject();
        // building nodes tree
        rootNode.addChild(parseObject(jsonParent, rootNode));
      }

      // With an empty array, the root ends up with an immutable empty child list and empty tags.
      finishNode(rootNode);  

      return rootNode;
    }

    public final RangeNode parseObject(JsonObject jsonObject, RangeNode parentNode) {
      final RangeNode node = new RangeNode();
      node.setParent(parentNode);

      // Dispatches on JSON type. Keys the read methods do not recognise, and null values, are
      // ignored. No key builds child nodes, so every node returned here is a leaf.
      for (final Map.Entry<String, JsonElement> entry: jsonObject.entrySet()) {
        final String key = entry.getKey();
        final JsonElement value = entry.getValue();

        if (value.isJsonPrimitive())
          readPrimitive(node, value.getAsJsonPrimitive(), key);
        else if (value.isJsonObject())
          readTags(node, value.getAsJsonObject(), key);
        else if (value.isJsonArray())
          readArray(node, value.getAsJsonArray(), key);
      }

      finishNode(node);

      return node; 
    }

    public final void readArray(RangeNode node, JsonArray jsonArray, String key) {
        if (key.equals("mapIndex")) {
        // Each element must be numeric; for example, [3, 7] becomes {3, 7}.
        final Integer[] ia = new Integer[jsonArray.size()];
          for (int i=0; i < jsonArray.size(); i++)
            ia[i] = jsonArray.get(i).getAsInt();
           
          node.setMapIndex(ia);
        }
    }

    public final void finishNode(RangeNode node) {
      // Shared immutable empties replace empty collections, so a finished node cannot later take
      // putTag or addChild without UnsupportedOperationException.
      if (RangeNode.tagsOf(node).size() == 0) RangeNode.setTagsOf(node, Collections.emptyMap());
      if (!node.hasChildren()) node.setChildren(Collections.emptyList());
    }

    public final void readTags(RangeNode node, JsonObject objectWithTags, String key) {      
      if (key.equals("tags")) {
        for (final Map.Entry<String, JsonElement> entry: objectWithTags.entrySet()) {
          final String tagKey = entry.getKey();
          // Values are read as strings, so the number 5 is stored as "5".
          final String tagValue = entry.getValue().getAsString();
          
          RangeNode.tagsOf(node).put(tagKey, tagValue);
        }
      }
    }

    public final void readPrimitive(RangeNode node, JsonPrimitive primitive, String key) {              
      // Unrecognised primitive keys fall through silently. getAsBoolean reads a non-boolean
      // primitive as true only when its text is "true".
      if (key.equals("name")) 
        RangeNode.setNameOf(node, primitive.getAsString());
      else
        if (key.equals("description")) 
          RangeNode.setDescriptionOf(node, primitive.getAsString());      
        else
          if (key.equals("showInMapView")) 
            RangeNode.setShowInMapViewOf(node, primitive.getAsBoolean());      
    }
  }  
}
