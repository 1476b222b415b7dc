/*
 * Draws a trend line of time-stamped samples inside a padded background. applySettings sets the
 * vertical margin factor and the window length, appends samples and calls refreshWindow.
 * refreshWindow anchors a window on the newest sample, trims older samples, widens the value range
 * and, once layoutChart has run, rebuilds the path. onMeasure drives layoutChart, which sets
 * paddings, paint and background bounds and then marks the view initialized. onDraw paints the
 * background and then the path, sharing series, path, paint, paddings and window bounds with the
 * other methods.
 */
package pl.com.tt.edsmobile.dashboard.indicators.elronia.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.LayerDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import app.elronia.AbstractIndicatorView;
import app.elronia.SeriesPaths;

import indicatordata.IndicatorData;
import indicatordata.TrendData;

import pl.com.tt.edsmobile.dashboard.R;
import pl.com.tt.edsmobile.dashboard.indicators.IndicatorView;

import clock.TimeSource;

public class ElroNiaView extends AbstractIndicatorView {

    public Path path;
    public Paint paint;
    public float scale;

    public boolean initialized = false;
    /**
     * Window length in timestamp units; applySettings replaces it through setInterval.
     */
    public long interval = TimeSource.now();
    /**
     * Both window bounds are recomputed by refreshWindow from the newest sample.
     */
    public long windowEnd;
    public long windowStart;
    /**
     * layoutChart sets all four paddings to a tenth of the height; the plot sits a further 4 px
     * inside them.
     */
    public float topPadding;
    public float leftPadding;
    public float rightPadding;
    public float bottomPadding;
    public LayerDrawable background;
    public DataSeries series;

