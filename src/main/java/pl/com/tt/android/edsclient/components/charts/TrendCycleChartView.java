/*
 * An Android View that draws one or more trend series stacked as equal-height horizontal bands,
 * one band per ChartElement. Callers hand over ready-built elements through setElementsToDraw and
 * matching point data through setPointValues; onDraw then runs each band through grid lines, path,
 * highlight line, shaded range and optional labels. Touches move a shared Tooltip: updateTooltip
 * fills it with one formatted value per point series at the touched x, and drawTooltip paints it
 * over all bands. The elements and points lists are matched by index, and points must have at
 * least as many entries as elements, because drawRange looks up points by element index. The
 * labels-visible flag is the only state kept across save and restore.
 */
package pl.com.tt.android.edsclient.components.charts;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import app.model.PointTrendDto;
import app.model.PointTrendValueDto;

import app.report.AppUtils;
import app.report.TrendChartUtils;

import dashboard.widgets.ViewBounds;

import model.ChartType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.com.tt.android.edsclient.R;

/**
 * TrendChart implemented as a view.
 * <p>
 * This is a drawable View subclass. Drawing itself
 * occurs in onDraw() method, but it needs to be supplied with Path to draw.
 * It can also handle simple interactions.
 */
public class TrendCycleChartView extends View implements TrendChart {
    /**
     * Multiplier on textHeight added to the bottom padding in initStyles, making room under each
     * band for the time labels.
     */
    private static final float LABEL_FACTOR = 1.5f;
    /**
     * Alpha component, on the 0–255 scale of ColorUtils, given to the white fill used for the
     * shaded range.
     */
    private static final int MAX_ALPHA = 15;

    public Paint linePaint;
    public Paint labelPaint;
    public Paint cursorPaint;
    public Paint gridPaint;
    public Paint highlightPaint;
    public Paint valueLabelPaint;
    public Paint tooltipBackgroundPaint;
    public Paint titlePaint;
    public Paint tooltipValuePaint;
    public Paint rangePaint;

    /**
     * Read from the LineWidth attribute; used as the stroke width of the line and highlight
     * paints, and as an inset when placing the range rectangle.
     */
    public float lineWidth;

    /**
     * Offsets value to use to position the path within the view area.
     */
    public float paddingTop;
    public float paddingRight;
    public float paddingLeft;
    public float paddingBottom;

    /**
     * Height of the text, based on the text size of the paint - used for measurement as
     * well as positioning labels etc.
     */
    public float textHeight;

    /**
     * Current number of elements to draw.
     */
    public int elementCount = 1;

    /**
     * Value format to use.
     */
    public String format;

    /**
     * Whether to draw labels on the chart.
     */
    public boolean labelsVisible = true;

    /**
     * Current chart type.
     */
    public ChartType chartType = ChartType.LINE;

    /**
     * Current chart element of this chart, one per element to draw.
     */
    public List<ChartElement> elements = Collections.emptyList();

    /**
     * Points values being used to populate tooltips and ranges, in the same order as chart elements.
     */
    public List<PointTrendDto> points = Collections.emptyList();

    /**
     * Shared tooltip object.
     */
    public Tooltip tooltip = new Tooltip();

    /**
     * Width of the tooltip, measured by the title.
     */
    public float tooltipWidth;

