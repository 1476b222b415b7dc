/*
 * Gesture states that decide whether a move event pans the map.
 */
package pl.com.tt.android.edsclient.components.map;

public enum TouchMode {

    DRAG, NONE, ZOOM
}
