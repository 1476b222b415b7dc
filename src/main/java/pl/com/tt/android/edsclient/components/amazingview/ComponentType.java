/*
 * Two tile kinds: graphics and map components.
 */
package pl.com.tt.android.edsclient.components.amazingview;

/**
 * Kind of component a tile belongs to.
 */
public enum ComponentType {
    GRAPHICS, MAP
}
