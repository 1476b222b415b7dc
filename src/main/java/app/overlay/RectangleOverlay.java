/*
 * Draws an outlined rectangle region with a shared one-pixel green stroke. Its bounds are kept in
 * local coordinates from 0,0, and it converts to and from a RectangleShape that carries position,
 * size and the RECTANGLE_REGION type.
 */
package app.overlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import pl.com.tt.android.edsclient.components.amazingview.NodeType;

public class RectangleOverlay extends Region {
	
	/**
	 * The paint is static and used by every instance's draw, so changing it affects all
	 * rectangles.
	 */
	public static final Paint strokePaint = new Paint();
	static {
		strokePaint.setColor(Color.GREEN);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(1f);
	}
	
	public final RectF bounds = new RectF();
	
	public RectangleOverlay(float originX, float originY, int width, int height) {
		super(originX, originY, width, height);
		this.bounds.set(0, 0, this.width, this.height);
	}
	
	@Override
	public void draw(Canvas c) {
		c.drawRect(this.bounds, strokePaint);
	}
	
	public RectangleOverlay(RectangleShape args) {
		super(args);
		this.bounds.set(0, 0, width, height);
	}
	
	@Override
	public NodeTypesNodeArgs toRegion() {
		return new RectangleShape(left, top, width, height, NodeType.RECTANGLE_REGION);
	}

}
