/*
 * A rectangular region of a diagram with integer position and size plus an attached action, read
 * from JSON by its Gson deserializer. The deserializer walks the object's keys and converts the
 * four numbers with getAsInt. It hands the action value back to the Gson context typed as
 * AbstractDiagramAction, so the adapter registered for that type decides the concrete action.
 * Every result is stored through the static setters.
 */
package pl.com.tt.eds.wsclient.model.diagram_json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;

import pl.com.tt.eds.wsclient.model.diagram_json.action.AbstractDiagramAction;

public class ActiveArea {
    public AbstractDiagramAction action;
    /**
     * Boxed Integer fields stay null when the JSON omits them, so a consumer can tell a missing
     * size or position from zero.
     */
    public Integer height;
    public Integer width;
    public Integer x;
    public Integer y;

    public AbstractDiagramAction getAction() {
        return action;
    }

    public Integer getHeight() {
        return height;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getX() {
        return x;
    }

    public Integer getY() {
        return y;
    }

    @Override
    public String toString() {
        return "ActiveArea{" +
                "action=" + action +
                ", height=" + height +
                ", width=" + width +
                ", x=" + x +
                ", y=" + y +
                '}';
    }

    /**
     * Type adapter for Gson de-serialization.
     */
    public static class ActiveAreaDeserializer implements JsonDeserializer<ActiveArea>
    {
        @Override
        public ActiveArea deserialize(JsonElement _el, Type _type, JsonDeserializationContext _ctx)
        {
            // The implicit constructor leaves every field null; keys other than the five handled
            // ones are ignored.
            ActiveArea result = new ActiveArea();
            Set<Map.Entry<String, JsonElement>> content = _el.getAsJsonObject().entrySet();
            for(Map.Entry<String, JsonElement> entry : content) {

                // action
                if ("action".equals(entry.getKey()))
                {
                    // Asking for the abstract type relies on an adapter registered for exactly
                    // AbstractDiagramAction, as DiagramMetadata's builder provides.
                    setAction(result, (AbstractDiagramAction) _ctx.deserialize(entry.getValue(), AbstractDiagramAction.class));
                }

                // height
                else if ("height".equals(entry.getKey()))
                {
                    // The int result is boxed when passed to the setter, so "height": 40 stores
                    // Integer 40.
                    setHeight(result, entry.getValue().getAsInt());
                }

                // width
                else if ("width".equals(entry.getKey()))
                {
                    setWidth(result, entry.getValue().getAsInt());
                }

                // x
                else if ("x".equals(entry.getKey()))
                {
                    setX(result, entry.getValue().getAsInt());
                }

                // y
                else if ("y".equals(entry.getKey()))
                {
                    setY(result, entry.getValue().getAsInt());
                }
            }
            return result;
        }
    }

    public static void setAction(ActiveArea out, AbstractDiagramAction _value)
    {
        out.action = _value;
    }

    public static void setHeight(ActiveArea out, Integer _value)
    {
        out.height = _value;
    }

    public static void setWidth(ActiveArea out, Integer _value)
    {
        out.width = _value;
    }

    public static void setX(ActiveArea out, Integer _value)
    {
        out.x = _value;
    }

    public static void setY(ActiveArea out, Integer _value)
    {
        out.y = _value;
    }
}
