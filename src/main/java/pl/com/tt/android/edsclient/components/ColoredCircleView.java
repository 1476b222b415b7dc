/*
 * Draws an outlined ring with a filled circle inside it; setColor sets the fill, the outline
 * colour comes from a resource, and selection thickens the outline. Both circles share a centre at
 * half the width and half the height.
 */
package pl.com.tt.android.edsclient.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

public class ColoredCircleView extends View {
	public Paint strokePaint;
	public Paint fillPaint;

	public ColoredCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public final void initPaints() {
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setStrokeWidth(1);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(getResources().getColor(2131099855));

		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);
	}

	@Override public void onDraw(Canvas canvas) {
		int halfWidth = getWidth() / 2;
		int halfHeight = getHeight() / 2;
		// The radius depends only on the width; for a width of 40 the ring has radius 18 and the
		// fill 14, leaving a 4 px gap between them.
		int radius = getWidth() / 2 - 2;
		canvas.drawCircle(halfWidth, halfHeight, radius, strokePaint);
		canvas.drawCircle(halfWidth, halfHeight, radius - 4, fillPaint);
	}

	/**
	 * @return the fill color
	 */
	@ColorInt public int getColor() {
		return fillPaint.getColor();
	}

	public void setColor(@ColorInt int color) {
		fillPaint.setColor(color);
	}

	/**
	 * The outline is 3 px while selected and 1 px otherwise; the new width takes effect on the
	 * next draw.
	 */
	@Override public void setSelected(boolean selected) {
		super.setSelected(selected);
		if (selected) {
			strokePaint.setStrokeWidth(3);
		} else {
			strokePaint.setStrokeWidth(1);
		}
	}
}
