/*
 * Base type of the actions attached to active diagram areas. Its nested deserializer reads the
 * "type" field and hands the whole JSON object to Gson again, asking for the matching action
 * class. That class's own deserializer, when registered, fills the fields. getType lets callers
 * switch on the action kind without instanceof.
 */
package pl.com.tt.eds.wsclient.model.diagram_json.action;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Action of an active area: its "type" names which of the action classes holds the rest.
 */
public abstract class AbstractDiagramAction {

    /** Kinds of action; the names are those of app.diagram.ListFragment. */
    public enum ActionType { POINTS, DIAGRAM, INTERNAL }

    public abstract ActionType getType();

    /**
     * Type adapter for Gson de-serialization: picks the action class by "type".
     */
    public static class AbstractDiagramActionDeserializer implements JsonDeserializer<AbstractDiagramAction> {
        @Override
        public AbstractDiagramAction deserialize(JsonElement _el, Type _type, JsonDeserializationContext _ctx) {
            // A missing "type" makes get return null and this throws. A name that is not a
            // constant of ActionType makes valueOf throw. So default is reached only for INTERNAL.
            switch (ActionType.valueOf(_el.getAsJsonObject().get("type").getAsString())) {
                case POINTS:
                    return _ctx.deserialize(_el, PointsAction.class);
                case DIAGRAM:
                    return _ctx.deserialize(_el, DiagramAction.class);
                default:
                    return _ctx.deserialize(_el, InternalAction.class);
            }
        }
    }
}
