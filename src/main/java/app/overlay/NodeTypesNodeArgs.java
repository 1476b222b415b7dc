/*
 * Holds a region's saved geometry and NodeType, and rebuilds the matching overlay from them
 * through restore.
 */
package app.overlay;

import android.view.LayoutInflater;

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

	/** The region saved in this state, listening to clicks with the given listener. */
	public Region restore(NodeLayout clickListener, LayoutInflater inflater) {
		// The node type picks the overlay. A MAP_FLEET_NODE_REGION state must therefore be a
		// FleetNodeState, and any other a RectangleShape, or the cast throws ClassCastException.
		final Region region = nodeType == NodeType.MAP_FLEET_NODE_REGION
				? new FleetNodeOverlay((FleetNodeState) this, inflater) : new RectangleOverlay((RectangleShape) this);
		// A null listener leaves the region's clicks ignored, since onClicked checks for one.
		region.setClickListener(clickListener);
		return region;
	}
}
