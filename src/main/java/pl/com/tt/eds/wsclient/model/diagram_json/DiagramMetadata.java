/*
 * The top-level result of parsing diagram metadata JSON: a History and three Metadata sections
 * named main, subwindow and window. createGsonBuilder registers a custom deserializer for each
 * model type in that tree. DiagramMetadataDeserializer then reads the top-level object key by key
 * and passes each section back to the Gson context, which routes it to the matching registered
 * adapter. A Gson created from that builder is what connects the nested deserializers to one
 * another.
 */
package pl.com.tt.eds.wsclient.model.diagram_json;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;

import pl.com.tt.eds.wsclient.model.DiagramArea;
import pl.com.tt.eds.wsclient.model.DiagramResolution;
import pl.com.tt.eds.wsclient.model.diagram_json.action.AbstractDiagramAction;
import pl.com.tt.eds.wsclient.model.diagram_json.action.DiagramAction;
import pl.com.tt.eds.wsclient.model.diagram_json.action.InternalAction;
import pl.com.tt.eds.wsclient.model.diagram_json.action.PointsAction;

public class DiagramMetadata {
    public History history;
    public Metadata main;
    public Metadata subwindow;
    public Metadata window;

    public DiagramMetadata() {
    }

    /**
     * Takes the four sections as given; the deserializer instead uses the empty constructor and
     * the setters.
     */
    public DiagramMetadata(History history, Metadata main, Metadata subwindow, Metadata window) {
        this.history = history;
        this.main = main;
        this.subwindow = subwindow;
        this.window = window;
    }

    public History getHistory() {
        return history;
    }
    public Metadata getMain() {
        return main;
    }
    public Metadata getSubwindow() {
        return subwindow;
    }
    public Metadata getWindow() {
        return window;
    }

    @Override
    public String toString() {
        return "DiagramMetadata{" +
                "history=" + history +
                ", main=" + main +
                ", subwindow=" + subwindow +
                ", window=" + window +
                '}';
    }

    /**
     * Type adapter for Gson de-serialization.
     */
    public static class DiagramMetadataDeserializer implements JsonDeserializer<DiagramMetadata> {

        /**
         * Returns a builder that has not been built yet, so callers can add options before
         * create(). Each registerTypeAdapter call applies to exactly the listed class and not to
         * its subclasses. The abstract action type and the three concrete action classes therefore
         * each need an entry of their own.
         */
        public static GsonBuilder createGsonBuilder() {

            GsonBuilder gsonBuilder = new GsonBuilder();

            // registerTypeAdapter returns the same builder, so reassigning the variable keeps the
            // chain but changes nothing.
            gsonBuilder = gsonBuilder.registerTypeAdapter(Metadata.class, new Metadata.MainDeserializer());
            gsonBuilder = gsonBuilder.registerTypeAdapter(ActiveArea.class, new ActiveArea.ActiveAreaDeserializer());
            gsonBuilder = gsonBuilder.registerTypeAdapter(DiagramArea.class, new DiagramArea.DiagramAreaDeserializer());
            gsonBuilder = gsonBuilder.registerTypeAdapter(History.class, new History.HistoryDeserializer());
            gsonBuilder = gsonBuilder.registerTypeAdapter(PointsAction.class, new PointsAction.PointsActionDeserializer());
            gsonBuilder = gsonBuilder.registerTypeAdapter(DiagramAction.class, new DiagramAction.DiagramActionDeserializer());
            gsonBuilder = gsonBuilder.registerTypeAdapter(InternalAction.class, new InternalAction.InternalActionDeserializer());
            // Registering this class's own deserializer lets fromJson with DiagramMetadata.class,
            // as well as nested context calls, reach it.
            gsonBuilder = gsonBuilder.registerTypeAdapter(DiagramMetadata.class, new DiagramMetadataDeserializer());
            gsonBuilder = gsonBuilder.registerTypeAdapter(DiagramResolution.class, new DiagramResolution.DiagramResolutionDeserializer());
            gsonBuilder = gsonBuilder.registerTypeAdapter(CurrentView.class, new CurrentView.CurrentViewDeserializer());
            gsonBuilder = gsonBuilder.registerTypeAdapter(AbstractDiagramAction.class, new AbstractDiagramAction.AbstractDiagramActionDeserializer());

            return gsonBuilder;
        }

        @Override
        public DiagramMetadata deserialize(JsonElement _el, Type _type, JsonDeserializationContext _ctx) {
            // Sections absent from the JSON stay null. The Metadata adapter also returns null for
            // an empty object, so main, subwindow or window can be null even when the key is
            // present, as in "subwindow": {}.
            DiagramMetadata result = new DiagramMetadata();
            Set<Map.Entry<String, JsonElement>> content = _el.getAsJsonObject().entrySet();
            for(Map.Entry<String, JsonElement> entry : content) {

                // history
                if ("history".equals(entry.getKey()))
                {
                    // Each section is handed back to the context, so the adapters registered in
                    // createGsonBuilder decide how it is built.
                    setHistory(result, (History) _ctx.deserialize(entry.getValue(), History.class));
                }

                // main
                else if ("main".equals(entry.getKey()))
                {
                    setMain(result, (Metadata) _ctx.deserialize(entry.getValue(), Metadata.class));
                }

                // subwindow
                else if ("subwindow".equals(entry.getKey()))
                {
                    setSubwindow(result, (Metadata) _ctx.deserialize(entry.getValue(), Metadata.class));
                }

                // window
                else if ("window".equals(entry.getKey()))
                {
                    setWindow(result, (Metadata) _ctx.deserialize(entry.getValue(), Metadata.class));
                }
            }
            return result;
        }
    }

    public static void setHistory(DiagramMetadata out, History _value)
    {
        out.history = _value;
    }

    public static void setMain(DiagramMetadata out, Metadata _value)
    {
        out.main = _value;
    }

    public static void setSubwindow(DiagramMetadata out, Metadata _value)
    {
        out.subwindow = _value;
    }

    public static void setWindow(DiagramMetadata out, Metadata _value)
    {
        out.window = _value;
    }
}