    /**
     * Every paint, padding and size field is set by initStyles before the view can be drawn.
     */
    public TrendCycleChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyles(attrs);
    }

    @Override
    public void invalidateView() {
        invalidate();
    }

    @Override
    public void toggleLabels() {
        // Only flips the flag; nothing is redrawn until the next invalidate, for example through
        // invalidateView.
        this.labelsVisible = !this.labelsVisible;
    }

    /**
     * Draws a vertical line at x = value, spanning band index between its top and bottom padding.
     */
    public final void drawVerticalLine(int index, @NonNull Canvas canvas, double value) {
        // getMeasuredHeight() and elementCount are both ints, so the band height is an integer
        // division widened to float afterwards; 301 px over 2 elements gives 150, not 150.5.
        final float height = getMeasuredHeight() / elementCount;
        float top = height * index + paddingTop;
        float bottom = height * (index + 1)  - paddingBottom;

        // Strict bounds: a value lying exactly on the left padding or on the right padding edge
        // draws nothing.
        if (value > getDimensions().getLeft() && value < getDimensions().getWidth() - getDimensions().getRight()) {
            canvas.drawLine(
                (float) value,
                bottom,
                (float) value,
                top,
                highlightPaint
            );
        }
    }

    /**
     * Draws the current-value caption at the vertical middle of band index, next to the highlight
     * line at x = value.
     */
    public final void drawValueLabel(int index, @NonNull Canvas canvas, double value) {
        int height = getMeasuredHeight() / elementCount;
        // With a band height of 150 and index 1, y = 300 - 75 = 225, the middle of the second
        // band; height / 2 is integer division.
        float y = (float) (height * (index + 1)) - height / 2;

        final float leftEdge = getDimensions().getLeft();
        final float paddingRight = getDimensions().getRight();
        final float rightEdge = getDimensions().getWidth();
        if (value > leftEdge && value < rightEdge - paddingRight) {
            String label = getContext().getString(R.string.current_value);
            float width = valueLabelPaint.measureText(label);

            // The caption goes to the right of the line, shifted by paddingLeft, if its end stays
            // left of the view width; otherwise it is pulled in so it ends paddingLeft short of
            // the right edge.
            boolean fitsRight = Float.compare(paddingLeft + (float) value + width, getWidth()) < 0;
            if (fitsRight) {
                canvas.drawText(label, (float) value + paddingLeft, y, valueLabelPaint);
            } else {
                canvas.drawText(label, getWidth() - width - paddingLeft, y, valueLabelPaint);
            }
        }
    }

    /**
     * Draws a shaded range between the last value with data before the
     * element's timestamp and the element's value position.
     *
     * @param index chart element index
     * @param canvas canvas to draw on
     * @param element the element for time range details
     */
    public final void drawRange(int index, @NonNull Canvas canvas, @NonNull ChartElement element) {
        // The shading's right edge is the element's value position, held inside the drawable width
        // when the value lies beyond the right padding.
        final float rightEdge = getDimensions().getWidth();

        // The compare looks at the element value against the width minus paddingRight; the clamped
        // right edge also subtracts lineWidth, keeping the shading clear of the border.
        boolean valueOutsideRight = Float.compare((float) ChartElement.valueOf(element), rightEdge - paddingRight) > 0;

        float right = valueOutsideRight
                ? getWidth() - paddingRight - lineWidth
                : (float) ChartElement.valueOf(element);

        float height = getMeasuredHeight() / elementCount;
        float top = height * index + paddingTop;
        float bottom = height * (index + 1) - paddingBottom;

        // Precondition: points must have an entry at this index, or get throws; elements and
        // points are matched purely by position.
        PointTrendDto point = points.get(index);
        if (point.getValues() != null && point.getValues().size() > 0) {
            // Last value holding data before the element's timestamp
            PointTrendValueDto last = point.getValues().get(0);
            // Values are read in list order and the loop stops at the first timestamp at or past
            // the element's timestamp, so the result is the last non-null value before it. If none
            // qualifies, last stays on the first entry, whatever its value.
            for (PointTrendValueDto candidate : point.getValues()) {
                if (candidate.getTimestamp() >= element.getTimestamp()) {
                    break;
                }
                if (candidate.getValue() != null) {
                    last = candidate;
                }
            }
            // The value timestamp and the element's start and end times are each multiplied by
            // 1000 before the pixel mapping, so all three reach timeToPixelOffset on one scale.
            long lastTime = last.getTimestamp() * 1000L;
            float left = (float) TrendChartUtils.timeToPixelOffset(
                lastTime,
                getDimensions().computeInnerWidth(),
                ChartElement.startTimeOf(element) * 1000L,
                ChartElement.endTimeOf(element) * 1000L
            ) + paddingLeft + lineWidth;

            // Skipped when the left edge is not right of the left padding or not left of the right
            // edge, so an empty or reversed rectangle is never drawn.
            if (Float.compare(left, getDimensions().getLeft()) > 0 && Float.compare(left, right) < 0) {
                canvas.drawRect(
                    left,
                    top,
                    right,
                    bottom,
                    rangePaint
                );
            }
        }
    }

    @Override
    public ViewBounds getDimensions() {
        // A new ViewBounds is built on each call from the current view size and paddings, so
        // callers always see the latest size, not a cached one.
        ViewBounds b = new ViewBounds();
        b.setHeight(getHeight());
        b.setWidth(getWidth());
        b.setBottom(paddingBottom);
        b.setLeft(paddingLeft);
        b.setRight(paddingRight);
        b.setTop(paddingTop);
        return b;
    }

    /**
     * Method for drawing grid lines, draws 1 horizontal line
     * per each new series on the chart.
     * @param index index in the list of graph series
     * @param canvas canvas to draw on
     */
    public final void drawGridLines(int index, Canvas canvas) {
        // The band boundary for this index; index 0 gives y = 0, the view's top edge. The division
        // is integer, as in the other band methods.
        float y = getMeasuredHeight() / elementCount * index;
        canvas.drawLine(
            0, y,
            getWidth(), y,
            cursorPaint
        );
        // A second, thinner line one pixel below the cursor-coloured one gives each boundary a
        // two-tone edge.
        canvas.drawLine(
            0, y + 1,
            getWidth(), y + 1,
            gridPaint
        );
    }

    /**
     * Method for drawing start and end dates.
     */
    public final void drawTimeLabels(int index, Canvas canvas) {
        // Start and end times are multiplied by 1000 before formatting, the same scale drawRange
        // applies before its pixel mapping.
        float height = getMeasuredHeight() / elementCount;
        ChartElement element = elements.get(index);
        long startTime = element.getStartTime() * 1000;
        long endTime = element.getEndTime() * 1000;
        String from = AppUtils.formatDateTime(startTime, false, getContext());
        String till = AppUtils.formatDateTime(endTime, false, getContext());
        // Centres the text baseline in the band's bottom padding: with a band height of 300, index
        // 0, paddingBottom 40 and textHeight 20, y = 300 - 10 = 290.
        float height2 = (height) * (index + 1) - (paddingBottom - textHeight) / 2;

        canvas.drawText(from, paddingLeft, height2, labelPaint);
        canvas.drawText(
            till, getWidth() -
            paddingRight - labelPaint.measureText(till),
            height2,
            labelPaint
        );
    }

    /**
     * Method for drawing the min/max value labels.
     */
    public final void drawBoundLabels(int index, Canvas canvas) {
        float height = getMeasuredHeight() / elementCount;
        ChartElement element = elements.get(index);
        // A null bound leaves its label out; the two bounds are checked independently. The line
        // draws higher values higher, so the minimum is labelled at the band's bottom and the
        // maximum at its top.
        if (element.getMinValue() != null) {
            // The minimum label's baseline sits a quarter of paddingBottom above the band's bottom
            // edge; the maximum label sits half a text height below the band's top padding.
            float height2 = (height) * (index + 1) - paddingBottom * 0.75f;
            canvas.drawText(
                TrendChartUtils.formatValue(element.getMinValue(), format),
                paddingLeft,
                height2,
                labelPaint
            );
        }
        if (element.getMaxValue() != null) {
            float height2 = (height) * (index) + paddingTop + textHeight / 2;
            canvas.drawText(TrendChartUtils.formatValue(element.getMaxValue(), format), paddingLeft, height2, labelPaint);
        }
    }

    /**
     * An element without a path is skipped, and the rest of its band is still drawn by onDraw.
     */
    public final void drawPath(int index, Canvas canvas) {
        final ChartElement element = elements.get(index);
        if (element.getPath() != null) {
            canvas.drawPath(element.getPath(), linePaint);
        }
    }

    /**
     * Paints the tooltip as a full-height box from its offset, with a cursor line on its left
     * edge, the title at the top and then one value per band. Each value uses the same baseline as
     * that band's time labels.
     */
    public final void drawTooltip(Canvas canvas) {
        float offset = tooltip.getOffset();
        canvas.drawRect(offset, 2f, offset + tooltipWidth, getHeight() - 2, tooltipBackgroundPaint);
        canvas.drawLine(tooltip.getOffset(), 2f, tooltip.getOffset(), getHeight() - 2, cursorPaint);
        canvas.drawText(tooltip.getTitle(), offset + 5f, paddingTop + textHeight / 2, titlePaint);
        final float height = getMeasuredHeight() / elementCount;
        // The loop follows the number of tooltip values, which is the number of points, not
        // elements; values past the last band would be drawn below it.
        for (int i = 0, len = tooltip.getValues().size(); i < len; i++) {
            float y = (height) * (i + 1) - (paddingBottom - textHeight) / 2;
            canvas.drawText(tooltip.getValues().get(i), offset + 5f, y, tooltipValuePaint);
        }


    }
    /**
     * The tooltip must be cleared first, because values are only appended here; onTouchEvent
     * clears it before each call.
     */
    public final void updateTooltip(float offset) {
        long differenceTime = 0L;

        float chartWidth = getWidth() - paddingLeft - paddingRight;
        // Each point series maps the x offset to a timestamp over its own from/till range, so
        // every band is sampled at the same relative x.
        for (PointTrendDto point : points) {
            long pointFrom = point.getFrom();
            long pointTill = point.getTill();
            long timestamp = (long) TrendChartUtils.interpolatePixel(offset - paddingLeft, pointFrom, pointTill, chartWidth, false);
            final Double atTime = TrendChartUtils.getValueAtTime(timestamp, point.getValues());
            final String value = atTime != null
                    ? TrendChartUtils.formatValue(atTime, format)
                    : "-";
            tooltip.addValue(value);
            // Overwritten on each pass, so the title shows the elapsed time for the last point
            // series only; with no points it stays 0.
            differenceTime = timestamp - pointFrom;
        }

        tooltip.setTitle(AppUtils.formatDuration(differenceTime, getContext()));
        // Flips the tooltip to the left of the touch when it would cross the right padding; with
        // width 500, paddingRight 20, tooltipWidth 120 and offset 400, 520 > 480, so the box
        // starts at 280.
        if (offset + tooltipWidth > getWidth() - paddingRight) {
            tooltip.setOffset(offset - tooltipWidth);
        } else {
            tooltip.setOffset(offset);
        }
    }

    /**
     * Makes sure that the X coordinate cannot exceed the graph
     * drawing area.
     * @param value raw value of the X coordinate
     * @return bounded value.
     */
    public final float clampX(final float value) {
        // With paddingLeft 10, measured width 200 and paddingRight 20, an input of 5 gives 10, 190
        // gives 180 and 100 is returned unchanged.
        if (value < paddingLeft) {
            return paddingLeft;
        } else {
            return value >  getMeasuredWidth() - paddingRight
                    ? getMeasuredWidth() - paddingRight
                    : value;
        }
    }

    /**
     * Initialize styles and paints from a given AttributeSet.
     */
    public final void initStyles(AttributeSet attrs) {
        // The ChartView styleable supplies the line colour, line width and the four dynamic
        // paddings; everything else comes from fixed resources.
        TypedArray styleAttrs = getContext().obtainStyledAttributes(
                attrs,
                R.styleable.ChartView
        );
        Resources resources = getContext().getResources();
        int lineColorRes = styleAttrs.getColor(
                R.styleable.ChartView_LineColor,
                resources.getColor(R.color.dynamic_chart_line)
        );
        // Read with getFloat, not as a dimension, so an attribute value is taken as raw pixels;
        // the fallback is the resolved dimen resource.
        lineWidth = styleAttrs.getFloat(
                R.styleable.ChartView_LineWidth,
                resources.getDimension(R.dimen.dynamicChartLineWidth)
        );

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColorRes);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setShadowLayer(1f, 0f, 1f, resources.getColor(R.color.dynamic_chart_line_shadow));

        labelPaint = new Paint();
        labelPaint.setColor(resources.getColor(R.color.dynamic_chart_label));
        labelPaint.setTextSize(resources.getDimension(R.dimen.dynamicChartLabelTextSize));
        labelPaint.setAntiAlias(true);


        tooltipBackgroundPaint = new Paint();
        tooltipBackgroundPaint.setColor(resources.getColor(R.color.dynamic_chart_tooltip_background));
        tooltipBackgroundPaint.setAntiAlias(true);
        tooltipBackgroundPaint.setStrokeWidth(resources.getDimension(R.dimen.dynamicChartLineWidthTooltip));
        tooltipBackgroundPaint.setStyle(Paint.Style.FILL);

        titlePaint = new Paint();
        titlePaint.setTextSize(resources.getDimension(R.dimen.dynamicChartLabelTextSize));
        titlePaint.setAntiAlias(true);
        titlePaint.setColor(resources.getColor(R.color.dynamic_chart_tooltip_text));

        tooltipValuePaint = new Paint();
        tooltipValuePaint.setTextSize(resources.getDimension(R.dimen.dynamicChartLabelTextSize));
        tooltipValuePaint.setAntiAlias(true);
        tooltipValuePaint.setColor(resources.getColor(R.color.dynamic_chart_tooltip_values));

        cursorPaint = new Paint();
        cursorPaint.setAntiAlias(true);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(2f);
        cursorPaint.setColor(resources.getColor(R.color.dynamic_chart_cursor));

        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(0.5f);
        gridPaint.setColor(resources.getColor(R.color.dynamic_chart_grid));

        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(lineWidth);
        highlightPaint.setColor(Color.YELLOW);
        highlightPaint.setShadowLayer(1f, 0f, 1f, resources.getColor(R.color.dynamic_chart_line_shadow));

        valueLabelPaint = new Paint();
        valueLabelPaint.setAntiAlias(true);
        valueLabelPaint.setTextSize(resources.getDimension(R.dimen.dynamicChartLabelTextSize));
        valueLabelPaint.setColor(Color.YELLOW);

        rangePaint = new Paint();
        rangePaint.setAntiAlias(true);
        rangePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        rangePaint.setStrokeWidth(0.5f);
        // The range fill is white with a low alpha, so the shaded range tints the band without
        // hiding the line beneath it.
        rangePaint.setColor(ColorUtils.setAlphaComponent(Color.WHITE, MAX_ALPHA));

        // Ascent is negative in Paint metrics, so abs(ascent) + descent is the full text height in
        // pixels; the paddings and label positions below rely on it.
        textHeight = Math.abs(labelPaint.ascent()) + labelPaint.descent();

        paddingTop = styleAttrs.getDimension(R.styleable.ChartView_paddingTopDynamic, 0);
        paddingLeft = styleAttrs.getDimension(R.styleable.ChartView_paddingLeftDynamic, 0);
        paddingRight = styleAttrs.getDimension(R.styleable.ChartView_paddingRightDynamic, 0);
        // The bottom padding grows by 1.5 text heights on top of the attribute value, leaving room
        // for the time labels under each band.
        paddingBottom = styleAttrs.getDimension(R.styleable.ChartView_paddingBottomDynamic, 0) + LABEL_FACTOR * textHeight;

        format = AppUtils.fixedFormat(2);

        // Only used to determine the space required by the tooltip
        final String currentDate = AppUtils.formatDate(System.currentTimeMillis(), getContext());
        // The width of a formatted date times 1.5 sets a fixed tooltip width; it is measured once,
        // so a longer title later is not taken into account.
        tooltipWidth = titlePaint.measureText(currentDate) * 1.5f;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Bands are drawn in list order. Within a band the grid line comes first, and the
        // highlight line and range are drawn over the path. Labels are drawn last and only when
        // labelsVisible is set.
        for (int i = 0; i < elements.size(); i++) {
            ChartElement element = elements.get(i);

            drawGridLines(i, canvas);
            drawPath(i, canvas);

            double value = elements.get(i).getValue();
            drawVerticalLine(i, canvas, value);
            drawRange(i, canvas, element);
            if (labelsVisible) {
                drawTimeLabels(i, canvas);
                drawBoundLabels(i, canvas);
                drawValueLabel(i, canvas, value);
            }
        }
        // The tooltip is drawn after every band so it sits on top; it shows only while a touch has
        // filled it with values.
        if (tooltip.hasValues()) {
            drawTooltip(canvas);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // An exact class match is needed; any other state, including a subclass of
        // SavedStateTrend, goes straight to the parent unchanged.
        if (!state.getClass().equals(SavedStateTrend.class)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedStateTrend ss = (SavedStateTrend) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Only 1 restores labels as visible; any other stored number hides them.
        labelsVisible = SavedStateTrend.getLabelsVisible(ss) == 1;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedStateTrend ss = new SavedStateTrend(superState);
        // The boolean is stored as 1 or 0, matching the == 1 check in onRestoreInstanceState.
        if (labelsVisible) {
            SavedStateTrend.setLabelsVisible(ss, 1);
        } else {
            SavedStateTrend.setLabelsVisible(ss, 0);
        }
        return ss;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no elements the touch is still consumed, but no tooltip is built.
        if (elements.isEmpty()) {
            return true;
        } else {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // The x is clamped into the drawable area first, so the tooltip and its time
                    // mapping never fall outside the paddings.
                    float offset = clampX(event.getX());
                    tooltip.clear();
                    updateTooltip(offset);
                    invalidateView();
                    return true;
                // Lifting the finger clears the values, and onDraw then stops drawing the tooltip;
                // other actions, such as cancel, leave it as it is.
                case MotionEvent.ACTION_UP:
                    tooltip.clear();
                    invalidateView();
                    return true;
            }
        }
        // Every touch event is reported as handled.
        return true;
    }

    @Override
    public void setChartType(ChartType chartType) {
        this.chartType = chartType;
    }

    @Override
    public void setElementsToDraw(List<ChartElement> elements) {
        // elementCount follows the list size and sets each band's height; an empty list makes it
        // 0, but onDraw then runs no band methods, so nothing divides by it.
        this.elements = elements;
        this.elementCount = elements.size();
    }

    @Override
    public void setPointValues(List<PointTrendDto> elementValues) {
        this.points = elementValues;
        // Uses the decimal places of the first point for all elements
        final Integer dp = !elementValues.isEmpty()
                ? elementValues.get(0).getDp()
                : Integer.valueOf(2);
        // The format depends on the chart type current at this call, so setChartType must come
        // first for a type change to affect the value text. With no points, 2 decimal places are
        // used.
        this.format = chartType.getFormat(dp);
    }

    /**
     * Pre-processed data for one chart element; displaying it only involves
     * drawing it to canvas with the required paints.
     */
    public static class ChartElement {
        /**
         * May be null; drawPath then skips the line for this element.
         */
        public Path path;
        public Double maxValue;
        public Double minValue;
        public long startTime;
        public long endTime;
        /**
         * The x position in pixels used for the highlight line, the current-value caption and the
         * right edge of the shaded range.
         */
        public double value;
        public long timestamp;

        public long getTimestamp() {
            return timestamp;
        }

        public double getValue() {
            return value;
        }

        public Path getPath() {
            return path;
        }

        public long getStartTime() {
            return startTime;
        }

        public Double getMinValue() {
            return minValue;
        }

        public Double getMaxValue() {
            return maxValue;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setValue(double value) {
            this.value = value;
        }

        public void setPath(Path path) {
            this.path = path;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setMinValue(Double minValue) {
            this.minValue = minValue;
        }

        public void setMaxValue(Double maxValue) {
            this.maxValue = maxValue;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        /**
         * Static accessors that read the fields directly; drawRange uses them in place of the
         * instance getters.
         */
        public static double valueOf(ChartElement element) {
            return element.value;
        }

        public static long startTimeOf(ChartElement element) {
            return element.startTime;
        }

        public static long endTimeOf(ChartElement element) {
            return element.endTime;
        }
    }

    /**
     * Tooltip which is displayed when user interacts with the graph UI.
     */
    public static class Tooltip {
        /**
         * Title and offset are set by updateTooltip; values hold one formatted string per point
         * series.
         */
        public String title;
        public float offset;
        public List<String> values;

        public Tooltip() {
            values = new ArrayList<>();
        }

        /**
         * Appends without any limit or de-duplication, so callers clear before refilling.
         */
        public void addValue(String value) {
            values.add(value);
        }

        /**
         * Only the values are cleared; title and offset stay until the next updateTooltip, but
         * drawTooltip is not called without values.
         */
        public void clear() {
            values.clear();
        }

        public boolean hasValues() {
            return !values.isEmpty();
        }

        public String getTitle() {
            return title;
        }

        public List<String> getValues() {
            return values;
        }

        public float getOffset() {
            return offset;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setOffset(float offset) {
            this.offset = offset;
        }
    }

    /**
     * Saved view state carrying the labels-visible flag as an int next to the parent state.
     */
    public static class SavedStateTrend extends BaseSavedState {
        public int labelsVisible;

        public SavedStateTrend(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads the parent's data first and then the flag, the same order writeToParcel writes
         * them.
         */
        public SavedStateTrend(Parcel in) {
            super(in);
            this.labelsVisible = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.labelsVisible);
        }

        public static final Parcelable.Creator<SavedStateTrend> CREATOR
                = new Parcelable.Creator<SavedStateTrend>() {
            @Override
            public SavedStateTrend createFromParcel(Parcel in) {
                return new SavedStateTrend(in);
            }

            @Override
            public SavedStateTrend[] newArray(int size) {
                return new SavedStateTrend[size];
            }
        };

        /**
         * Static access to the flag, used by onSaveInstanceState and onRestoreInstanceState.
         */
        public static int getLabelsVisible(SavedStateTrend savedStateTrend) {
            return savedStateTrend.labelsVisible;
        }

        public static void setLabelsVisible(SavedStateTrend savedStateTrend, int labelsVisible) {
            savedStateTrend.labelsVisible = labelsVisible;
        }
    }
}
