/*
 * Keeps a region's position and size, tests whether a point falls inside it, and forwards clicks
 * to its NodeLayout. Subclasses draw it and save it back to a NodeTypesNodeArgs.
 */
package app.overlay;

import android.graphics.Canvas;

/**
 * Clickable area of a region map, in the coordinates of the original image. Written from the
 * calls of the graphics screen (AmazingViewImpl, GraphicsFragment, RectangleOverlay).
 */
public abstract class Region {
	/**
	 * Position is float, size int, both in image coordinates; the fields are public and any caller
	 * can move the region.
	 */
	public float left;
	public float top;
	public int width;
	public int height;
	public NodeLayout clickListener;
	/** Name, code, size and key of a region read from a region file (TestActivity's click toast); the overlays built so far set none. */
	public String name;
	public String code;
	public int size;
	public String key;

	public Region(float left, float top, int width, int height) {
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}

	public Region(NodeTypesNodeArgs args) {
		// Copies only the geometry; the node type stays in the args.
		this(args.left, args.top, args.width, args.height);
	}

	public float getX() {
		return left;
	}

	public float getY() {
		return top;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Half-open on the far edges: with left 10 and width 5, x 10 is inside and x 15 is not. Size
	 * is read through the getters, so a subclass overriding them changes the hit area.
	 */
	public boolean contains(float x, float y) {
		return x >= left && x < left + getWidth() && y >= top && y < top + getHeight();
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public int getSize() {
		return size;
	}

	public String getKey() {
		return key;
	}

	public void setClickListener(NodeLayout clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Without a listener the click is dropped.
	 */
	public void onClicked() {
		if (clickListener != null) {
			clickListener.onRegionClick(this);
		}
	}

	/** Draws the region with the canvas at its top left corner. */
	public abstract void draw(Canvas c);

	/** The region's saved state. */
	public abstract NodeTypesNodeArgs toRegion();
}
