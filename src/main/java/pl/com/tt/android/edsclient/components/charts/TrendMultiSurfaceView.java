/*
 * Draws trend series on a SurfaceView through a TrendThread. setSeriesCollection builds paints on
 * the caller's thread and hands the list over under the holder lock. Each frame, prepareFrame
 * takes that list and drawContent paints the grid, labels, series and limit markers. Touches go to
 * one GestureDetector: a scroll reports the moved fraction to the RangeListener, and a release
 * reports zero to onRightChanged. The trend screen sets the listeners, mode and type through the
 * TrendChartSurface setters.
 */
package pl.com.tt.android.edsclient.components.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import app.model.PointTrendInfoDto;
import app.report.AppUtils;
import app.report.TrendChartUtils;
import dashboard.RangeListener;
import dashboard.widgets.ViewBounds;
import model.BroadcastType;
import model.TrendType;

import java.text.Format;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The trend chart: every series of the trend over the window the navigator selects, with value
 * and time grid, and the limit lines of the series that have them. Dragging moves the window
 * (reported as a fraction of the chart width); a double tap in a historical trend goes to now.
 */
public class TrendMultiSurfaceView extends BaseChartSurfaceView implements TrendChartSurface {

    /** The trend screen as this chart calls it back: jump to now, and the navigator's range. */
    public interface OnTripleScrollListener {
        void scrollTo(ScrollDirection.ScrollDirectionType direction);

        Long getNavigatorMinX();

        Long getNavigatorMaxX();
    }

    /**
     * Null until setOnTripleScrollListener is called; the gesture callbacks skip it while it is
     * null.
     */
    public RangeListener scrollListener;
    public OnTripleScrollListener goNowListener;
    /**
     * Starts as LIVE, so double taps do nothing until setTrendMode switches to HISTORICAL.
     */
    public BroadcastType trendMode = BroadcastType.LIVE;
    public TrendType trendType;
    public Paint gridPaint;
    public Paint labelPaint;
    public Format timeFormat;
    public final GestureDetector gestureDetector;

