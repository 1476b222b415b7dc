/*
 * Horizontal bar indicator: over a layered background drawable it draws a rounded bar whose right
 * edge is value2 scaled between min and max, filled with a gradient from gray to getValueColor.
 * redraw copies value into value2 and recomputes the bar. layoutContent sets offset and the bar's
 * left, top and bottom from the measured size, and updateGradient then sets the right edge. value,
 * min, max, offset and layerDrawable are parent state that this class reads and writes.
 */
package pl.com.tt.edsmobile.dashboard.indicators.bargraph.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import indicatordata.IndicatorData;

import app.elronia.SeriesPaths;

import pl.com.tt.edsmobile.dashboard.R;
import pl.com.tt.edsmobile.dashboard.indicators.IndicatorView;

public class BargraphPostView extends app.indicator.IndicatorView {
    public Paint paint;
    public float value2 = 0;
    /**
     * The bar's rectangle: layoutContent fills left, top and bottom, and updateGradient fills
     * right.
     */
    public RectF bounds = new RectF();

    public BargraphPostView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();
        layerDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.indicator_background);
    }

    @Override
    public IndicatorView.IndicatorType getType() {
        return IndicatorView.IndicatorType.BARGRAPH;
    }

    @Override
    public void redraw() {
        resetToMin();
        super.redraw();
    }

    @Override
    public void applySettings(IndicatorData data) {
        super.applySettings(data);
        redraw();
    }

    @Override
    public void layoutContent() {
        // Example: a measured height of 100 gives offset 10, so the bar starts at x 15 and spans y
        // 15 to 85.
        offset = getMeasuredHeight() / 10;
        bounds.left = offset + 5;
        bounds.top = offset + 5;
        bounds.bottom = getMeasuredHeight() - offset - 5;
        applyStyle();

        updateGradient();
    }

    @SuppressLint("NewApi")
    public final void resetToMin() {
        value2 = value;
        updateGradient();
    }

    public final void applyStyle() {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        layerDrawable.setBounds(offset, offset, getMeasuredWidth() - offset, getMeasuredHeight() - offset);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        layerDrawable.draw(canvas);
        canvas.drawRoundRect(bounds, 5, 5, paint);
    }

    @Override
    public void setTimeout(boolean isTimeout) {

    }

    public final void updateGradient() {
        // A value outside the range widens min or max to it, and later values are scaled against
        // the wider range.
        if (value2 > max) {
            max = value2;
        } else if (value2 < min) {
            min = value2;
        }

        // keep the bar at least 5% of the range long so it stays visible
        float floor = min + 0.05f * (max - min);
        // Example: min 0 and max 1000 give a floor of 50, so a value2 of 20 is drawn as 50.
        if (value2 < floor) {
            value2 = floor;
        }

        bounds.right = ((float) (5 + offset + SeriesPaths.scaleValue(value2,
                min, max,
                getMeasuredWidth() - offset - offset - 10, false)));


        paint.setShader(new LinearGradient(bounds.left, bounds.top, bounds.right, bounds.bottom, Color.GRAY, getValueColor(), Shader.TileMode.CLAMP));
    }

    public float getVal() {
        return value2;
    }

    /**
     * Sets only the field; the bar is not recomputed, and the next redraw replaces value2 with
     * value.
     */
    public void setVal(float value2) {
        this.value2 = value2;
    }

}
