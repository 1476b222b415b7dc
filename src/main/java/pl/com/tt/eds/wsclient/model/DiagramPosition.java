/*
 * A point with double coordinates. It can be written into a named PropertyGroup or read from JSON
 * by its Gson deserializer, which fills x and y through the static setters. The no-argument
 * constructor serves that deserializer and leaves both coordinates at 0.0.
 */
package pl.com.tt.eds.wsclient.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import property.PropertyGroup;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;

import net.garrobex.RequestFactory;

public class DiagramPosition {
    public double x;
    public double y;

    public DiagramPosition(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public DiagramPosition() {
    }

    public PropertyGroup serialize(RequestFactory _fact, String _name)

    {
        PropertyGroup o = _fact.createCall(_name);

        // Coordinates are stored as text, so x = 2.5 becomes "2.5" and x = 3 becomes "3.0".
        o.put2("x", Double.toString(x));

        o.put2("y", Double.toString(y));

        return o;
    }

    /**
     * Type adapter for Gson de-serialization.
     */
    public static class DiagramPositionDeserializer implements JsonDeserializer<DiagramPosition>
    {
        @Override
        public DiagramPosition deserialize(JsonElement _el, Type _type, JsonDeserializationContext _ctx)
        {
            // Keys absent from the JSON keep 0.0, so a missing coordinate can't be told apart from
            // a real zero; unknown keys are ignored.
            DiagramPosition result = new DiagramPosition();
            Set<Map.Entry<String, JsonElement>> content = _el.getAsJsonObject().entrySet();
            for(Map.Entry<String, JsonElement> entry : content) {

                // x
                if ("x".equals(entry.getKey()))
                {
                    // getAsDouble throws when the value is an object, an array or text that does
                    // not parse as a number.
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

    public static void setX(DiagramPosition out, double _value)
    {
        out.x = _value;
    }

    public static void setY(DiagramPosition out, double _value)
    {
        out.y = _value;
    }
}