    public TrendMultiSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridPaint = new Paint();
        // The colour is ARGB: white with partial alpha, so the grid sits under the fully opaque
        // white labels.
        gridPaint.setColor(0x66FFFFFF);
        gridPaint.setStrokeWidth(1f);
        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(0xFFFFFFFF);
        // The dimension resource is read in pixels for the current screen density.
        labelPaint.setTextSize(getResources().getDimension(pl.com.tt.android.edsclient.R.dimen.dynamicChartLabelTextSize));
        timeFormat = AppUtils.getDateTimeFormat(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Without true from onDown, the detector would not report the scrolls and taps
                // that follow in the same gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scrollListener != null) {
                    // distanceX is the movement since the previous scroll event and is positive
                    // when the finger moves left. Dividing by the chart width gives the fraction:
                    // a 50 px drag on a 500 px chart reports 0.1.
                    scrollListener.onLeftChanged(distanceX / chartWidth());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (goNowListener != null && BroadcastType.HISTORICAL.equals(trendMode)) {
                    // Only historical mode jumps; in live mode a double tap is consumed but does
                    // nothing.
                    goNowListener.scrollTo(ScrollDirection.ScrollDirectionType.IN_PAST);
                }
                return true;
            }
        });
    }

    public final float chartWidth() {
        // Never below 1 px, so onScroll never divides by zero or by a negative width when the
        // margins exceed the view. For example, width 300 with margins 40 and 20 gives 240.
        return Math.max(1f, getWidth() - marginLeft - marginRight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the detector first. ACTION_UP then always reports 0 to
        // onRightChanged, even when the detector consumed the event, which marks the end of a
        // drag.
        boolean handled = gestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && scrollListener != null) {
            scrollListener.onRightChanged(0f);
        }
        // Because onDown returns true, down events count as handled and this view receives the
        // rest of the gesture.
        return handled || super.onTouchEvent(event);
    }

    /** Paints each series in its point's colour; the main point sets the value axis. */
    @Override
    public void setSeriesCollection(Collection<PointTrendInfoDto> series) {
        // A new list and new paints on every call, so the draw thread never sees a list that is
        // still being filled.
        List<DrawPointInfo> points = new ArrayList<>(series.size());
        for (PointTrendInfoDto point : series) {
            Paint seriesPaint = new Paint();
            seriesPaint.setAntiAlias(true);
            seriesPaint.setStyle(Paint.Style.STROKE);
            seriesPaint.setStrokeWidth(3f);
            seriesPaint.setColor(point.getColor());
            DrawPointInfo info = new DrawPointInfo(point, seriesPaint);
            points.add(info);
            // A series marked main replaces the anchor, and the last such series wins. An unmarked
            // series becomes the anchor only while none is set, and that includes an anchor kept
            // from an earlier call.
            if (point.isMain() || anchorPoint == null) {
                anchorPoint = info;
            }
        }
        // Published under the holder lock; the draw thread adopts it in its next prepareFrame.
        synchronized (getHolder()) {
            pendingDrawPoints = points;
        }
    }

    @Override
    public void clearData() {
        setSeries(Collections.emptyList());
        setStartTime(startTime);
    }

    /** The next frame takes the newest time of the data without moving the window by the jump. */
    @Override
    public void refresh() {
        synchronized (getHolder()) {
            // Resetting under the holder lock keeps it from landing in the middle of a frame.
            lastTime = 0;
        }
    }

    @Override
    public void setOnTripleScrollListener(RangeListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public void setTrendMode(BroadcastType mode) {
        this.trendMode = mode;
    }

    @Override
    public void setTrendMultiGoNowListener(OnTripleScrollListener listener) {
        this.goNowListener = listener;
    }

    @Override
    public void setTrendType(TrendType trendType) {
        this.trendType = trendType;
    }

    @Override
    public DrawThread createDrawThread(Context context, SurfaceHolder holder) {
        // The base class calls this to create the draw loop; the thread draws from this view's
        // fields.
        return new TrendThread(holder);
    }

    /**
     * Runs on the draw thread once per series each frame. The first loop needs the label and
     * timestamp to match a point exactly; the second matches by prefix. Data that matches neither
     * is drawn with the white labelPaint.
     */
    public final Paint paintFor(SeriesDrawData data) {
        for (DrawPointInfo point : drawPoints) {
            if (point.matchesNameAndId(data.getLabel(), data.getTimestamp())) {
                return point.getPaint();
            }
        }
        // Aggregation lines are labelled iess + function name: they take their point's colour.
        for (DrawPointInfo point : drawPoints) {
            // A null label never matches in this loop.
            if (data.getLabel() != null && data.getLabel().startsWith(point.getMainIess()) && point.getServerId() == data.getTimestamp()) {
                return point.getPaint();
            }
        }
        return labelPaint;
    }

    public class TrendThread extends DrawThread {

        public TrendThread(SurfaceHolder holder) {
            super(holder, "TrendThread");
        }

        @Override
        public void prepareFrame() {
            // Adopting the pending list once per frame keeps a single frame from switching lists
            // partway through drawing.
            drawPoints = pendingDrawPoints;
            updateTimeRange();
        }

        @Override
        public void drawContent(Canvas canvas) {
            // Fills the whole surface with the base paint, erasing the previous frame.
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            float width = chartWidth();
            float height = getHeight() - marginTop - marginBottom;
            // About five value ticks between minValue and maxValue. scaleToPixel gets true for the
            // value axis and false for the time axis below.
            for (Double value : TrendChartUtils.computeValueTicks(minValue, maxValue, 5)) {
                float y = marginTop + TrendChartUtils.scaleToPixel(value, minValue, maxValue, height, true);
                canvas.drawLine(marginLeft, y, marginLeft + width, y, gridPaint);
                // Value labels use two decimals and are drawn from x 0, inside the left margin.
                canvas.drawText(TrendChartUtils.formatValue(value, "%.2f"), 0, y, labelPaint);
            }
            // The window is in ms, but ticks are computed in seconds and scaled back by 1000. For
            // example, a window of 0 to 3 600 000 ms is ticked over 0 to 3600 s.
            for (Long time : TrendChartUtils.computeTimeTicks(visibleMinX / 1000, visibleMaxX / 1000, 4)) {
                float x = marginLeft + TrendChartUtils.scaleToPixel(time * 1000, visibleMinX, visibleMaxX, width, false);
                canvas.drawLine(x, marginTop, x, marginTop + height, gridPaint);
                // Time labels have their baseline at the bottom edge of the view, inside the
                // bottom margin.
                canvas.drawText(timeFormat.format(time * 1000), x, getHeight(), labelPaint);
            }
            // Passes the full view size and the four margins to ChartMarkers.
            ViewBounds chart = new ViewBounds();
            chart.setWidth(getWidth());
            chart.setHeight(getHeight());
            chart.setLeft(marginLeft);
            chart.setTop(marginTop);
            chart.setRight(marginRight);
            chart.setBottom(marginBottom);
            for (SeriesDrawData data : buildDrawData()) {
                Paint seriesPaint = paintFor(data);
                canvas.drawPath(data.getLinePath(), seriesPaint);
                canvas.drawPath(data.getMarkerPath(), seriesPaint);
                // Limit lines are drawn only when max, min, average and last are all present;
                // otherwise the series shows just its line and markers.
                if (data.getMaxY() != null && data.getMinY() != null && data.getAvgY() != null && data.getLastY() != null) {
                    new ChartMarkers(getContext(), chart, data, labelPaint, seriesPaint).drawLines(canvas);
                }
            }
        }

        @Override
        public boolean handleTouchEvent(MotionEvent event) {
            // Touches that reach the thread go to the same detector as onTouchEvent, so the
            // gestures behave the same on both paths.
            return gestureDetector.onTouchEvent(event);
        }
    }
}
