/*
 * Forwards the graphics polling results to the screen attached most recently. The service keeps
 * one instance, and a recreated activity attaches itself in place of the old one.
 */
package state;

import app.diagram.GraphicMetadata;
import host.DiagramHost;

/**
 * Passes what the graphics service's polling finds to the screen attached now. Kept across
 * configuration changes, so the service keeps one listener while the activity is recreated.
 */
public class DiagramCallback {
    /**
     * This field is volatile, so a callback from another thread sees the host from the latest
     * attach. Before any attach, every callback below fails on the null host.
     */
    private volatile DiagramHost host;

    public void attach(DiagramHost host) {
        this.host = host;
    }

    /** A new tag: a new image is being loaded. */
    public void onNewTag() {
        host.onDiagramLoadStarted();
    }

    public void onDiagramLoaded(GraphicMetadata graphic) {
        host.onGraphicDownloaded(graphic);
    }

    /** The tag request failed. */
    public void onTagError() {
        host.onWebServiceError();
    }

    /** The server lost the diagram (no tag): it is opened again. */
    public void onTagMissing() {
        host.onReopenRequested();
    }

    public void onError(Exception e) {
        host.onError(e);
    }
}
