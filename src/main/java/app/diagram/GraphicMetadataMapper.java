/*
 * Copies the history and the main, subwindow and window metadata of a DiagramMetadata into a new
 * GraphicMetadata.
 */
package app.diagram;

import pl.com.tt.eds.wsclient.model.diagram_json.DiagramMetadata;
import pl.com.tt.eds.wsclient.model.diagram_json.History;
import pl.com.tt.eds.wsclient.model.diagram_json.Metadata;

public final class GraphicMetadataMapper {

    public static GraphicMetadata toGraphicMetadata(DiagramMetadata diagramMetadata) {
        History history = diagramMetadata.getHistory();
        Metadata main = diagramMetadata.getMain();
        Metadata subwindow = diagramMetadata.getSubwindow();
        Metadata window = diagramMetadata.getWindow();
        // The bitmap starts null; callers attach it later through setBitmap.
        return new GraphicMetadata(history, main, subwindow, window);
    }

}
