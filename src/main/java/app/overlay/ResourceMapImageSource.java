/*
 * Pairs the Resources with the id of the drawable to decode the map image from.
 */
package app.overlay;

import android.content.res.Resources;

/**
 * A map image bundled as a drawable.
 */
public class ResourceMapImageSource implements MapImageSource {
	public final Resources resources;
	public final int resId;

	public ResourceMapImageSource(Resources resources, int resId) {
		this.resources = resources;
		this.resId = resId;
	}
}