    public ElroNiaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        background = (LayerDrawable) getResources().getDrawable(R.drawable.indicator_background);
        series = new DataSeries();
        path = new Path();
        scale = 1.0f;
    }

    @Override
    public void applySettings(IndicatorData settings) {
        final TrendData trend = (TrendData) settings;

        setArd(trend.getArd());
        setInterval(trend.getOnlineInterval());
        // Appends rather than replaces (setValue replaces); addSamples throws
        // IllegalArgumentException for null lists or lists of different sizes.
        series.addSamples(trend.getTimestamps(), trend.getValues());
        // Runs before the superclass call so the window, range and path are current first.
        refreshWindow();
        super.applySettings(settings);
    }

    @Override
    public void redraw() {
        refreshWindow();
        super.redraw();
    }

    /**
     * Maps each sample into the padded area with a 4 px margin per side. Example: width 200,
     * paddings 10 gives horizontal = 200 - 10 - 10 - 8 = 172.
     */
    public final void rebuildPath() {
        path.reset();
        float horizontal = getMeasuredWidth() - rightPadding - leftPadding - 8; // -8 to marginesy
        float vertical = getMeasuredHeight() - topPadding - bottomPadding - 8;

        // The first point starts the path with moveTo; every later point extends it with lineTo.
        boolean moved = false;
        for (int i = 0; i < series.size(); i++) {
            // pobieranie pozycji x,y
            float y = topPadding + 4 + SeriesPaths.scaleValue(series.getValue(i), min, max, vertical, true);
            // The timestamp is placed relative to windowStart..windowEnd across the horizontal
            // extent.
            float x = leftPadding + 4 + SeriesPaths.scaleValue(series.getTimestamp(i), windowStart, windowEnd, horizontal, false);

            if (!moved) {
                moved = true;
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
    }

    public void layoutChart() {
        // Integer division, so height 95 gives paddings of 9.
        final int size = getMeasuredHeight() / 10;
        topPadding = size;
        leftPadding = size;
        rightPadding = size;
        bottomPadding = size;

        // Runs after the paddings are set, because initPaint uses them for the background bounds.
        initPaint();

        if (series.size() > 0) {
            rebuildPath();
        }

        // From here on refreshWindow rebuilds the path; before this, paint is still null.
        initialized = true;
    }

    @Override
    public IndicatorView.IndicatorType getType() {
        return IndicatorView.IndicatorType.MINI_TREND;
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setColor(getValueColor());
        paint.setStrokeWidth(2);
        paint.setShadowLayer(1f, 1f, 0f, Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        background.setBounds((int) leftPadding, (int) topPadding, getMeasuredWidth() - (int) rightPadding, getMeasuredHeight() - (int) bottomPadding);
    }

    public final void refreshWindow() {
        // cofamy okno o interval od czasu ostatniego
        long timestamp = (series.size() == 0) ? 0 : series.getTimestamp(series.size() - 1);

        windowStart = timestamp - interval;
        windowEnd = timestamp;

        // pomijanie próbek spoza interwału
        dropExpiredSamples();

        // przeskalowanie
        if (!series.isEmpty()) {
            // Pads the range by 5 * scale on each side. Example: values 10..30 with scale 2 give
            // min 0 and max 40.
            min = (float) (series.getMinValue() - 5 * scale);
            max = (float) (series.getMaxValue() + 5 * scale);
        }

        if (initialized) {
            path.reset();

            // Replaces the path using the full view size, with each inset being padding + 4.
            path = SeriesPaths.buildPath(series,
                    windowStart,
                    windowEnd,
                    min,
                    max,
                    getWidth(),
                    getHeight(),
                    leftPadding + 4,
                    topPadding + 4,
                    rightPadding + 4,
                    bottomPadding + 4
            );

            // The colour is read again on every refresh.
            paint.setColor(getValueColor());
        }
    }

    /**
     * Removes leading samples older than windowStart one at a time. The loop stops while the next
     * sample still reaches the window, keeping the straddling sample so it can be moved onto the
     * window edge.
     */
    public final void dropExpiredSamples() {
        boolean spline = false;

        while (series.size() > 0 && series.getTimestamp(0) < windowStart) {
            spline = true;

            if (series.getTimestamp(1) >= windowStart) {
                // jeżeli następna próbka sięga przedziału, to aby nie tracić informacji spłaszczamy
                break;
            } else {
                series.removeAt(0);
            }
        }

        // spłaszczanie
        if (spline) {
            // Example: windowStart 100 with samples (90, 10) and (110, 30) gives 10 + (20 / 20) *
            // 10 = 20, so the first sample becomes (100, 20).
            final float newValue = interpolate(
                    windowStart,
                    series.getTimestamp(0),
                    series.getValue(0),
                    series.getTimestamp(1),
                    series.getValue(1));

            // Writes through the series' own lists, which getValues and getTimestamps return
            // directly.
            series.getValues().set(0, (double) newValue);
            series.getTimestamps().set(0, windowStart);
        }
    }

    /**
     * Interpolacja.
     *
     * @param pos    szukana pozycja
     * @param timeA  najbliższy znany czas
     * @param valueA najbliższa znana wartość
     * @param timeB  następna pod kątem czasu pozycja
     * @param valueB następna pod kątem czasu wartość
     * @return wartość interpolująca pozycję
     */
    public final float interpolate(long pos, double timeA, double valueA, double timeB, double valueB) {
        // Straight-line value at pos on the line through (timeA, valueA) and (timeB, valueB).
        return (float) (valueA + ((valueB - valueA) / (timeB - timeA)) * (pos - timeA));
    }

    @Override
    public void setTimeout(boolean value) {
    }

    /**
     * @param scale rozpiętość wskaźnika
     */
    public void setArd(float scale) {
        // Only affects the vertical margin in refreshWindow, which is 5 * scale on each side.
        this.scale = scale;
    }

    /**
     * @param interval interwał
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * Zastępuje serię danych próbkami z podanych danych.
     *
     * @param settings próbka danych.
     */
    @Override
    public void setValue(IndicatorData settings) {
        final TrendData trend = (TrendData) settings;

        // Replaces the previous samples; the window and path follow on the next redraw, which
        // calls refreshWindow.
        series.clear();
        series.addSamples(trend.getTimestamps(), trend.getValues());
        super.setValue(settings);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background is drawn first so the trend line stays on top.
        background.draw(canvas);

        if (series.size() > 0) {
            canvas.drawPath(path, paint);
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // pobieranie wielkości kształtu
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);

        // Uses the spec sizes as given, whatever the measure mode.
        setMeasuredDimension(w, h);

        // Lays out the chart only when both dimensions are positive; otherwise the superclass
        // measures.
        if ((getMeasuredHeight() > 0) && (getMeasuredWidth() > 0)) {
            layoutChart();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Extra saved fields are written after the base state in the order child, scale, interval, so
     * any reader must read them in the same order.
     */
    public static class SavedStateTrend extends View.BaseSavedState {
        public Parcelable savedChild;
        public float savedScale;
        public long savedInterval;

        protected SavedStateTrend() {
            super((Parcel) null);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);

            out.writeParcelable(savedChild, flags);
            out.writeFloat(savedScale);
            out.writeLong(savedInterval);
        }
    }
}
