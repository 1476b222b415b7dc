/*
 * Lets callers read and set what the view shows: the adapter tile, its regions and whether they
 * are drawn. It also takes redraw requests and shows errors.
 */
package app.overlay;

import java.util.Collection;

/**
 * A view showing a tile's image with regions over it (AmazingViewImpl).
 */
public interface RegionMapView {
	void addRegion(Region region);

	void postRedraw();

	void redraw();

	void showError(Exception e);

	boolean isDrawRegions();

	Tile getAdapter();

	Collection<Region> getRegions();

	void setAdapter(Tile adapter);

	void setDrawRegions(boolean drawRegions);

	void setFitToBiggerDimen(boolean fitToBiggerDimen);

	void setNeedsInit(boolean needsInit);

	void setRegions(Collection<Region> regions);

	int getWidth();

	int getHeight();
}
