/*
 * Action the server handles itself, identified by a single id. The deserializer reads only "id",
 * and getType is fixed at INTERNAL.
 */
package pl.com.tt.eds.wsclient.model.diagram_json.action;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Action the server handles itself (handleDiagramClick with the area id): {"type": "INTERNAL", "id": ...}.
 */
public class InternalAction extends AbstractDiagramAction {
    public String id;

    public String getId() {
        return id;
    }

    @Override
    public ActionType getType() {
        return ActionType.INTERNAL;
    }

    public static class InternalActionDeserializer implements JsonDeserializer<InternalAction> {
        @Override
        public InternalAction deserialize(JsonElement _el, Type _type, JsonDeserializationContext _ctx) {
            InternalAction result = new InternalAction();
            // "id" is required, and a missing key makes get return null, so this throws. A numeric
            // id comes back as its text, so 12 becomes "12".
            result.id = _el.getAsJsonObject().get("id").getAsString();
            return result;
        }
    }
}
