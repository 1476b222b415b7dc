/*
 * Works out and draws two horizontal marker lines across a chart area, one at the series average Y
 * and one at its last Y, each with a centred text label and a gradient-filled box. The constructor
 * formats and measures the two labels, then calls layoutTop and layoutBottom, which fill the
 * public PointF fields from the ViewBounds and the series draw data. drawLines only reads those
 * fields, so the layout methods must have run before any drawing; the constructor guarantees this
 * for a new instance. After the lines and gradient boxes, drawLines calls drawLabels itself, which
 * draws both labels and spreads them apart when they would overlap.
 */
package pl.com.tt.android.edsclient.components.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;

import dashboard.widgets.ViewBounds;

import pl.com.tt.android.edsclient.R;

/**
 * Stores the data required for drawing the two chart marker lines,
 * their labels and gradient backgrounds.
 */
public class ChartMarkers {

    /**
     * Top line
     */
    public PointF topLeft;
    /**
     * The segment between topLabelStart and topLabelEnd is left undrawn, which leaves a gap in the
     * line for the label text; both points share the line's y.
     */
    public PointF topLabelStart;
    public PointF topLabelEnd;
    public PointF topRight;

    /**
     * Baseline for the top label text; x matches topLabelStart so the text starts where the gap
     * opens.
     */
    public PointF topLabelOrigin;

    /**
     * Bottom line
     */
    public PointF bottomLeft;
    public PointF bottomLabelStart;
    public PointF bottomLabelEnd;
    public PointF bottomRight;

    public PointF bottomLabelOrigin;

    /**
     * Axis for gradients.
     */
    public PointF bottomAxisTop;
    /**
     * Both gradient axes use x = 0 and only their y values matter, so each gradient runs
     * vertically and is the same across the whole box width.
     */
    public PointF bottomAxisBottom;
    public PointF topAxisBottom;
    public PointF topAxisTop;

    /**
     * Corners for background rectangles.
     */
    public PointF bottomBoxStart;
    public PointF bottomBoxEnd;
    public PointF topBoxStart;
    public PointF topBoxEnd;

    /**
     * Text is set once in the constructor; drawLabels draws it, and its measured width sizes the
     * gap in the line.
     */
    public String topLabel;
    public String bottomLabel;

    /**
     * Half of the inner chart width, without the left offset; the layout methods add
     * bounds.getLeft() so labels centre on the inner area.
     */
    public float halfWidth;
    /**
     * Stored as a positive value, because Paint font metrics report ascent as negative.
     */
    public float textAscent;
    public float topLabelWidth;
    public float bottomLabelWidth;

    public Paint linePaint;
    public Paint textPaint;

    /**
     * Keeps references to the given paints rather than copies, so later changes to those Paint
     * objects show in the next draw.
     */
    public ChartMarkers(
            Context context,
            ViewBounds bounds,
            BaseChartSurfaceView.SeriesDrawData drawData,
            Paint ltextPaint,
            Paint llinePaint
    ) {
        // The top label is filled with the series maximum and the bottom label with the series
        // minimum, even though the lines sit at the average and last Y.
        topLabel = context.getString(R.string.range_chart_average_caption, drawData.getMaxY());
        bottomLabel = context.getString(2131821187, drawData.getMinY());

        // Label widths are measured here, before layout, because layoutTop and layoutBottom read
        // them to place the label gaps.
        halfWidth = bounds.computeInnerWidth() / 2f;
        textAscent = Math.abs(ltextPaint.getFontMetrics().ascent);
        topLabelWidth = ltextPaint.measureText(topLabel);
        bottomLabelWidth = ltextPaint.measureText(bottomLabel);

        linePaint = llinePaint;
        textPaint = ltextPaint;

        // Order matters only for the fields: each layout method writes its own set of points, and
        // drawLines needs both sets.
        layoutTop(bounds, drawData);
        layoutBottom(bounds, drawData);
    }

