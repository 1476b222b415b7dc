/*
 * Adds to Tile the view binding and map size a map needs, and narrows getState to MapImageState so
 * the map can be rebuilt.
 */
package app.overlay;

/**
 * The fleet map shown by a RegionMapView: its background at the view's size, the map's own size
 * for placing the nodes, and a state that rebuilds it after a configuration change.
 */
public interface MapImage extends Tile {
	void attachTo(RegionMapView view);

	int[] getMapSize();

	@Override
	MapImageState getState();
}
