/*
 * Bar indicator with a sliding pointer: at layout it paints the background, labels and the lower,
 * range and upper bars once into a bitmap. After that, redraw only moves the pointer drawable to
 * the current value. onDraw stacks the bitmap, the pointer and the value text. getType throws
 * UnsupportedOperationException instead of naming a kind.
 */
package pl.com.tt.edsmobile.dashboard.indicators.bargraph.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import app.elronia.SeriesPaths;

import pl.com.tt.edsmobile.dashboard.R;
import pl.com.tt.edsmobile.dashboard.indicators.IndicatorView;

public class BargraphZonesView extends app.indicator.IndicatorView {
    public Drawable pointer;

    public BargraphZonesView(Context context, AttributeSet attrs) {
        super(context, attrs);

        pointer = getResources().getDrawable(R.drawable.bargraph_pointer);
    }

    @Override
    public IndicatorView.IndicatorType getType() {
        throw new UnsupportedOperationException("Nie ma stworzonego wska\u017anika o tym typie");
    }

    @Override
    public void redraw() {
        pointer.setLevel(scaledPosition);
        positionPointer();
        super.redraw();
    }

    @Override
    public void layoutContent() {
        // Runs from onMeasure, before layout: the measured size; textPaint is rebuilt on every layout.
        offset = getMeasuredWidth() / 10;

        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(downFailureColor);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);

        buildBackground();
    }

    @Override
    public void setTimeout(boolean isTimeout) {

    }

    public void buildBackground() {
        // Rebuilt on every layout at the measured size, with a fresh canvas drawing into it.
        bitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas temp_canvas = new Canvas(bitmap);

        // Example: a size of 200 by 100 gives offset 20 and a bar area from (20, 50) to (180, 80).
        Rect bounds = new Rect(offset,
                getMeasuredHeight() / 2,
                getMeasuredWidth() - offset,
                getMeasuredHeight() - offset);

        drawBackground(temp_canvas, bounds);
        drawLabel(temp_canvas);
        drawRightLabel(temp_canvas);
        drawLowerBar(temp_canvas, bounds);
        drawRangeBar(temp_canvas, bounds);
        drawUpperBar(temp_canvas, bounds);

        // pointer width is a tenth of the bar, centred on its left edge
        int halfPointerWidth = bounds.width() / 10 / 2;
        // Continuing the example: the half width is 8, so the pointer spans x 12 to 28 and covers
        // the lower half of the bar, y 65 to 80.
        bounds.right = bounds.left + halfPointerWidth;
        bounds.top = bounds.bottom - bounds.height() / 2;
        bounds.left -= halfPointerWidth;
        pointer.setBounds(bounds);
    }

    public final void positionPointer() {
        int width = pointer.getBounds().width();
        // Centre of the pointer: offset plus value scaled over the width left after both margins;
        // it uses the laid-out width, not the measured one.
        float rawOffset = (float) (offset + SeriesPaths.scaleValue(value, min, max, getWidth() - offset - offset, false));
        // copyBounds returns a new Rect, so edits take effect only at setBounds; the pointer keeps
        // its width and vertical span.
        Rect bounds = pointer.copyBounds();
        bounds.left = (int) (rawOffset - width / 2);
        bounds.right = (int) (rawOffset + width / 2);
        pointer.setBounds(bounds);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bitmap, 0, 0, null);
        pointer.draw(canvas);
        drawValue(canvas);
    }

}
