/*
 * Holds a rectangle given by two DiagramPosition corners and converts it in both directions.
 * serialize asks the factory for a PropertyGroup under the given name and puts one nested group in
 * it for each corner. The Gson deserializer rebuilds the rectangle from a JSON object with topLeft
 * and bottomRight keys, filling the fields through the static setters.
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

public class DiagramArea {
    public DiagramPosition topLeft;
    public DiagramPosition bottomRight;

    public DiagramArea(DiagramPosition topLeft, DiagramPosition bottomRight) {
        this.topLeft = topLeft;
        this.bottomRight = bottomRight;
    }

    /**
     * Both corners must be non-null, since each one is asked to serialize itself under its own
     * key.
     */
    public PropertyGroup serialize(RequestFactory _fact, String _name)

    {
        PropertyGroup o = _fact.createCall(_name);

        o.put2("topLeft", topLeft.serialize(_fact, "topLeft"));

        o.put2("bottomRight", bottomRight.serialize(_fact, "bottomRight"));

        return o;
    }

    /**
     * Type adapter for Gson de-serialization.
     */
    public static class DiagramAreaDeserializer implements JsonDeserializer<DiagramArea>
    {
        @Override
        public DiagramArea deserialize(JsonElement _el, Type _type, JsonDeserializationContext _ctx)
        {
            // Corners missing from the JSON stay null, and keys other than the two known ones are
            // skipped. An element that is not a JSON object makes getAsJsonObject throw.
            DiagramArea result = new DiagramArea(null, null);
            Set<Map.Entry<String, JsonElement>> content = _el.getAsJsonObject().entrySet();
            for(Map.Entry<String, JsonElement> entry : content) {

                // topLeft
                if ("topLeft".equals(entry.getKey()))
                {
                    // Going through the context lets whatever adapter the Gson instance holds for
                    // DiagramPosition build the corner.
                    setTopLeft(result, (DiagramPosition) _ctx.deserialize(entry.getValue(), DiagramPosition.class));
                }

                // bottomRight
                else if ("bottomRight".equals(entry.getKey()))
                {
                    setBottomRight(result, (DiagramPosition) _ctx.deserialize(entry.getValue(), DiagramPosition.class));
                }
            }
            return result;
        }
    }

    public static void setBottomRight(DiagramArea out, DiagramPosition _value)
    {
        out.bottomRight = _value;
    }

    public static void setTopLeft(DiagramArea out, DiagramPosition _value)
    {
        out.topLeft = _value;
    }
}
