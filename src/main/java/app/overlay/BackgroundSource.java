/*
 * Supplies a background bitmap, its size array and a BackgroundState snapshot.
 */
package app.overlay;

import android.graphics.Bitmap;

public interface BackgroundSource {

	public int[] getSize();
	
	public Bitmap getBackground();

	public BackgroundState getState();
}
