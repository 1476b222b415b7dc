/*
 * Saved form of a rectangle region, passing position, size and node type unchanged to
 * NodeTypesNodeArgs.
 */
package app.overlay;

import pl.com.tt.android.edsclient.components.amazingview.NodeType;

public class RectangleShape extends NodeTypesNodeArgs {

	public RectangleShape(float left, float top, int width, int height, NodeType nodeType) {
		super(left, top, width, height, nodeType);
	}

}
