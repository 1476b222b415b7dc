/*
 * Action that lists points. The deserializer copies the "points" array of the JSON object, one
 * string per element, into a list that is never null.
 */
package pl.com.tt.eds.wsclient.model.diagram_json.action;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Action showing a list of points: {"type": "POINTS", "points": [iess, ...]}.
 */
public class PointsAction extends AbstractDiagramAction {
    /**
     * The list is initialised here, so an action built without a "points" array still returns an
     * empty list, not null.
     */
    public List<String> points = new ArrayList<>();

    public List<String> getPoints() {
        return points;
    }

    @Override
    public ActionType getType() {
        return ActionType.POINTS;
    }

    public static class PointsActionDeserializer implements JsonDeserializer<PointsAction> {
        @Override
        public PointsAction deserialize(JsonElement _el, Type _type, JsonDeserializationContext _ctx) {
            PointsAction result = new PointsAction();
            // getAsJsonArray gives null for a missing key, which the loop guard turns into an
            // empty list. A "points" value that is not an array makes the cast throw.
            JsonArray array = _el.getAsJsonObject().getAsJsonArray("points");
            for (int i = 0; array != null && i < array.size(); i++) {
                result.points.add(array.get(i).getAsString());
            }
            return result;
        }
    }
}
