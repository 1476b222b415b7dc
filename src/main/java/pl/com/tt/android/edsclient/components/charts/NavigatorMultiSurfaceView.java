/*
 * Draws a range selector over a chart surface: the main series as a filled area with a line on
 * top, a time axis, and two draggable handles that bound a selected time window. Touches go to the
 * render thread, which locks the holder, finds the handle under the finger with handleAt, moves it
 * with moveHandle and reports the start and end times through MultiSeekBarChangeListener. The
 * handle pixel positions are the primary state, and startTime2 and endTime are recomputed from
 * them through pixelToTime after every move and in surfaceChanged. surfaceChanged places the
 * handles once the size is known, using either restored width fractions or the initial full range.
 * Saved state keeps the handles as fractions of the width so they can be mapped again at a
 * different size.
 */
package pl.com.tt.android.edsclient.components.charts;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import app.model.PointTrendDto;
import app.model.PointTrendInfoDto;
import app.report.AppUtils;
import app.report.TrendChartUtils;
import dashboard.widgets.ViewBounds;
import model.HandleType;
import model.TouchMode;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.utils.SimpleTwoFingerSingleTapDetector;

import java.text.Format;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class NavigatorMultiSurfaceView extends BaseChartSurfaceView implements NavigatorChartSurface {

     /**
      * Receives the results of the selection and the gestures; the view calls it from
      * surfaceChanged, setRange, setSnapEnabled(true), touch release, double tap and two-finger
      * double tap.
      */
     public interface MultiSeekBarChangeListener {

        /**
         * Notification that the selected range has changed.
         *
         * @param startTime start of the selected range, timestamp in milliseconds
         * @param endTime   end of the selected range, timestamp in milliseconds
         */
        void onRangeChanged(long startTime, long endTime);

        /**
         * Callback triggered when the user released a handle after a drag that would have made the selection
         * one second or shorter.
         */
        void onDragEnded();

        /**
         * Callback triggered when user wants to zoom out.
         */
        void onZoomOut();

        /**
         * Callback triggered when user double tapped the chart with two fingers.
         *
         * @param fullRange true if the whole range of the chart is selected, otherwise false
         */
        void onFullRangeChanged(boolean fullRange);
    }

    /**
     * Pixel width of each handle strip; applyStyleAttributes also uses it as the left and right
     * margin, so at the extremes the strips fill the margins.
     */
    public float handleWidth;

    public Paint rangePaint;       // fill under the series
    public Paint accentPaint;
    public Paint handlePaint;
    public Paint gripPaint;        // line on the handle arrows
    public Paint fillPaint;
    public Paint shadePaint;       // handle background
    public Paint seriesPaint;      // line drawn on navigator
    public int selectedColorStart;
    public int selectedColorEnd;
    public Paint textPaint;
    public Format labelFormat;

    /**
     * Inner edges of the handles: the left strip spans leftHandleX - handleWidth to leftHandleX,
     * and the right strip spans rightHandleX to rightHandleX + handleWidth. -1 means not placed
     * yet, which stops handle drawing and lets surfaceChanged set the initial range.
     */
    public float leftHandleX = -1;
    public float rightHandleX = -1;

    public MultiSeekBarChangeListener listener;
    /**
     * Restored from saved state and held until surfaceChanged knows the width, then converted to
     * pixels and cleared.
     */
    public Float savedStartFraction;
    public Float savedEndFraction;
    public TouchMode touchMode = TouchMode.NONE;

    /**
     * Set on ACTION_DOWN; while it is NONE, move and release events return false.
     */
    public HandleType touchedHandle;
    /**
     * Previous x of a BETWEEN drag, used to get the delta for each move event.
     */
    public float lastDragX;
    /**
     * Selected range in milliseconds, kept in step with the handle pixels.
     */
    public long startTime2;
    public long endTime;

    /**
     * On a two-finger double tap, reports whether the handles currently span the full width.
     */
    public SimpleTwoFingerSingleTapDetector twoFingerTapDetector = new SimpleTwoFingerSingleTapDetector() {
        @Override
        public void onTwoFingerDoubleTap(MotionEvent e) {
            // Tell the listener whether the whole range is selected.
            listener.onFullRangeChanged(isFullRange());
        }
    };
    public GestureDetector gestureDetector;
    /**
     * Becomes false when a handle move is refused because the selection would be 1000 ms or
     * shorter. It is reset on ACTION_DOWN and checked on ACTION_UP to decide whether onDragEnded
     * fires.
     */
    public boolean selectionWide = true;

    public NavigatorMultiSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyleAttributes(attrs);

        gestureDetector = new GestureDetector(context, new DoubleTapListener());
    }

    /**
     * For each entry the area is filled first and the line is stroked on top, so the line stays
     * visible over the fill.
     */
    public void drawSeries(Canvas canvas, List<SeriesDrawData> paths) {
        for (SeriesDrawData chartPath : paths) {
            canvas.drawPath(chartPath.getAreaPath(), rangePaint);
            canvas.drawPath(chartPath.getLinePath(), seriesPaint);
        }
    }

    /**
     * Ticks are computed in whole seconds (the visible bounds divided by 1000) and scaled back to
     * milliseconds to be placed. Every label is right-aligned to its tick using the width of the
     * visibleMaxX label. A label that would start left of x=0 is skipped, while its tick line is
     * still drawn: a tick at x=60 with labelWidth 80 gives start -20, so there is no label.
     */
    public void drawTimeAxis(Canvas canvas) {
        float canvasWidth = (float) (getMeasuredWidth() - marginLeft - marginRight);

        float labelWidth = textPaint.measureText(labelFormat.format(visibleMaxX));
        List<Long> times = TrendChartUtils.computeTimeTicks(visibleMinX / 1000, visibleMaxX / 1000, 4);
        for (Long time : times) {
            float x = marginLeft + (float) TrendChartUtils.scaleToPixel(time * 1000, visibleMinX, visibleMaxX, canvasWidth, false);
            canvas.drawLine(x, 0, x, getMeasuredHeight(), textPaint);
            float start = x - labelWidth;
            if (start >= 0) {
                String label = labelFormat.format(((long) time) * 1000);
                canvas.drawText(label, start, getHeight() - marginTop * 0.25f, textPaint);
            }
        }
    }

    /**
     * Uses only main series and takes just the first SeriesDrawData that its scale type builds; a
     * null or empty result adds nothing.
     */
    @Override
    public List<SeriesDrawData> buildDrawData() {
        List<SeriesDrawData> result = new ArrayList<>(1);
        ViewBounds dimensions = getDimensions();
        for (PointTrendDto trendDto : series) {
            if (!trendDto.isMain()) {
                continue;
            }
            List<SeriesDrawData> linePath = trendDto.getScaleType().buildSeriesData(
                    getContext(), trendDto, series, visibleMinX, visibleMaxX, timeSpan, lastTime, dimensions);

            if (linePath != null && linePath.size() > 0) {
                result.add(linePath.get(0));
            }
        }
        return result;
    }

    /**
     * Each handle is a shaded strip as tall as the view, placed outside the selection, with a
     * triangle spanning 40–60% of the height and a grip line along its upper edge. With
     * handleWidth 40 and leftHandleX 40, the strip covers 0..40 and the triangle runs from x=10 to
     * a point at x=30, pointing right. The right triangle is mirrored and points left.
     */
    public final void drawHandles(Canvas canvas) {
        canvas.drawRect(leftHandleX - handleWidth, 0, leftHandleX, getMeasuredHeight(), shadePaint);
        canvas.drawRect(rightHandleX, 0, rightHandleX + handleWidth, getMeasuredHeight(), shadePaint);

        Path leftT = new Path();
        float c = leftHandleX - handleWidth + handleWidth * 0.75f;
        float d = leftHandleX - handleWidth + handleWidth * 0.25f;
        float top = getMeasuredHeight() * 0.4f;
        float mid = getMeasuredHeight() * 0.5f;
        float bot = getMeasuredHeight() * 0.6f;
        leftT.moveTo(d, top);
        leftT.lineTo(c, mid);
        leftT.lineTo(d, bot);
        canvas.drawPath(leftT, handlePaint);
        canvas.drawLine(d, top, c, mid, gripPaint);

        Path rightT = new Path();
        c = rightHandleX + handleWidth - handleWidth * 0.25f;
        d = rightHandleX + handleWidth - handleWidth * 0.75f;
        rightT.moveTo(c, top);
        rightT.lineTo(d, mid);
        rightT.lineTo(c, bot);
        canvas.drawPath(rightT, handlePaint);
        canvas.drawLine(c, top, d, mid, gripPaint);

    }

    /**
     * Determines which handle, if any, lies under the given x coordinate.
     */

    public final HandleType handleAt(float ex) {
        // The edges are inclusive and are checked before BETWEEN, which is strict, so x ==
        // leftHandleX counts as LEFT. With handles at 40 and 200 and width 40: x=20 gives LEFT,
        // x=100 gives BETWEEN, x=220 gives RIGHT and x=250 gives NONE.
        if (leftHandleX - handleWidth <= ex && ex <= leftHandleX) {
            return HandleType.LEFT;
        }
        if (rightHandleX <= ex && ex <= rightHandleX + handleWidth) {
            return HandleType.RIGHT;
        }
        if (leftHandleX < ex && ex < rightHandleX) {
            return HandleType.BETWEEN;
        }
        return HandleType.NONE;
    }

    /**
     * Keeps at least handleWidth pixels between the inner edges and keeps the left inner edge at
     * or right of marginLeft, so the strip starts at or after 0.
     */
    public final boolean canMoveLeftHandleTo(float x) {
        return x + handleWidth <= rightHandleX && x >= marginLeft;
    }

    /**
     * Mirror of the left check: keeps the handleWidth gap and keeps the right inner edge at or
     * left of the width minus marginRight.
     */
    public final boolean canMoveRightHandleTo(float x) {
        return x - handleWidth >= leftHandleX && x <= getMeasuredWidth() - marginRight;
    }

    /**
     * Maps x to a fraction of the width minus twice marginLeft. With width 1000 and margin 40,
     * x=40 gives 0 and x=960 gives 1; fractionToPixel below is its inverse.
     */
    public final float pixelToFraction(float x) {
        return (x - marginLeft) / (getMeasuredWidth() - marginLeft * 2);
    }

    /**
     * Inverse of pixelToFraction: with width 1000 and margin 40, 0.5 gives 500.
     */
    public final float fractionToPixel(float fraction) {
        return fraction * (getMeasuredWidth() - marginLeft * 2) + marginLeft;
    }

    /**
     * Scales the time over the plotted width (view minus both margins) with TrendChartUtils and
     * adds handleWidth, so the result is in the same coordinates as the handle inner edges.
     */
    public final float timeToPixel(long time, float viewWidth) {
        return (float) (handleWidth + TrendChartUtils.scaleToPixel(time, visibleMinX, visibleMaxX, viewWidth - marginRight - marginLeft, false));
    }

    /**
     * Has no handleWidth shift, so callers subtract handleWidth from a handle position before
     * converting it.
     */
    public final long pixelToTime(float x, float viewWidth) {
        return (long) TrendChartUtils.interpolatePixel(x, visibleMinX, visibleMaxX, viewWidth - marginRight - marginLeft, false);
    }

    /**
     * Reads the NavigatorChartView attributes by index, each with a resource default. It runs from
     * the constructor before the view is measured, so the measured height is 0 here. The gradients
     * built now are later rebuilt by setNavigatorSeries and surfaceChanged.
     */
    public void applyStyleAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NavigatorChartView);
        Resources res = getContext().getResources();

        // Handle width
        handleWidth = a.getDimension(2, res.getDimension(2131165550));
        marginLeft = handleWidth;
        marginRight = handleWidth;

        // Handle style
        int handleColor = a.getColor(3, res.getColor(2131099727));
        handlePaint = new Paint();
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setColor(handleColor);
        handlePaint.setAntiAlias(true);

        // Axis
        textPaint = new Paint();
        textPaint.setColor(res.getColor(2131099720));
        textPaint.setTextSize(res.getDimension(2131165308));
        textPaint.setAntiAlias(true);

        // Vertical gradient of the handle background
        int bgColor = a.getColor(0, res.getColor(2131099724));
        int bgAltColor = a.getColor(1, res.getColor(2131099725));

        shadePaint = new Paint();
        shadePaint.setStyle(Paint.Style.FILL);
        shadePaint.setAntiAlias(true);
        shadePaint.setShader(new LinearGradient(0, 0, 0, getMeasuredHeight(), bgAltColor, bgColor, Shader.TileMode.CLAMP));

        // Line on the handle arrows
        gripPaint = new Paint();
        gripPaint.setAntiAlias(true);
        gripPaint.setStrokeWidth(2);
        gripPaint.setColor(getResources().getColor(2131099726));

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);

        accentPaint = new Paint();
        accentPaint.setStyle(Paint.Style.FILL);
        accentPaint.setAntiAlias(true);
        accentPaint.setColor(getResources().getColor(2131099717));

        // Series line
        int seriesColor = a.getColor(3, res.getColor(2131099709));
        float seriesWidth = a.getFloat(4, res.getDimension(2131165303));
        seriesPaint = new Paint();
        seriesPaint.setAntiAlias(true);
        seriesPaint.setColor(seriesColor);
        seriesPaint.setStyle(Paint.Style.STROKE);
        seriesPaint.setStrokeWidth(seriesWidth);

        // Range
        selectedColorStart = a.getColor(12, res.getColor(2131099731));
        selectedColorEnd = a.getColor(11, res.getColor(2131099730));
        rangePaint = new Paint();
        rangePaint.setStyle(Paint.Style.FILL);
        rangePaint.setAntiAlias(true);
        // Fill gradient runs from selectedColorStart at the top to selectedColorEnd at the bottom;
        // surfaceChanged rebuilds it for the real height.
        rangePaint.setShader(new LinearGradient(0, marginBottom, 0, getHeight() - marginTop, selectedColorStart, selectedColorEnd, Shader.TileMode.CLAMP));

        // Format for labels
        labelFormat = AppUtils.getDateTimeFormat(getContext());
    }

    /**
     * Places the handles at their widest allowed positions and takes the whole visible time span
     * as the selection. With width 1000 and margin 40, the handles sit at 40 and 960.
     */
    public final void setInitialRange(float viewWidth, float viewHeight) {
        leftHandleX = marginLeft;
        rightHandleX = viewWidth - marginLeft;
        startTime2 = visibleMinX;
        endTime = visibleMaxX;
    }

    /**
     * Converts both inner edges to time, after subtracting handleWidth as for timeToPixel, and
     * accepts only a span longer than 1000 ms. The result is stored so ACTION_UP can report a
     * refused drag.
     */
    public final boolean updateSelectionWide(float left, float right) {
        long width = pixelToTime(right - handleWidth, getMeasuredWidth()) - pixelToTime(left - handleWidth, getMeasuredWidth());
        selectionWide = width > 1000;
        return selectionWide;
    }

    /**
     * LEFT and RIGHT move only when the bounds allow it and the span stays over 1000 ms. BETWEEN
     * shifts both handles by the delta, and only when both fit, so the width is kept. For example,
     * lastDragX 100 and x 130 give dx 30, and handles at 40/200 move to 70/230. lastDragX advances
     * even when the move is refused.
     */
    public final void moveHandle(float x, HandleType handleType) {
        switch (handleType) {
            case LEFT:
                if (canMoveLeftHandleTo(x)) {
                    if (updateSelectionWide(x, rightHandleX)) {
                        leftHandleX = x;
                    }
                }
                break;
            case RIGHT:
                if (canMoveRightHandleTo(x)) {
                    if (updateSelectionWide(leftHandleX, x)) {
                        rightHandleX = x;
                    }
                }
                break;
            case BETWEEN:
                float dx = x - lastDragX;
                lastDragX = x;
                if (canMoveLeftHandleTo(leftHandleX + dx) && canMoveRightHandleTo(rightHandleX + dx)) {
                    leftHandleX += dx;
                    rightHandleX += dx;
                }
                break;
            case NONE:
                break;
            // Reached only for a HandleType constant not listed above.
            default:
                throw new AssertionError("Brak trybu na suwaka " + handleType);
        }

        // Recomputed after every case, including refused moves and NONE, so the times always match
        // the current pixels.
        startTime2 = pixelToTime(leftHandleX - handleWidth, getMeasuredWidth());
        endTime = pixelToTime(rightHandleX - handleWidth, getMeasuredWidth());
    }

    /**
     * @return true if user highlighted whole range of this chart, otherwise false
     */
    public final boolean isFullRange() {
        // Compares exactly with the positions setInitialRange assigns, so only handles placed
        // there count as the full range.
        return leftHandleX == marginLeft && rightHandleX == getMeasuredWidth() - marginLeft;
    }

    /**
     * The first main series wins. Its colour drives the series line, the axis text, a flat handle
     * background and the range fill at alpha 150 of 255. anchorPoint keeps that series with its
     * paint. The method throws only while anchorPoint is still null, meaning no main series was
     * found in this call or an earlier one.
     */
    @Override
    public void setNavigatorSeries(Collection<PointTrendInfoDto> series) {
        for (PointTrendInfoDto serie : series) {
            if (serie.isMain()) {
                seriesPaint.setColor(serie.getColor());
                selectedColorStart = selectedColorEnd = ColorUtils.setAlphaComponent(serie.getColor(), 150);
                seriesPaint.setColor(serie.getColor());
                textPaint.setColor(serie.getColor());
                shadePaint.setShader(new LinearGradient(0, 0, 0, getMeasuredHeight(), serie.getColor(), serie.getColor(), Shader.TileMode.CLAMP));
                rangePaint.setShader(new LinearGradient(0, marginBottom, 0, getHeight() - marginTop, selectedColorStart, selectedColorEnd, Shader.TileMode.CLAMP));
                anchorPoint = new DrawPointInfo(serie, seriesPaint);
                break;
            }
        }
        if (anchorPoint == null) {
            throw new IllegalArgumentException("Brak głównej serii");
        }
    }

    /**
     * Resets the selection to the full width whatever the flag is. Only true notifies the
     * listener; the double-tap handler passes false.
     */
    @Override
    public void setSnapEnabled(boolean snapEnabled) {
        setInitialRange(getMeasuredWidth(), getMeasuredHeight());
        if (snapEnabled) {
            listener.onRangeChanged(startTime2, endTime);
        }
    }

    /**
     * Applies the times only when their pixels satisfy the same bounds as the canMove checks: at
     * least handleWidth apart and within the margins. Otherwise the call is ignored with no
     * callback. The given times are stored directly rather than recomputed from the pixels.
     */
    @Override
    public void setRange(long leftTime, long rightTime) {
        float leftPx = timeToPixel(leftTime, getMeasuredWidth());
        float rightPx = timeToPixel(rightTime, getMeasuredWidth());
        if (leftPx + handleWidth <= rightPx && leftPx >= marginLeft && rightPx <= getMeasuredWidth() - marginRight) {
            leftHandleX = timeToPixel(leftTime, getMeasuredWidth());
            rightHandleX = timeToPixel(rightTime, getMeasuredWidth());
            startTime2 = leftTime;
            endTime = rightTime;
            listener.onRangeChanged(leftTime, rightTime);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Delegates to the draw thread, whose handler changes the handle state while holding the
        // surface holder lock.
        return drawThread.handleTouchEvent(event);
    }

    @Override
    public void setOnMultiSeekBarChangeListener(MultiSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /* -------------------------------------------------------------
     * Handle gesture events.
     * Double tap inside the selection: zooms out when the whole range is selected,
     * otherwise selects the whole range.
     */
    public class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Return true consumes the double tap even when it lands outside the selection.
            float x = e.getX();
            if (leftHandleX <= x && x <= rightHandleX) {
                if (isFullRange()) {
                    listener.onZoomOut();
                } else {
                    setSnapEnabled(false);
                }
            }
            return true;
        }
    }

    @Override
    public DrawThread createDrawThread(Context context, SurfaceHolder holder) {
        return new RenderThread(holder, context);
    }

    /**
     * Each frame, prepareFrame updates the time range, then drawContent paints the background,
     * series, axis and handles in that order.
     */
    public class RenderThread extends DrawThread {

        public RenderThread(SurfaceHolder holder, Context context) {
            super(holder, "NavigatorThread");
        }

        @Override
        public void drawContent(Canvas canvas) {
            // Covers the previous frame before the layers are drawn.
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

            drawSeries(canvas, buildDrawData());
            drawTimeAxis(canvas);

            // Handles are drawn only once positioned; -1 means none yet.
            if (leftHandleX != -1) {
                drawHandles(canvas);
            }
        }

        @Override
        public void prepareFrame() {
            NavigatorMultiSurfaceView.this.updateTimeRange();
        }

        /**
         * The action is masked, so pointer-down and pointer-up actions of extra fingers fall to
         * default.
         */
        @Override
        public boolean handleTouchEvent(MotionEvent event) {
            float x = event.getX();
            synchronized (holder) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // A new gesture starts as wide and captures the handle under the finger,
                        // plus the start x for BETWEEN drags.
                        selectionWide = true;
                        touchMode = TouchMode.ONE_FINGER;
                        touchedHandle = handleAt(x);
                        lastDragX = x;
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        if (touchedHandle == HandleType.NONE) {
                            return false;

                        }
                        // With two pointers in TWO_FINGERS mode, each pointer moves whatever
                        // handle lies under it, independently of the handle captured on down.
                        if (touchMode == TouchMode.TWO_FINGERS && event.getPointerCount() == 2) {
                            HandleType touchedHandle1 = handleAt(event.getX(0));
                            HandleType touchedHandle2 = handleAt(event.getX(1));
                            moveHandle(event.getX(0), touchedHandle1);
                            moveHandle(event.getX(1), touchedHandle2);
                        } else {
                            moveHandle(x, touchedHandle);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        if (touchedHandle == HandleType.NONE) {
                            return false;

                        }
                        // The range is reported on each release that began on a handle;
                        // onDragEnded follows only if some move was refused as too narrow.
                        touchMode = TouchMode.NONE;
                        touchedHandle = HandleType.NONE;
                        listener.onRangeChanged(startTime2, endTime);
                        if (!selectionWide) {
                            listener.onDragEnded();
                        }
                        break;
                    }
                    default:
                        break;
                }
                // Events that reach this point go to the double-tap detector first, and to the
                // two-finger detector only if the first did not consume them. The event is
                // consumed either way.
                if (gestureDetector.onTouchEvent(event)) {
                    return true;
                }
                if (twoFingerTapDetector.onTouchEvent(event)) {
                    return true;
                }
                return true;
            }
        }
    }

    /**
     * Rebuilds the range gradient for the new height, then places the handles: restored fractions
     * first, else the initial range if they were never placed, else the pixels are kept. The times
     * are then recomputed for the new width and reported.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.surfaceChanged(holder, format, width, height);
        rangePaint.setShader(new LinearGradient(0, marginBottom, 0, height, selectedColorStart, selectedColorEnd, Shader.TileMode.CLAMP));
        if (savedStartFraction != null) {
            leftHandleX = fractionToPixel(savedStartFraction);
            rightHandleX = fractionToPixel(savedEndFraction);
            savedStartFraction = null;
            savedEndFraction = null;
        } else if (leftHandleX == -1) {
            setInitialRange(width, height);
        }
        startTime2 = pixelToTime(leftHandleX - handleWidth, width);
        endTime = pixelToTime(rightHandleX - handleWidth, width);
        listener.onRangeChanged(startTime2, endTime);
    }

    /**
     * Saves the handles as width fractions so they still fit a different size, together with the
     * visible time bounds.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        SavedStateNavigator savedState = new SavedStateNavigator(parcelable);
        savedState.startFraction = this.pixelToFraction(leftHandleX);
        savedState.endFraction = this.pixelToFraction(rightHandleX);
        savedState.startMillis = visibleMinX;
        savedState.endMillis = visibleMaxX;
        return savedState;
    }

    /**
     * Matches the exact class. The visible bounds are restored at once, while the fractions wait
     * for surfaceChanged, which knows the width.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state.getClass().equals(SavedStateNavigator.class)) {
            SavedStateNavigator ss = (SavedStateNavigator) state;
            super.onRestoreInstanceState(ss.getSuperState());
            this.savedStartFraction = ss.startFraction;
            this.savedEndFraction = ss.endFraction;
            this.visibleMinX = ss.startMillis;
            this.visibleMaxX = ss.endMillis;
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * The parcel holds two floats then two longs; the Parcel constructor and writeToParcel must
     * keep the same order.
     */
    public static class SavedStateNavigator extends View.BaseSavedState {
        public float startFraction;
        public float endFraction;
        public long startMillis;
        public long endMillis;

        public static final Parcelable.Creator<SavedStateNavigator> CREATOR = new Parcelable.Creator<SavedStateNavigator>() {
            @Override
            public SavedStateNavigator createFromParcel(Parcel in) {
                return new SavedStateNavigator(in);
            }

            @Override
            public SavedStateNavigator[] newArray(int size) {
                return new SavedStateNavigator[size];
            }
        };

        public SavedStateNavigator(Parcelable superState) {
            super(superState);
        }

        public SavedStateNavigator(Parcel in) {
            super(in);
            this.startFraction = in.readFloat();
            this.endFraction = in.readFloat();
            this.startMillis = in.readLong();
            this.endMillis = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeFloat(this.startFraction);
            out.writeFloat(this.endFraction);
            out.writeLong(this.startMillis);
            out.writeLong(this.endMillis);
        }
    }
}