    /**
     * Lays out the points for the top line, including
     * the label and gradient line.
     * @param bounds dimensions of the canvas
     * @param drawData series data positioning the line
     */
    public final void layoutTop(ViewBounds bounds, BaseChartSurfaceView.SeriesDrawData drawData) {
        // Despite its name, pathLeft holds the top offset of the bounds; every y in this method is
        // measured from it.
        final float pathLeft = bounds.getTop();
        float pathTop = drawData.getAvgY() + pathLeft;
        // The raw average is compared with the inner height plus the top offset, and the line is
        // pinned to that value when it goes past it; for example with top 10, innerHeight 200 and
        // avgY 250, pathTop becomes 210 rather than 260.
        if (drawData.getAvgY() > bounds.computeInnerHeight() + pathLeft) {
            pathTop = bounds.computeInnerHeight() + pathLeft;
        }

        // Top Line
        topLeft = new PointF(
                bounds.getLeft(),
                pathTop
        );

        // Centres the gap on the inner width; with innerWidth 400, left 20 and a label 60 wide,
        // the gap runs from x 190 to x 250.
        topLabelStart = new PointF(
                halfWidth - topLabelWidth / 2 + bounds.getLeft(),
                pathTop
        );

        topLabelEnd = new PointF(
                halfWidth + topLabelWidth / 2 + bounds.getLeft(),
                pathTop
        );

        topRight = new PointF(
                bounds.computeInnerWidth() + bounds.getLeft(),
                pathTop
        );

        // Dropping the baseline by a third of the ascent places the text across the line rather
        // than fully above it.
        topLabelOrigin = new PointF(
                halfWidth - topLabelWidth / 2 + bounds.getLeft(),
                pathTop + textAscent / 3
        );

        // Gradient axis
        topAxisBottom = new PointF(
                0,
                pathLeft
        );

        // The top gradient runs from the bounds top down to the line, so the box fills the space
        // above the line.
        topAxisTop = new PointF(
                0,
                pathTop
        );

        // Background rectangle
        topBoxStart = new PointF(
                bounds.getLeft(),
                pathLeft
        );

        // The top box spans the full inner width and reaches from the bounds top down to the
        // line's y.
        topBoxEnd = new PointF(
                bounds.computeInnerWidth() + bounds.getLeft(),
                pathTop
        );
    }

    /**
     * Lays points for the bottom line, including
     * markers, labels and gradient line + background rectangle.
     * @param bounds dimensions of the canvas
     * @param drawData series data positioning the line
     */
    public final void layoutBottom(ViewBounds bounds, BaseChartSurfaceView.SeriesDrawData drawData) {
        // As in layoutTop, pathLeft is the top offset, and the last Y is taken relative to it.
        final float pathLeft = bounds.getTop();
        float pathTop = drawData.getLastY() + pathLeft;
        // Only a raw last Y smaller than the top offset is caught, and the line is then held at
        // the top offset; there is no clamp at the bottom edge here.
        if (drawData.getLastY() < bounds.getTop()) {
            pathTop = bounds.getTop();
        }

        // Bottom Line
        bottomLeft = new PointF(
                bounds.getLeft(),
                pathTop
        );

        bottomLabelStart = new PointF(
                halfWidth - bottomLabelWidth / 2 + bounds.getLeft(),
                pathTop
        );

        bottomLabelEnd = new PointF(
                halfWidth + bottomLabelWidth / 2 + bounds.getLeft(),
                pathTop
        );

        bottomRight = new PointF(
                bounds.computeInnerWidth() + bounds.getLeft(),
                pathTop
        );

        // The baseline uses the same one-third-ascent drop as the top label, so both labels sit
        // alike on their lines.
        bottomLabelOrigin = new PointF(
                halfWidth - bottomLabelWidth / 2 + bounds.getLeft(),
                pathTop + textAscent / 3
        );

        //  Gradient axis
        bottomAxisTop = new PointF(
                0,
                pathTop
        );
        // The bottom gradient ends at the inner bottom edge, the top offset plus the inner height.
        bottomAxisBottom = new PointF(
                0,
                bounds.computeInnerHeight() + bounds.getTop()
        );

        // Background rectangle
        bottomBoxStart = new PointF(
                bounds.getLeft(),
                pathTop
        );

        // The bottom box reaches from the line down to the same inner bottom edge, across the full
        // inner width.
        bottomBoxEnd = new PointF(
                bounds.computeInnerWidth() + bounds.getLeft(),
                bounds.computeInnerHeight() + bounds.getTop()
        );

    }

