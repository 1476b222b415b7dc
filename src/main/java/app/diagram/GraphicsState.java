/*
 * Tile state fixed to ComponentType.GRAPHICS; BitmapTile.getState creates one per call.
 */
package app.diagram;

import app.overlay.TileState;
import pl.com.tt.android.edsclient.components.amazingview.ComponentType;

public class GraphicsState extends TileState {

    public GraphicsState() {
        super(ComponentType.GRAPHICS);
    }
}
