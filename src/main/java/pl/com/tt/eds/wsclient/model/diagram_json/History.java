/*
 * Two counters, nextCount and previousCount, read from JSON by a Gson deserializer. It converts
 * each value with getAsInt and stores it through the static setters, skipping keys it does not
 * know.
 */
package pl.com.tt.eds.wsclient.model.diagram_json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;

public class History {
    /**
     * Boxed so that a missing key leaves null instead of 0.
     */
    public Integer nextCount;
    public Integer previousCount;

    public Integer getNextCount() {
        return nextCount;
    }

    public Integer getPreviousCount() {
        return previousCount;
    }

    @Override
    public String toString() {
        return "History{" +
                "nextCount=" + nextCount +
                ", previousCount=" + previousCount +
                '}';
    }

    /**
     * Type adapter for Gson de-serialization.
     */
    public static class HistoryDeserializer implements JsonDeserializer<History>
    {
        @Override
        public History deserialize(JsonElement _el, Type _type, JsonDeserializationContext _ctx)
        {
            // For input {"nextCount": 2}, the result has nextCount 2 and previousCount null.
            History result = new History();
            Set<Map.Entry<String, JsonElement>> content = _el.getAsJsonObject().entrySet();
            for(Map.Entry<String, JsonElement> entry : content) {

                // nextCount
                if ("nextCount".equals(entry.getKey()))
                {
                    // Objects, arrays and non-numeric text make getAsInt throw, and the exception
                    // propagates out of the parse.
                    setNextCount(result, entry.getValue().getAsInt());
                }

                // previousCount
                else if ("previousCount".equals(entry.getKey()))
                {
                    setPreviousCount(result, entry.getValue().getAsInt());
                }
            }
            return result;
        }
    }

    public static void setNextCount(History out, Integer _value)
    {
        out.nextCount = _value;
    }

    public static void setPreviousCount(History out, Integer _value)
    {
        out.previousCount = _value;
    }
}
