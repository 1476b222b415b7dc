/*
 * Loads a background image from a file path. The constructor first reads the image's pixel bounds
 * into size as width then height, then decodes a bitmap sampled toward the requested dimensions.
 * The second constructor restores both fields from a BackgroundState, and getState packs them back
 * with the FILE type.
 */
package app.overlay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.report.BitmapLoader;
import pl.com.tt.android.edsclient.components.amazingview.BackgroundType;

public class FileBackgroundSource implements BackgroundSource {

	public Bitmap bitmap;
	public int[] size;
	
	public FileBackgroundSource(String path, int reqWidth, int reqHeight) {
		readSize(path);
		loadBitmap(path, reqWidth, reqHeight);
	}
	
	public final void loadBitmap(String thePath, float reqWidth, float reqHeight)
	{
		// The null checks make each load run at most once per instance, so a bitmap or size
		// restored from state is not decoded again.
		if (bitmap == null) {
			bitmap = BitmapLoader.decodeSampledFile(
					thePath, 
					reqWidth,
					reqHeight);
		}
	}
	
	public final void readSize(String thePath)
	{
		if (size == null) {
			BitmapFactory.Options options = BitmapLoader.decodeBounds(thePath);
			size = new int[2];
			size[0] = options.outWidth;
			size[1] = options.outHeight;
		}
	}

	@Override
	public Bitmap getBackground() {
		return this.bitmap;
	}

	@Override
	public int[] getSize() {
		return this.size;
	}

	@Override
	public BackgroundState getState() {
		return new BackgroundState(BackgroundType.FILE, this.bitmap, this.size);
	}
	
	
	public FileBackgroundSource(BackgroundState ns) {
		this.bitmap = ns.getBitmap();
		this.size = ns.getSize();
	}
	
}
