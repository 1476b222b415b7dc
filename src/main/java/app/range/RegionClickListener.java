/*
 * Receives the ShapeOverlay that was tapped in a RegionsView.
 */
package app.range;

/**
 * Listener of taps on a RegionsView's regions.
 */
public interface RegionClickListener {
    void onRegionClick(ShapeOverlay region);
}
