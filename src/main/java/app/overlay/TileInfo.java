/*
 * Holds a rendered bitmap in a final field, together with the viewport x and y and the zoom it was
 * rendered for; each getter returns its field.
 */
package app.overlay;

import android.graphics.Bitmap;

/**
 * A tile bitmap with the viewport position and zoom it was rendered for.
 */
public class TileInfo {
	public final Bitmap bitmap;
	public final float x;
	public final float y;
	public final float zoom;

	public TileInfo(Bitmap bitmap, float x, float y, float zoom) {
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
		this.zoom = zoom;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getZoom() {
		return zoom;
	}
}
