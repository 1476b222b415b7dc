/*
 * Declares what a view needs from its image: sizes at scale 1 and at a given scale, the
 * background, and an optional rendered tile with its TileInfo. It also takes viewport and
 * view-size updates, draws, saves its state and frees its bitmaps.
 */
package app.overlay;

import android.graphics.Bitmap;

import pl.com.tt.android.edsclient.components.amazingview.StopEvent;

/**
 * The image a RegionMapView shows: a background, sized at a scale, and an optional sharper tile
 * over it for the current viewport.
 */
public interface Tile {
	/** Size of the image at the given scale. */
	float[] getScaledSize(float scale);

	TileInfo getInfo();

	boolean hasBitmap();

	Bitmap getBackground();

	TileState getState();

	/** The part of the image shown, in image coordinates, after a scroll or zoom. */
	void updateViewport(int x, int y, int contentWidth, int contentHeight, float scale, StopEvent stopEvent);

	/** Size of the image at scale 1. */
	int[] getSize();

	void recycle();

	void draw(TileRenderer renderer);

	/** Size of the view showing the image. */
	void resize(int x, int y);
}
