/*
 * Receives the region that was clicked, as passed by Region.onClicked.
 */
package app.overlay;

/**
 * Listener of region clicks.
 */
public interface NodeLayout {
	void onRegionClick(Region region);
}
