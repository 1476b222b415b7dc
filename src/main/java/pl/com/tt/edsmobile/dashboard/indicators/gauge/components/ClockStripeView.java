/*
 * Draws a square 270-degree gauge whose open quarter faces down. onMeasure builds a square from
 * the height spec and calls updateLayout, which stores margins and stroke sizes in inherited
 * fields; rebuildBitmap then paints the base, low, high and normal arcs into the background bitmap
 * and sizes the pointer. valueToAngle maps values onto 0..270 degrees, and the arc methods add
 * -225 to get Canvas angles. onDraw copies the bitmap and draws the pointer at pointerCenterX/Y.
 */
package pl.com.tt.edsmobile.dashboard.indicators.gauge.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.gauge.GaugeView;

import pl.com.tt.edsmobile.dashboard.R;
import pl.com.tt.edsmobile.dashboard.indicators.IndicatorView;

public class ClockStripeView extends GaugeView {
    public float strokeWidth, strokeUnit;
    public int baseColor;

    public ClockStripeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseColor = Color.parseColor("#1b272f");

        gaugePointer = getResources().getDrawable(R.drawable.gauge_stripe_pointer);
    }

    @Override
    public float valueToAngle(float value) {
        // Maps values linearly onto 0..270: with min 0 and max 600, 400 gives 180, which is Canvas
        // angle -45. If max equals min, the float division gives NaN or infinity instead of
        // throwing.
        return (value - min) / (max - min) * 270.0f;
    }

    @Override
    public void setTimeout(boolean timeout) {
        // stripe view doesn't change during timeout
    }

    @Override
    public IndicatorView.IndicatorType getType() {
        return IndicatorView.IndicatorType.CLOCK_DISPLAY;
    }

    public void rebuildBitmap() {
        background = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(background);

        RectF rect = new RectF(valueMax * 2, labelColor * 2,
                getMeasuredWidth() - valueLevel * 2, getMeasuredHeight() - valueMin * 2);
        RectF small = new RectF(rect);
        float unit = (rect.bottom - rect.top) / 2 / 5.0f;
        inset(small, unit);

        drawBaseArc(canvas, rect);
        drawMinArc(canvas, rect);
        drawMaxArc(canvas, rect);
        // The normal arc is drawn last, so its ends lie over the low and high arcs where they
        // meet.
        drawActiveArc(canvas, rect);

        // update pointer size
        float pointerScale = rect.height() / 2.0f / clockPointer.getHeight();
        gaugePointer.setBounds(0, 0, (int)(clockPointer.getWidth() * pointerScale), (int)(rect.height()/2));
        pointerCenterX = rect.centerX() - clockPointer.getWidth() * pointerScale/2;
        pointerCenterY = rect.top;
    }

    public final void drawBaseArc(Canvas canvas, RectF small) {
        Path path = new Path();
        // Runs from 45 degrees (lower right) counter-clockwise for 270 degrees to the lower left,
        // leaving the bottom quarter open.
        path.addArc(small, 45, -270);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(baseColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);

        canvas.drawPath(path, paint);

        RectF mockArc = new RectF();
        // Fills a disc of radius 1.5 * strokeUnit (9 px when strokeUnit is 6) at the centre, where
        // the pointer's lower end lands.
        mockArc.left = small.centerX() - strokeUnit * 1.5f;
        mockArc.right = small.centerX() + strokeUnit * 1.5f;
        mockArc.top = small.centerY() - strokeUnit * 1.5f;
        mockArc.bottom = small.centerY() + strokeUnit * 1.5f;
        paint.setStyle(Paint.Style.FILL);
        canvas.drawOval(mockArc, paint);
    }

    public void drawMaxArc(Canvas canvas, RectF closestMin) {
        Paint p = new Paint();
        p.setColor(highZoneColor);
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(strokeWidth - 2 * strokeUnit);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeJoin(Paint.Join.ROUND);
        float startAngle = valueToAngle(highLimit);

        Path path = new Path();
        // Angles count clockwise from the lower-left end at -225, so highLimit sits at -(225 -
        // angle). A sweep of arcLength + 45 always ends at 45 degrees; for example, angle 180
        // starts at -45 and sweeps 90.
        float arcLength = 225 - startAngle;
        path.addArc(closestMin, -arcLength, arcLength + 45);
        canvas.drawPath(path, p);
    }

    public void drawMinArc(Canvas canvas, RectF closestMax) {
        Paint p = new Paint();
        p.setColor(lowZoneColor);
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(strokeWidth - 2 * strokeUnit);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeJoin(Paint.Join.ROUND);
        float angle = valueToAngle(lowLimit);
        Path path = new Path();

        // Runs clockwise from the lower-left end up to lowLimit.
        path.addArc(closestMax, -225, angle);

        canvas.drawPath(path, p);
    }

    public void drawActiveArc(Canvas canvas, RectF small) {
        float start = valueToAngle(lowLimit);
        float end = valueToAngle(highLimit);

        Path path = new Path();
        float startAngle = -225 + start;
        float sweepAngle = end - start;

        path.addArc(small, startAngle, sweepAngle);
        Paint p = new Paint();
        p.setColor(normalZoneColor);
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(strokeWidth - 2 * strokeUnit);

        // Round caps are used only when a limit sits on an end of the scale. Otherwise the ends
        // stay square, so the normal arc does not extend over the low or high arc.
        if (lowLimit.floatValue() == min.floatValue() ||
                highLimit.floatValue() == max.floatValue()) {
            p.setStrokeCap(Paint.Cap.ROUND);
            p.setStrokeJoin(Paint.Join.ROUND);
        }

        canvas.drawPath(path, p);
    }

    public void updateLayout() {
        valueMin = labelColor = getMeasuredHeight() / 12; // margin top and bottom
        // Centres horizontally a square whose side is the height minus both margins. In a square
        // view this equals the vertical margin; for example, 240 gives (240 - 200) / 2 = 20.
        valueLevel = valueMax = (getMeasuredWidth() - (getMeasuredHeight() - labelColor - valueMin)) / 2;
        // strokeWidth is 1.5 margins, so a 240 px view gives 30 px and a strokeUnit of 6.
        strokeWidth = labelColor * 1.5f;
        strokeUnit = strokeWidth / 5.0f;

        rebuildBitmap();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (background != null)
            canvas.drawBitmap(background, 0, 0, null);

        canvas.save();
        canvas.translate(pointerCenterX, pointerCenterY);
        gaugePointer.draw(canvas);
        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sides come from the size in the height spec; the width spec is ignored.
        int width = View.MeasureSpec.getSize(heightMeasureSpec);
        int height = width;
        setMeasuredDimension(width, height);

        // Maintain a 1:1 ratio
        if (getMeasuredHeight() > 0 && getMeasuredWidth() > 0) {
           updateLayout();
        } else {
            // With a zero size the default measurement is used and no bitmap is built, so onDraw
            // draws only the pointer.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
