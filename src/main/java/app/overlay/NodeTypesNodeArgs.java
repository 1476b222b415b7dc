package app.overlay;

import pl.com.tt.android.edsclient.components.amazingview.NodeType;

/**
 * Saved state of a region: position, size and kind.
 */
public class NodeTypesNodeArgs {
	public final float left;
	public final float top;
	public final int width;
	public final int height;
	public final NodeType nodeType;

	public NodeTypesNodeArgs(float left, float top, int width, int height, NodeType nodeType) {
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
		this.nodeType = nodeType;
	}
}
