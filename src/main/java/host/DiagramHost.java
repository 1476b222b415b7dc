/*
 * Called by the graphics fragment and the service's DiagramCallback to report a diagram's loading
 * progress and failures to the screen.
 */
package host;

import app.diagram.GraphicMetadata;
import types.DiagramType;

/**
 * The screen showing a diagram, as the graphics fragment and the service's DiagramCallback call it.
 */
public interface DiagramHost {
    DiagramType getDiagramType();

    void onDiagramLoadStarted();

    void onGraphicDownloaded(GraphicMetadata graphic);

    void onWebServiceError();

    void onReopenRequested();

    void onError(Exception exception);
}
