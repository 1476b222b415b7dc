/*
 * Two kinds of saved region: a plain rectangle or a fleet node region.
 */
package pl.com.tt.android.edsclient.components.amazingview;

/**
 * Kind of a saved region.
 */
public enum NodeType {
    RECTANGLE_REGION, MAP_FLEET_NODE_REGION
}
