/*
 * Tags a saved tile state with its ComponentType; subclasses such as MapImageState add their own
 * fields.
 */
package app.overlay;

import pl.com.tt.android.edsclient.components.amazingview.ComponentType;

/**
 * State of a tile, tagged with the kind of component it belongs to.
 */
public class TileState {
	public final ComponentType type;

	public TileState(ComponentType type) {
		this.type = type;
	}
}
