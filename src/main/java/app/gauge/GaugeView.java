/*
 * Abstract base for gauge indicators that take ClockDisplayData. Every point and alarm setter is
 * an empty hook, and getType and setTimeout are left to subclasses. redraw pushes scaledPosition
 * into the pointer drawable's level before the inherited redraw runs. The remaining helpers serve
 * subclass drawing: valueToAngle turns a value into a half-circle angle, drawLabel centres the
 * prefix text over an oval, and inset shrinks a rectangle.
 */
package app.gauge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import indicatordata.ClockDisplayData;
import indicatordata.IndicatorData;

import app.elronia.AbstractIndicatorView;
import pl.com.tt.edsmobile.dashboard.R;

public abstract class GaugeView extends AbstractIndicatorView implements GaugeSettings {

	public Bitmap background;
	
	public int labelColor;
	
	public int valueLevel;
	public float pointerCenterX;
	public float pointerCenterY;
	/**
	 * Both pointer images load during field initialization, which runs after the superclass
	 * constructor returns, so getResources already has a context here.
	 */
	public Drawable gaugePointer = getResources().getDrawable(R.drawable.gauge_pointer);
	public Bitmap clockPointer = BitmapFactory.decodeResource(getResources(), R.drawable.clock_pointer);
	
	public int valueMax;
	public int valueMin;
	
	public GaugeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	public abstract IndicatorType getType();
	
	public void setHAC(int alarmId) {}
	
	@Override
	public void setCBC(int pointId) {}

	public void setHC(int pointId) {}
	
	public void setHT(int pointId) {}

	public void setCT(int pointId) {}
	
	@Override
	public void setIN1(int pointId) {}
	
	@Override
	public void setIN2(int pointId) {}
	
	@Override
	public void setIC(int pointId) {}
	
	@Override
	public abstract void setTimeout(boolean timeout);
	
	@Override
	public void applySettings(IndicatorData dataDTO) {
		// Only ClockDisplayData is accepted. Any other IndicatorData throws ClassCastException.
		ClockDisplayData data = (ClockDisplayData) dataDTO;
		// The returned values are not stored by this method.
		data.getInputId();
		data.getHeatingAlarmsGroupId();
		data.getHistoryInputId();
		data.getCoolingAlarmGroupId();
		data.getHighTemperatureId();
		data.getCoolingThreshold();
		data.getStartValue();
		data.getEndValue();
		super.applySettings(dataDTO);
	}
	
	@Override
	@SuppressLint("NewApi")
	public void redraw()
	{
		// The level is set before the superclass redraw, so any drawing of the pointer in that
		// pass sees the current scaledPosition.
		gaugePointer.setLevel(scaledPosition);
		super.redraw();
	}
	
	public float valueToAngle(float value)
	{
		// Maps min..max linearly onto 0..180 degrees. For example, a range of 0..50 with
		// value 25 gives 90. Values outside the range go past either end, and equal bounds give
		// Infinity or NaN.
		return (value - min) / (max - min) * 180;
	}
	
	public void drawLabel(Canvas canvas, RectF ovalBounds, RectF indicatorBounds)
	{
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(getResources().getDimension(R.dimen.table_row_text_size));
		paint.setAntiAlias(true);
		// The width is measured without the "^(", "_(" and ")" marks, while drawMarkedText still
		// receives the unmodified prefix. For example, a 40 px measured width over an oval centred
		// at x 100 starts the text at x 80.
		float labelXOffset = paint.measureText(prefix.replace("^(", "").replace("_(", "").replace(")", ""));
		float labelXPos = ovalBounds.centerX() - labelXOffset/2;
		float labelYPos = indicatorBounds.centerY();
		drawMarkedText(prefix, canvas, paint, labelXPos, labelYPos);
	}
	
	/**
	 * Shrinks rect in place on all four sides. For example, inset 5 turns 0,0,100,100 into
	 * 5,5,95,95, and a negative inset grows the rectangle instead.
	 */
	public void inset(RectF rect, float inset)
	{
		rect.top += inset;
		rect.bottom -= inset;
		rect.left += inset;
		rect.right -= inset;
	}	
	
}
