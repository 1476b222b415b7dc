/*
 * Pairs the map's source with its background state, tagged ComponentType.MAP.
 */
package app.overlay;

import android.content.res.Resources;

import java.io.IOException;

import pl.com.tt.android.edsclient.components.amazingview.ComponentType;

/**
 * Saved state of a DefaultMapImage: its source and loaded background.
 */
public class MapImageState extends TileState {
	public final MapImageSource source;
	public final BackgroundState background;

	public MapImageState(MapImageSource source, BackgroundState background) {
		super(ComponentType.MAP);
		this.source = source;
		this.background = background;
	}

	public MapImage createAdapter(Resources res) throws IOException {
		// The rebuilt image has no view yet, so the caller must attachTo one; an IOException from
		// restoring the background passes to the caller.
		return new DefaultMapImage(null, source, background.restore());
	}
}
