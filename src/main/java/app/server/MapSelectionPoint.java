/*
 * Has a single callback, with no result, run after the insert.
 */
package app.server;

/**
 * Told when insertServer has stored the server.
 */
public interface MapSelectionPoint {
    void onComplete();
}
