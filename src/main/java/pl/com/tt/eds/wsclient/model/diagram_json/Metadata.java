/*
 * One diagram view section, parsed from JSON by MainDeserializer: file name, source, error text,
 * resolution, a list of active areas, the current view rectangle, a loading flag and a group name.
 * The deserializer returns null for an empty object. Otherwise it walks the keys and reads plain
 * values directly. It hands resolution, each active area and the current view to the Gson context
 * so that their registered adapters build them. All fields are set through the static setters, and
 * the static getActiveAreas is used to append to the list the deserializer has just installed.
 */
package pl.com.tt.eds.wsclient.model.diagram_json;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.com.tt.eds.wsclient.model.DiagramResolution;

public class Metadata {
    /**
     * Starts as the shared immutable empty list, so a section without activeAreas yields an empty
     * list rather than null. Adding to that list would throw, so the deserializer installs its own
     * ArrayList before it adds anything.
     */
    public List<ActiveArea> activeAreas = Collections.emptyList();
    public CurrentView currentView;
    public String error;
    public String fileName;
    public DiagramResolution resolution;
    public String source;
    /**
     * Primitive, so a missing diagramLoading key reads as false.
     */
    public boolean diagramLoading;
    public String groupName;

    public List<ActiveArea> getActiveAreas() {
        return activeAreas;
    }

    public CurrentView getCurrentView() {
        return currentView;
    }

    public String getError() {
        return error;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSource() {
        return source;
    }

    public boolean isDiagramLoading() {
        return diagramLoading;
    }

    @Override
    public String toString() {
        return "Metadata{" +
                "activeAreas=" + activeAreas +
                ", currentView=" + currentView +
                ", error='" + error + '\'' +
                ", fileName='" + fileName + '\'' +
                ", resolution=" + resolution +
                ", source='" + source + '\'' +
                ", diagramLoading=" + diagramLoading +
                ", groupName='" + groupName + '\'' +
                '}';
    }

    /**
     * Type adapter for Gson de-serialization.
     */
    public static class MainDeserializer implements JsonDeserializer<Metadata>
    {
        @Override
        public Metadata deserialize(JsonElement _el, Type _type, JsonDeserializationContext _ctx)
        {
            Set<Map.Entry<String, JsonElement>> content = _el.getAsJsonObject().entrySet();
            // An empty object, for example "window": {}, produces null rather than a Metadata with
            // default fields. This is how DiagramMetadata ends up with null sections.
            if (content.isEmpty()) {
                return null;
            }

            Metadata result = new Metadata();
            for(Map.Entry<String, JsonElement> entry : content) {

                // fileName
                if ("fileName".equals(entry.getKey()))
                {
                    // getAsString also turns a number into its text, so "fileName": 5 stores "5",
                    // while objects and arrays throw.
                    setFileName(result, entry.getValue().getAsString());
                }

                // source
                else if ("source".equals(entry.getKey()))
                {
                    setSource(result, entry.getValue().getAsString());
                }

                // error
                else if ("error".equals(entry.getKey()))
                {
                    setError(result, entry.getValue().getAsString());
                }

                // resolution
                else if ("resolution".equals(entry.getKey()))
                {
                    setResolution(result, (DiagramResolution) _ctx.deserialize(entry.getValue(), DiagramResolution.class));
                }

                // activeAreas
                else if ("activeAreas".equals(entry.getKey()))
                {
                    JsonArray array = entry.getValue().getAsJsonArray();
                    // Presized to the array length. An array of three objects ends as a list of
                    // three ActiveArea entries in JSON order, and an empty array gives an empty
                    // list that can still be added to.
                    setActiveAreas(result, new ArrayList<ActiveArea>(array.size()));
                    for (int i = 0; i < array.size(); i++) {
                        JsonElement elem = array.get(i);
                        // Each element goes through the context, so the registered ActiveArea
                        // adapter builds it and in turn invokes the action adapter.
                        getActiveAreas(result).add((ActiveArea) _ctx.deserialize(elem, ActiveArea.class));
                    }

                }

                // currentView
                else if ("currentView".equals(entry.getKey()))
                {
                    setCurrentView(result, (CurrentView) _ctx.deserialize(entry.getValue(), CurrentView.class));
                }

                // diagramLoading
                else if ("diagramLoading".equals(entry.getKey()))
                {
                    // getAsBoolean also accepts the strings "true" and "false", and any other
                    // primitive gives false.
                    setDiagramLoading(result, entry.getValue().getAsBoolean());
                }

                // groupName
                else if ("groupName".equals(entry.getKey()))
                {
                    setGroupName(result, entry.getValue().getAsString());
                }
            }
            return result;
        }
    }

    /**
     * The static counterpart of the instance getter, used by the deserializer. Both return the
     * live list held in the field.
     */
    public static List<ActiveArea> getActiveAreas(Metadata out)
    {
        return out.activeAreas;
    }

    public static void setActiveAreas(Metadata out, List<ActiveArea> _value)
    {
        out.activeAreas = _value;
    }

    public static void setCurrentView(Metadata out, CurrentView _value)
    {
        out.currentView = _value;
    }

    public static void setDiagramLoading(Metadata out, boolean _value)
    {
        out.diagramLoading = _value;
    }

    public static void setError(Metadata out, String _value)
    {
        out.error = _value;
    }

    public static void setFileName(Metadata out, String _value)
    {
        out.fileName = _value;
    }

    public static void setGroupName(Metadata out, String _value)
    {
        out.groupName = _value;
    }

    public static void setResolution(Metadata out, DiagramResolution _value)
    {
        out.resolution = _value;
    }

    public static void setSource(Metadata out, String _value)
    {
        out.source = _value;
    }
}
