/*
 * Abstract bar-graph indicator that draws a horizontal bar split into low, normal and high zones,
 * plus a left label, a right unit label and a centred value. applySettings casts the data to
 * BarGraphData and stores the bar background color before calling the superclass. The zone helpers
 * map lowLimit and highLimit from the min to max range onto the box width with
 * SeriesPaths.scaleValue, then shift by offset. onMeasure calls the subclass's layoutContent once
 * both sizes are positive, and subclasses choose which draw helpers run.
 */
package app.indicator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import indicatordata.BarGraphData;
import indicatordata.IndicatorData;

import app.elronia.AbstractIndicatorView;
import app.elronia.SeriesPaths;


public abstract class IndicatorView extends AbstractIndicatorView implements BbcIndicator {

	/**
	 * Read only by drawValue and never assigned in this class, so a subclass must set it before
	 * drawValue runs.
	 */
	public Paint textPaint;
	public int barBackgroundColor;
	/**
	 * Inset added to zone x positions and text baselines; zone edges line up with the box only
	 * when boxRect.left equals offset.
	 */
	public int offset;
	public LayerDrawable layerDrawable;
	public Bitmap bitmap;

	public IndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract void layoutContent();

	@Override
	public abstract void setTimeout(boolean showTimeout);

	@Override
	public abstract IndicatorType getType();

	@Override
	public void applySettings(IndicatorData indicatorData) {
		// Throws ClassCastException if the data is not BarGraphData.
		BarGraphData kwachy = (BarGraphData) indicatorData;
		kwachy.getBGT();
		barBackgroundColor = kwachy.getBbcColor();
		kwachy.getLlcColor();
		kwachy.getHcColor();
		super.applySettings(indicatorData);
	}

	public void drawBackground(Canvas canvas, Rect boxRect) {
		Paint paint = new Paint();
		paint.setColor(barBackgroundColor);
		paint.setAntiAlias(true);
		canvas.drawRect(boxRect, paint);
	}

	/**
	 * Fills from the scaled highLimit to the box's right edge, so the high zone covers everything
	 * above that limit.
	 */
	public void drawUpperBar(Canvas canvas, Rect boxRect) {

		Paint paint = new Paint();
		paint.setColor(highZoneColor);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);

		float xCord = offset
				+ SeriesPaths.scaleValue(highLimit.floatValue(), min.floatValue(), max.floatValue(),
						boxRect.width(), false);

		canvas.drawRect(new RectF(xCord, boxRect.top, boxRect.right, boxRect.bottom),
				paint);
	}

	/**
	 * Fills from the box's left edge to the scaled lowLimit.
	 */
	public void drawLowerBar(Canvas canvas, Rect boxRect) {
		Paint paint = new Paint();
		paint.setColor(lowZoneColor);
		paint.setAntiAlias(true);

		float xCord = offset
				+ SeriesPaths.scaleValue(lowLimit.floatValue(), min.floatValue(), max.floatValue(),
						boxRect.width(), false);

		canvas.drawRect(new RectF(boxRect.left, boxRect.top, xCord, boxRect.bottom), paint);
	}

	/**
	 * Fills between the scaled lowLimit and highLimit, so the three zones together cover the box.
	 */
	public void drawRangeBar(Canvas canvas, Rect boxRect) {

		Paint paint = new Paint();
		paint.setColor(normalZoneColor);
		paint.setAntiAlias(true);

		float xmin = offset
				+ SeriesPaths.scaleValue(lowLimit.floatValue(), min.floatValue(), max.floatValue(),
						boxRect.width(), false);
		float xmax = offset
				+ SeriesPaths.scaleValue(highLimit.floatValue(), min.floatValue(), max.floatValue(),
						boxRect.width(), false);

		canvas.drawRect(
				new RectF(xmin, boxRect.top, xmax, boxRect.bottom),
				paint);
	}

	public void drawLabel(Canvas canvas) {

		Paint nameTextPaint = new Paint();
		nameTextPaint.setTextSize(textSize);
		nameTextPaint.setColor(downFailureColor);
		nameTextPaint.setAntiAlias(true);
		nameTextPaint.setFakeBoldText(true);

		// The baseline goes one full text height below offset. With ascent -30 and descent 8, the
		// baseline is offset+38 and glyph tops sit near offset+8.
		float textHeight = Math.abs(nameTextPaint.ascent())
				+ Math.abs(nameTextPaint.descent());

		canvas.drawText(prefix, offset, offset + textHeight, nameTextPaint);
	}

	public void drawRightLabel(Canvas canvas) {
		Paint unitTextPain = new Paint();
		unitTextPain.setTextSize(textSize);
		unitTextPain.setColor(upFailureColor);
		unitTextPain.setAntiAlias(true);
		unitTextPain.setFakeBoldText(true);

		// width is measured without the markup characters, the marked text itself is drawn
		float lenOfUnit = unitTextPain.measureText(unit.replace("^(", "").replace("_(", "").replace(")", ""));

		float unitHeight = Math.abs(unitTextPain.ascent())
				+ Math.abs(unitTextPain.descent());

		// The text is right-aligned to width minus offset; for "m^(2)" the width is that of "m2".
		drawMarkedText(unit, canvas, unitTextPain, getMeasuredWidth() - offset
				- lenOfUnit, offset + unitHeight);

	}

	public void drawValue(Canvas canvas) {

		// Uses the default locale, so the decimal separator can be a comma.
		String value = String.format("%.2f", this.value);
		float strLen = textPaint.measureText(value);

		float vHeight = Math.abs(textPaint.ascent())
				+ Math.abs(textPaint.descent());

		// Centred horizontally: width 300 and strLen 60 give x=120; getMeasuredWidth()/2 is
		// integer division.
		canvas.drawText(value, getMeasuredWidth() / 2 - strLen / 2, offset
				+ vHeight, textPaint);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the spec sizes whatever their mode, so wrap_content gets the full available size.
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);

		this.setMeasuredDimension(w, h);

		if (getMeasuredHeight() > 0 && getMeasuredWidth() > 0) {
			layoutContent();
		} else {
			// With a zero dimension, the superclass measure runs instead and layoutContent is
			// skipped.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public void setBBC(int color) {
		barBackgroundColor = color;
	}

	public void setBGT(int color) {

	}

	public void setLLC(int color) {

	}

	public void setHC(int color) {

	}
}
