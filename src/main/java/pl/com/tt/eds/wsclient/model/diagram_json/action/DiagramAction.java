/*
 * Action that opens another diagram. Its deserializer copies the three string fields from the JSON
 * object, and any key that is absent leaves its field null. getType is fixed at DIAGRAM, so the
 * "type" value in the JSON is never read here.
 */
package pl.com.tt.eds.wsclient.model.diagram_json.action;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * Action opening another diagram: {"type": "DIAGRAM", "file": ..., "source": ..., "group": ...}.
 */
public class DiagramAction extends AbstractDiagramAction {
    public String file;
    public String source;
    public String group;

    public String getFile() {
        return file;
    }

    public String getSource() {
        return source;
    }

    public String getGroup() {
        return group;
    }

    @Override
    public ActionType getType() {
        return ActionType.DIAGRAM;
    }

    public static class DiagramActionDeserializer implements JsonDeserializer<DiagramAction> {
        @Override
        public DiagramAction deserialize(JsonElement _el, Type _type, JsonDeserializationContext _ctx) {
            JsonObject o = _el.getAsJsonObject();
            DiagramAction result = new DiagramAction();
            // has is true even for a JSON null, and getAsString on that null throws. Only a
            // missing key gives null.
            result.file = o.has("file") ? o.get("file").getAsString() : null;
            result.source = o.has("source") ? o.get("source").getAsString() : null;
            result.group = o.has("group") ? o.get("group").getAsString() : null;
            return result;
        }
    }
}
