/*
 * Draws a semicircular gauge that opens upward. onMeasure calls updateLayout once the view has a
 * size; updateLayout stores margins and stroke sizes in inherited fields, and then rebuildBitmap
 * paints the static arcs into the background bitmap and sizes the pointer. onDraw does not paint
 * arcs itself: it copies that bitmap and draws the pointer translated to pointerCenterX/Y. The
 * arcs are painted as base, low, normal and then high, so each later arc covers the earlier one
 * where they meet.
 */
package pl.com.tt.edsmobile.dashboard.indicators.gauge.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import app.gauge.GaugeView;

import pl.com.tt.edsmobile.dashboard.R;
import pl.com.tt.edsmobile.dashboard.indicators.IndicatorView;

public class ClockShieldView extends GaugeView {
    public int baseColor;
    public float strokeWidth, strokeUnit;

    public ClockShieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseColor = Color.parseColor("#1b272f");

        gaugePointer = getResources().getDrawable(R.drawable.gauge_pointer);
        // In this class the bitmap supplies only its width and height, which set the scale of
        // gaugePointer in rebuildBitmap.
        clockPointer = BitmapFactory.decodeResource(getResources(), R.drawable.gauge_triangle);
    }

    @Override
    public void setTimeout(boolean timeout) {
        // SHIELD VIEW doesn't change during timeout
    }

    @Override
    public IndicatorView.IndicatorType getType() {
        return IndicatorView.IndicatorType.CLOCK_DISPLAY;
    }

    /**
     * Rebuild background bitmap
     */
    public void rebuildBitmap() {
        int h = getMeasuredHeight();
        int w = getMeasuredWidth();
        background = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(background);

        // Here labelColor and valueMin hold the top and bottom margins, so gaugeSize is the
        // radius. For h = 400: margins are 50 and the radius is 300. The rect is 600 tall starting
        // at y 50, with its centre at y 350, so only the upper half lies inside the view.
        float gaugeSize = h - labelColor - valueMin;
        RectF rectF = new RectF(w / 2 - gaugeSize, labelColor,
                w / 2 + gaugeSize, labelColor + gaugeSize * 2);

        RectF small = new RectF(rectF);
        // A fifth of the radius (60 in that example) goes to inset, which shrinks the copy of the
        // rect that all four arcs are drawn on.
        float unit = (rectF.bottom - rectF.top) / 2 / 5.0f;
        inset(small, unit);

        drawBaseArc(canvas, small);

        // The min arc is skipped when lowLimit sits on min, and the max arc below when
        // highLimit sits on max.
        if (lowLimit.floatValue() != min.floatValue())
            drawMinArc(canvas, small);

        drawActiveArc(canvas, small);

        if (highLimit.floatValue() != max.floatValue())
            drawMaxArc(canvas, small);

        drawLabel(canvas, rectF, small);

        // update pointer size
        float maxWidth = rectF.height() - 2 * strokeUnit;
        maxWidth /= 2;
        // The pointer height is the radius minus one strokeUnit; with radius 300 and strokeUnit 20
        // it is (600 - 40) / 2 = 280.
        float pointerScale = maxWidth / clockPointer.getHeight();
        gaugePointer.setBounds(0, 0, (int)(clockPointer.getWidth() * pointerScale),
                (int)maxWidth);
        // Centres the pointer horizontally. Starting at rect.top + strokeUnit, its lower end lands
        // on the arc centre (70 + 280 = 350).
        pointerCenterX = rectF.centerX() - clockPointer.getWidth() * pointerScale/2;
        pointerCenterY = rectF.top + strokeUnit;
    }

    public final void drawBaseArc(Canvas canvas, RectF small) {
        Path path = new Path();
        path.addArc(small, 0, -180);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(baseColor);
        paint.setStyle(Paint.Style.STROKE);
        // The base arc uses the full strokeWidth, while the coloured arcs use strokeWidth - 2 *
        // strokeUnit. With 100 and 20, the base shows a 20 px rim on each side of a 60 px band.
        paint.setStrokeWidth(strokeWidth);
        canvas.drawPath(path, paint);
    }

    public void drawMaxArc(Canvas canvas, RectF closestMin) {
        Paint p = new Paint();
        p.setColor(highZoneColor);
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(strokeWidth - 2 * strokeUnit);
        float startAngle = valueToAngle(highLimit);


        Path path = new Path();
        // Angles from valueToAngle count clockwise from the left end (-180). The arc from
        // highLimit to 3 o'clock therefore spans 180 - angle; for example, angle 120 starts at -60
        // and sweeps 60. The strokeUnit / 3 trim leaves a gap at the right end.
        float arcLength = 180 - startAngle;
        path.addArc(closestMin, -arcLength, arcLength - strokeUnit / 3);

        canvas.drawPath(path, p);
    }

    public void drawMinArc(Canvas canvas, RectF closestMax) {
        Paint p = new Paint();
        p.setColor(lowZoneColor);
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(strokeWidth - 2 * strokeUnit);

        float angle = valueToAngle(lowLimit);

        Path path = new Path();
        // Starts strokeUnit / 3 degrees past the left end and shortens the sweep by the same
        // amount, so the arc still ends at lowLimit.
        path.addArc(closestMax, -180 + strokeUnit / 3, angle - strokeUnit / 3);
        canvas.drawPath(path, p);
    }

    public void drawActiveArc(Canvas canvas, RectF small) {
        float start = valueToAngle(lowLimit);
        float end = valueToAngle(highLimit);

        Path path = new Path();
        // Subtracting 180 turns angles counted from the left end into Canvas angles; for example,
        // limits at 60 and 120 give an arc from -120 that sweeps 60.
        float startAngle = start - 180;
        float sweepAngle = end - start;

        // This case applies only when rebuildBitmap skips both the low and the high arc. The
        // normal arc then spans the whole gauge, trimmed by strokeUnit / 3 degrees at each end to
        // match the trims those arcs use.
        if (lowLimit.floatValue() == min.floatValue() &&
                highLimit.floatValue() == max.floatValue()) {
            // draw smaller arc in FULL mode
            startAngle = -180 + strokeUnit / 3;
            sweepAngle = 180 - 2 * strokeUnit / 3;
        }

        path.addArc(small, startAngle, sweepAngle);
        Paint p = new Paint();
        p.setColor(normalZoneColor);
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(strokeWidth - 2 * strokeUnit);
        canvas.drawPath(path, p);
    }

    public void updateLayout() {
        // These are integer divisions. For h = 400 the margins are 50, strokeWidth is (400 - 100)
        // / 3 = 100 and strokeUnit is 20.
        valueLevel = valueMax = getMeasuredWidth() / 8;
        valueMin = labelColor = getMeasuredHeight() / 8;
        strokeWidth = (getMeasuredHeight() - valueMin - labelColor) / 3.0f;
        strokeUnit = strokeWidth / 5.0f;

        rebuildBitmap();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Until a measure with a non-zero size has happened there is no bitmap, and the pointer is
        // skipped as well.
        if (background == null) {
            return;
        }
        canvas.drawBitmap(background, 0, 0, null);

        canvas.save();
        canvas.translate(pointerCenterX, pointerCenterY);
        gaugePointer.draw(canvas);
        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Bitmap.createBitmap throws for a zero width or height, so layout waits until both are
        // positive.
        if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
           updateLayout();
        }
    }

}