    /**
     * Draws four segments, two per line, which leave the label gaps empty; then the two gradient
     * boxes; then the labels through drawLabels, so the text ends up over the boxes.
     */
    public void drawLines(Canvas canvas) {
        canvas.drawLine(
                topLeft.x,
                topLeft.y,
                topLabelStart.x,
                topLabelStart.y,
                linePaint
        );

        canvas.drawLine(
                topLabelEnd.x,
                topLabelEnd.y,
                topRight.x,
                topRight.y,
                linePaint
        );

        canvas.drawLine(
                bottomLeft.x,
                bottomLeft.y,
                bottomLabelStart.x,
                bottomLabelStart.y,
                linePaint
        );

        canvas.drawLine(
                bottomLabelEnd.x,
                bottomLabelEnd.y,
                bottomRight.x,
                bottomRight.y,
                linePaint
        );

        // The gradient boxes are drawn after the lines and before the labels, so the labels stay
        // on top.
        final LinearGradient bottomGradient = new LinearGradient(
                bottomAxisTop.x,
                bottomAxisTop.y,
                bottomAxisBottom.x,
                bottomAxisBottom.y,
                linePaint.getColor(),
                0x00000000,
                Shader.TileMode.CLAMP

        );

        // One Paint is reused for both boxes; its shader is swapped before the second rectangle so
        // each box gets its own gradient.
        final Paint painter = new Paint();
        painter.setShader(bottomGradient);

        final RectF bottomRect = new RectF(
                bottomBoxStart.x,
                bottomBoxStart.y,
                bottomBoxEnd.x,
                bottomBoxEnd.y
        );
        canvas.drawRect(bottomRect, painter);

        // The start and end colours are reversed compared with the bottom gradient, so the line
        // colour sits at the line itself, the top box's bottom edge.
        final LinearGradient topGradient = new LinearGradient(
                topAxisBottom.x,
                topAxisBottom.y,
                topAxisTop.x,
                topAxisTop.y,
                0x0000000,
                linePaint.getColor(),
                Shader.TileMode.CLAMP
        );
        painter.setShader(topGradient);

        final RectF topRect = new RectF(
                topBoxStart.x,
                topBoxStart.y,
                topBoxEnd.x,
                topBoxEnd.y
        );

        canvas.drawRect(topRect, painter);

        drawLabels(canvas);
    }

    /**
     * Reads only the stored label origins and does not change them, so the nudge applied here is
     * worked out again on every draw.
     */
    public final void drawLabels(Canvas canvas) {
        float adjTopY = topLabelOrigin.y;
        float adjBottomY = bottomLabelOrigin.y;

        // When the labels are closer than the text height,
        // they are pushed apart to stay readable.
        if (Math.abs(adjBottomY - adjTopY) < textAscent) {
            // The top label always moves up and the bottom label always moves down by half the
            // ascent. With top y 100, bottom y 105 and ascent 12, the gap of 5 is under 12, giving
            // 94 and 111.
            adjTopY = topLabelOrigin.y - textAscent / 2f;
            adjBottomY = bottomLabelOrigin.y + textAscent / 2f;
        }

        canvas.drawText(
                topLabel,
                topLabelOrigin.x,
                adjTopY,
                textPaint
        );


        canvas.drawText(
                bottomLabel,
                bottomLabelOrigin.x,
                adjBottomY,
                textPaint
        );
    }
}
