/*
 * Holds a background's type, bitmap and size array, and restore builds a new source from them:
 * FILE gives a FileBackgroundSource and any other type a ResourceBackgroundSource.
 */
package app.overlay;

import android.graphics.Bitmap;

import pl.com.tt.android.edsclient.components.amazingview.BackgroundType;

/**
 * A loaded background kept across a configuration change: its kind, bitmap and full size.
 */
public class BackgroundState {
	public final BackgroundType type;
	public final Bitmap bitmap;
	public final int[] size;

	public BackgroundState(BackgroundType type, Bitmap bitmap, int[] size) {
		this.type = type;
		this.bitmap = bitmap;
		this.size = size;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Returns the stored array itself, so a caller's changes show in this state.
	 */
	public int[] getSize() {
		return size;
	}

	public BackgroundSource restore() {
		return type == BackgroundType.FILE ? new FileBackgroundSource(this) : new ResourceBackgroundSource(this);
	}
}
