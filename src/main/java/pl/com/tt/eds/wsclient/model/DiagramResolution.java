/*
 * A diagram width and height in whole numbers. It is written to a named PropertyGroup as two
 * integer entries and read back from JSON by its Gson deserializer. That deserializer sets the
 * fields directly instead of through setters. It uses the no-argument constructor, so absent keys
 * leave 0.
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

public class DiagramResolution {
    public int width;
    public int height;

    public DiagramResolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        // Prints height before width, the reverse of the field order.
        return "DiagramResolution{" +
                "height=" + height +
                ", width=" + width +
                '}';
    }

    public DiagramResolution() {
    }

    public PropertyGroup serialize(RequestFactory _fact, String _name)

    {
        PropertyGroup o = _fact.createCall(_name);

        // Unlike DiagramPosition, the values are passed as ints rather than turned into strings
        // first.
        o.put2("width", width);

        o.put2("height", height);

        return o;
    }

    /**
     * Type adapter for Gson de-serialization.
     */
    public static class DiagramResolutionDeserializer implements JsonDeserializer<DiagramResolution>
    {
        @Override
        public DiagramResolution deserialize(JsonElement _el, Type _type, JsonDeserializationContext _ctx)
        {
            DiagramResolution result = new DiagramResolution();
            Set<Map.Entry<String, JsonElement>> content = _el.getAsJsonObject().entrySet();
            for(Map.Entry<String, JsonElement> entry : content) {

                // width
                if ("width".equals(entry.getKey()))
                {
                    // getAsInt throws on objects, arrays and non-numeric text, while unrelated
                    // keys simply fall through both branches.
                    result.width = entry.getValue().getAsInt();
                }

                // height
                else if ("height".equals(entry.getKey()))
                {
                    result.height = entry.getValue().getAsInt();
                }
            }
            return result;
        }
    }

}
