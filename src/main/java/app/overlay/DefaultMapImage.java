/*
 * Implements MapImage entirely through its BackgroundSource. Both size getters and getBackground
 * read from it, and getState pairs the source with the background's state. The viewport, resize
 * and draw calls do nothing. A null view given at construction, as by MapImageState.createAdapter,
 * stays until attachTo replaces it.
 */
package app.overlay;

import android.graphics.Bitmap;

import pl.com.tt.android.edsclient.components.amazingview.StopEvent;

/**
 * A map image drawn from its background alone: the background is decoded at the view's size, so
 * no sharper tile is rendered over it.
 */
public class DefaultMapImage implements MapImage {
	public RegionMapView view;
	public final MapImageSource source;
	public final BackgroundSource background;

	public DefaultMapImage(RegionMapView view, MapImageSource source, BackgroundSource background) {
		this.view = view;
		this.source = source;
		this.background = background;
	}

	@Override
	public void attachTo(RegionMapView view) {
		this.view = view;
	}

	@Override
	public int[] getMapSize() {
		return background.getSize();
	}

	@Override
	public MapImageState getState() {
		return new MapImageState(source, background.getState());
	}

	@Override
	public float[] getScaledSize(float scale) {
		// Scales the unscaled background size: a 400 by 300 background at scale 0.5 gives 200 by
		// 150.
		final int[] size = getSize();
		return new float[]{size[0] * scale, size[1] * scale};
	}

	@Override
	public TileInfo getInfo() {
		// No tile is ever rendered here, so there is never a TileInfo and hasBitmap is always
		// false.
		return null;
	}

	@Override
	public boolean hasBitmap() {
		return false;
	}

	@Override
	public Bitmap getBackground() {
		return background.getBackground();
	}

	@Override
	public void updateViewport(int x, int y, int contentWidth, int contentHeight, float scale, StopEvent stopEvent) {
	}

	@Override
	public int[] getSize() {
		return background.getSize();
	}

	@Override
	public void recycle() {
		// Recycles the background's own bitmap, so it must not be drawn after this call.
		final Bitmap bitmap = background.getBackground();
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

	@Override
	public void draw(TileRenderer renderer) {
	}

	@Override
	public void resize(int x, int y) {
	}
}
