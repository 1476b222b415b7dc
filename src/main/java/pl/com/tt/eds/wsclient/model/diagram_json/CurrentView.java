/*
 * The visible part of a diagram as a position and size in doubles. It is filled from JSON by its
 * Gson deserializer through the static setters and described field by field by toString.
 */
package pl.com.tt.eds.wsclient.model.diagram_json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;

public class CurrentView {
    /**
     * Boxed Double fields stay null when their key is missing from the JSON, unlike
     * DiagramPosition, whose primitives fall back to 0.0.
     */
    public Double height;
    public Double width;
    public Double x;
    public Double y;

    public Double getHeight() {
        return height;
    }

    public Double getWidth() {
        return width;
    }

    public Double getX() {
        return x;
    }

    public Double getY() {
        return y;
    }

    @Override
    public String toString() {
        return "CurrentView{" +
                "height=" + height +
                ", width=" + width +
                ", x=" + x +
                ", y=" + y +
                '}';
    }

    /**
     * Type adapter for Gson de-serialization.
     */
    public static class CurrentViewDeserializer implements JsonDeserializer<CurrentView>
    {
        @Override
        public CurrentView deserialize(JsonElement _el, Type _type, JsonDeserializationContext _ctx)
        {
            // A new instance starts with all four fields null; each known key overwrites one field
            // and other keys are skipped.
            CurrentView result = new CurrentView();
            Set<Map.Entry<String, JsonElement>> content = _el.getAsJsonObject().entrySet();
            for(Map.Entry<String, JsonElement> entry : content) {

                // height
                if ("height".equals(entry.getKey()))
                {
                    // getAsDouble accepts both numbers and numeric strings, so 12.5 and "12.5"
                    // both give 12.5, while objects and arrays throw.
                    setHeight(result, entry.getValue().getAsDouble());
                }

                // width
                else if ("width".equals(entry.getKey()))
                {
                    setWidth(result, entry.getValue().getAsDouble());
                }

                // x
                else if ("x".equals(entry.getKey()))
                {
                    setX(result, entry.getValue().getAsDouble());
                }

                // y
                else if ("y".equals(entry.getKey()))
                {
                    setY(result, entry.getValue().getAsDouble());
                }
            }
            return result;
        }
    }

    public static void setHeight(CurrentView out, Double _value)
    {
        out.height = _value;
    }

    public static void setWidth(CurrentView out, Double _value)
    {
        out.width = _value;
    }

    public static void setX(CurrentView out, Double _value)
    {
        out.x = _value;
    }

    public static void setY(CurrentView out, Double _value)
    {
        out.y = _value;
    }
}
