/*
 * Loads a background from a raw resource in two passes. readSize decodes only the bounds into
 * size, then loadBitmap reopens the resource and decodes it with a sample size computed from those
 * bounds and the requested dimensions. The constructor's order matters because loadBitmap reads
 * size[0] and size[1]. The BackgroundState constructor restores both fields, and getState saves
 * them with the RESOURCE type.
 */
package app.overlay;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.report.BitmapLoader;
import pl.com.tt.android.edsclient.components.amazingview.BackgroundType;

import java.io.IOException;
import java.io.InputStream;

public class ResourceBackgroundSource implements BackgroundSource {

	public Bitmap bitmap;
	public int[] size;
	
	public ResourceBackgroundSource(Resources res, int resId, float reqWidth, float reqHeight) throws IOException {
		readSize(res, resId);
		loadBitmap(reqWidth, reqHeight, res, resId);
	}
	
	public final void loadBitmap(float reqWidth, float reqHeight, Resources res, int resId) throws IOException
	{
		if (bitmap == null) {
			InputStream in = res.openRawResource(resId);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The bounds read by readSize are copied into a fresh Options so that
			// calculateInSampleSize can use them without a second bounds decode.
			options.outWidth = size[0];
			options.outHeight = size[1];
			bitmap = BitmapLoader.decodeSampledStream(in, BitmapLoader.calculateInSampleSize(options, reqWidth, reqHeight));
			in.close();
		}
	}
	
	public final void readSize(Resources res, int resId) throws IOException
	{
		if (size == null) {
			InputStream in = res.openRawResource(resId);
			BitmapFactory.Options options = BitmapLoader.decodeBoundsStream(in);
			size = new int[2];
			size[0] = options.outWidth;
			size[1] = options.outHeight;
			in.close();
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
		return new BackgroundState(BackgroundType.RESOURCE, this.bitmap, this.size);
	}
	
	
	public ResourceBackgroundSource(BackgroundState ns) {
		this.bitmap = ns.getBitmap();
		this.size = ns.getSize();
	}
	
}
