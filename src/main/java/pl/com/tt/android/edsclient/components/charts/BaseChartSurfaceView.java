/*
 * Abstract SurfaceView base that keeps one chart's state (series, visible time window, padded
 * value range, margins) and shares it with a background DrawThread, using the SurfaceHolder as the
 * lock. ChartSurface calls made on the view are forwarded to the thread, which writes the view's
 * fields inside that lock. The thread's loop locks the canvas, then calls the subclass's
 * prepareFrame and drawContent. Surface callbacks start a fresh thread when the surface is
 * created, unless the state is BACKGROUND, and stop and join it when the surface is destroyed.
 * buildDrawData and updateTimeRange turn the series into paths and slide the visible window.
 */
package pl.com.tt.android.edsclient.components.charts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.core.content.ContextCompat;

import app.model.PointTrendDto;
import app.model.PointTrendInfoDto;

import dashboard.widgets.ViewBounds;

import app.report.TrendChartUtils;

import logging.Logger2;

import model.ChartType;

import pl.com.tt.android.edsclient.activity.DebugFlags;
import pl.com.tt.android.edsclient.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * Base SurfaceView for charts that are rendered by a background {@link DrawThread}.
 */
public abstract class BaseChartSurfaceView extends SurfaceView implements SurfaceHolder.Callback, ChartSurface {
    /**
     * Geometry and statistics for one drawn series, filled by the series' scale type in
     * buildDrawData; the boxed Float fields can hold null, unlike primitives.
     */
    @Getter
    @Setter
    public static class SeriesDrawData {
        public Path linePath;

        public Path markerPath;

        public Path areaPath;

        public Float minY;

        public Float maxY;

        public Float avgY;

        public Float lastY;

        public String label;

        public long timestamp;

    }

    /**
     * Set by buildDrawData when any produced line path is non-empty, and read by isDataAvailable
     * under the holder lock.
     */
    public boolean hasVisibleData;

    /**
     * Value-axis bounds from updateTimeRange, already widened by the padding.
     */
    public double minValue;

    public double maxValue;

    /**
     * Visible time window in milliseconds; visibleMaxX of 0 means no window yet, so
     * updateTimeRange builds one, and setStartTime sets both back to 0.
     */
    public long visibleMinX;

    public long visibleMaxX;

    public long startTime;

    public SurfaceState state;

    public ChartType chartType;

    public DrawPointInfo anchorPoint;

    /**
     * Replaced by start and surfaceCreated and set to null after surfaceDestroyed joins it, which
     * is why the forwarding methods check for null.
     */
    public DrawThread drawThread;

    public Paint paint;

    public float marginTop;

    public float marginLeft;

    public float marginRight;

    public float marginBottom;

    /**
     * True between surfaceCreated and surfaceDestroyed; the render loop draws only while it is
     * set.
     */
    public boolean surfaceReady;

    /**
     * Starts as an empty list so buildDrawData works before any data arrives; setSeries replaces
     * it under the holder lock.
     */
    public List<PointTrendDto> series = Collections.emptyList();

    public List<DrawPointInfo> drawPoints = new ArrayList<>();

    public List<DrawPointInfo> pendingDrawPoints = new ArrayList<>();

    /**
     * lastTime minus startTime, recomputed on each updateTimeRange.
     */
    public long timeSpan;

    public long lastTime;

    /**
     * -1 matches MotionEvent.INVALID_POINTER_ID, meaning no pointer is tracked.
     */
    public int activePointerId = -1;

    /**
     * The render thread is created here but not started; that waits for surfaceCreated or start.
     */
    public BaseChartSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        chartType = ChartType.LINE;
        readAttributes(attrs);
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        drawThread = createDrawThread(context, holder);
        setFocusable(true); 
        // SurfaceView skips onDraw by default; clearing this flag lets the view's own drawing run.
        setWillNotDraw(false);
    }

    @Override
    public void setVisibleRange(long start, long end) {
        if (drawThread != null) {
        	drawThread.setVisibleRange(start, end);
        }
    }

    @Override
    public void setStartTime(long startTime) {
        if (drawThread != null) {
            drawThread.setStartTime(startTime);
        }
    }

    @Override
    public boolean hasData() {
        // Reflects the result of the last buildDrawData call, not whether series were supplied.
        return drawThread != null && drawThread.isDataAvailable();
    }

    public ViewBounds getDimensions() {
        ViewBounds dimensions = new ViewBounds();
        // Transposed on purpose: TrendChartUtils takes the time axis from top and height and the
        // value axis from right and width.
        dimensions.setWidth(getHeight());
        dimensions.setHeight(getWidth());
        dimensions.setLeft(marginTop);
        dimensions.setTop(marginLeft);
        dimensions.setBottom(marginRight);
        dimensions.setRight(marginBottom);
        return dimensions;
    }

    @Override
    public long getVisibleMaxX() {
        return visibleMaxX;
    }

    @Override
    public long getVisibleMinX() {
        return visibleMinX;
    }

    @Override
    public Bitmap captureBitmap() {
        // Draws off-screen at the view's size through the same drawContent, under the holder lock;
        // with a zero width or height createBitmap throws IllegalArgumentException.
        Bitmap b = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        this.drawThread.drawFrame(canvas);
        return b;
    }

    @Override
    public void setSeries(List<PointTrendDto> series) {
        if (drawThread != null) {
            drawThread.setSeries(series);
        }
    }

    @Override
    public void start() {
        // Always makes a new thread, because a Java thread cannot be started twice.
        drawThread = createDrawThread(getContext(), getHolder());
        drawThread.setRunning(true);
        // Without a thread id, setThreadPriority applies to the calling thread.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
        drawThread.start();
    }

    /**
     * Each series' scale type may return several entries, built from that series, all series, the
     * window, timeSpan, lastTime and the transposed bounds; an empty series list gives an empty
     * result with hasVisibleData false.
     */
    public List<SeriesDrawData> buildDrawData() {
        List<SeriesDrawData> drawDataList = new ArrayList<>(series.size());
        ViewBounds dimensions = getDimensions();
        // Reset first so a stale true from an earlier frame does not survive.
        this.hasVisibleData = false;

        for (PointTrendDto point : series) {
            List<SeriesDrawData> data = point.getScaleType().buildSeriesData(getContext(), point, series, visibleMinX, visibleMaxX, timeSpan, lastTime, dimensions);
            drawDataList.addAll(data);
            for (SeriesDrawData pointData : data) {
                if (!pointData.getLinePath().isEmpty()) {
                    this.hasVisibleData = true;
                }
            }
        }

        return drawDataList;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void readAttributes(AttributeSet attrs) {
        // Margins default to 0 when not set in the layout; the TypedArray must be recycled after
        // reading.
        TypedArray attributeArray = getContext().obtainStyledAttributes(attrs, R.styleable.ChartView);

        marginBottom = attributeArray.getDimension(8, 0f);
        marginTop = attributeArray.getDimension(5, 0f);
        marginLeft = attributeArray.getDimension(6, 0f);
        marginRight = attributeArray.getDimension(7, 0f);

        paint = new Paint();
        paint.setColor(ContextCompat.getColor(getContext(), 2131099676));

        attributeArray.recycle();
    }

    /**
     * Example of the sliding case: lastTime 1,000,000 and an upper bound of 1,060 s give a wall of
     * 1,060,000 and a timeDiff of 60,000, so both window edges move 60 s later. A negative
     * timeDiff leaves the window where it is.
     */
    public void updateTimeRange() {
        // update value range
        double[] values = TrendChartUtils.getFirstPointValues(this.anchorPoint, this.series, this.timeSpan, this.lastTime);
        minValue = values[0];
        maxValue = values[1];
        // The padding is added to both ends, so the range widens by twice its value.
        double padding = TrendChartUtils.paddingFor(minValue, maxValue);
        this.maxValue += padding;
        this.minValue -= padding;

        long[] timeBounds = TrendChartUtils.getTimeBounds(series);
        long wall = timeBounds[1] * 1000; // upper time bound in ms
        long timeDiff = wall - this.lastTime;
        this.lastTime = wall;
        this.timeSpan = this.lastTime - this.startTime;

        if (this.visibleMaxX == 0) {
            if (this.lastTime == 0) {
                // With no data time yet, the window stays unset and is built on a later call.
                return;
            }

            // startTime holds the window length (see setStartTime callers), so timeSpan is the
            // window's first timestamp.
            this.visibleMinX = this.timeSpan;
            this.visibleMaxX = this.lastTime;
        } else {
            if (timeDiff >= 0 && timeDiff < 365L * 24 * 3600 * 1000) { // shift the visible window by the elapsed time, ignoring jumps of a year or more
                this.visibleMinX += timeDiff;
                this.visibleMaxX += timeDiff;
            }
        }
    }

    @Override
    public void setAllowDraw(boolean allow) {
        if (this.drawThread != null) {
            this.drawThread.setDrawEnabled(allow);
        }
    }

    @Override
    public void setState(SurfaceState state) {
        this.state = state;
    }

    @Override
    public void stop() {
        // Only clears the flag; the loop ends after its current pass and is not joined here.
        if (this.drawThread != null) {
        	this.drawThread.setRunning(false);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (this.drawThread != null) {
            this.drawThread.onSurfaceResized(width, height);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
		if (DebugFlags.logEnabled == true) {
		    Logger2.tag("MultiChartSurfaceView");
		    Logger2.info("surfaceCreated() "+state);
		}
		// Marked ready even in BACKGROUND, so a later start() can draw at once.
		this.surfaceReady = true;
		if (SurfaceState.BACKGROUND.equals(state)) {
			return;
		}
        // A terminated thread cannot be restarted, so a new one replaces it.
        if (drawThread == null || Thread.State.TERMINATED.equals(drawThread.getState())) {
        	drawThread = createDrawThread(getContext(), getHolder());
        }
        // Only a NEW thread is started, which avoids IllegalThreadStateException when the thread
        // is already running.
        if (Thread.State.NEW.equals(drawThread.getState())) {
        	drawThread.setRunning(true);
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
            drawThread.start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
		if (DebugFlags.logEnabled == true) {
		    Logger2.tag("MultiChartSurfaceView");
		    Logger2.debug("surfaceDestroyed()");
		}

		// Cleared before the join so the loop stops locking the canvas.
		this.surfaceReady = false;
        boolean retry = true;
        if (drawThread != null && drawThread.isAlive()) {
	    	drawThread.setRunning(false);
	        while (retry) {
	            try {
	            	// Waits for the loop to exit so nothing touches the surface after this
	            	// callback returns; on interruption the join is retried.
	            	drawThread.join();
	                retry = false;
	                drawThread = null;
	            } catch (InterruptedException e) {
	        		if (DebugFlags.logEnabled == true ) {
	        		    Logger2.tag("MultiChartSurfaceView");
	        		    Logger2.error("Error while destroying surface");
	        		    Logger2.tag("MultiChartSurfaceView");
	        		    Logger2.exception(e);
	        		}
	            }
	        }
        }
    }

    /**
     * Called from the base constructor, before subclass field initializers run, and again from
     * start and surfaceCreated; each call must return a new, unstarted thread.
     */
    public abstract DrawThread createDrawThread(Context context, SurfaceHolder holder);

    /**
     * Render loop that draws the chart onto the surface; subclasses also
     * handle touch events.
     */
    public abstract class DrawThread extends Thread {
        /**
         * Also the lock that guards every chart field shared with the UI thread.
         */
        public final SurfaceHolder holder;

        /**
         * Volatile so that setRunning from another thread is seen by the loop.
         */
        public volatile boolean running = false;

        public boolean allowDraw = true;

        public DrawThread(SurfaceHolder holder, String threadName) {
            super(threadName);
            this.holder = holder;
        }

        public abstract void prepareFrame();

        public abstract void drawContent(Canvas canvas);

        public void drawFrame(Canvas canvas) {
            synchronized (holder) {
                drawContent(canvas);
            }
        }

        public boolean isDataAvailable() {
            boolean hasData = false;
            synchronized (holder) {
                hasData = hasVisibleData;
            }
            return hasData;
        }

        public void setSeries(List<PointTrendDto> series) {
            synchronized (holder) {
            	BaseChartSurfaceView.this.series = series;
            }
        }

        /**
         * Callback invoked when the surface dimensions change.
         */
        public void onSurfaceResized(int width, int height) {
            synchronized (holder) {
            }
        }

        public void setStartTime(long startTime) {
            synchronized (holder) {
                // Zeroing the window makes the next updateTimeRange rebuild it from the new start
                // time.
                BaseChartSurfaceView.this.startTime = startTime;
                BaseChartSurfaceView.this.visibleMinX = 0;
                BaseChartSurfaceView.this.visibleMaxX = 0;
            }
        }

        public void setVisibleRange(long minX, long maxX) {
            synchronized (holder) {
                BaseChartSurfaceView.this.visibleMaxX = maxX;
                BaseChartSurfaceView.this.visibleMinX = minX;
            }
        }

        public abstract boolean handleTouchEvent(MotionEvent event);

        public void setDrawEnabled(boolean enabled) {
            this.allowDraw = enabled;
        }

        public void setRunning(boolean running) {
            this.running = running;
        }

        @Override
        public void run() {
            while (running) {
            	if (allowDraw == true && isSurfaceReady(BaseChartSurfaceView.this)) {
                    Canvas canvas = null;
                    try {
                        synchronized (holder) {
                            // lockCanvas returns null when the surface is not available, and the
                            // frame is then skipped.
                            canvas = holder.lockCanvas(null);
                            if (canvas != null) {
                                prepareFrame();
                                drawContent(canvas);
                            }
                        }
                    } finally {
                        if (canvas != null) {
                        	// Posted in finally so the canvas is released even if drawing throws.
                        	holder.unlockCanvasAndPost(canvas);
                        }
                    }
                }
            }
        }
    }

    /**
     * Identity is mainIess plus serverId; paint is left out of equals and hashCode, so one point
     * with different paints still compares equal.
     */
    @Getter
    @AllArgsConstructor
    @EqualsAndHashCode
    public static class DrawPointInfo {
        public String mainIess;

        public long serverId;

        @EqualsAndHashCode.Exclude
        public Paint paint;

        public DrawPointInfo(PointTrendInfoDto point, Paint paint) {
            this.mainIess = point.getIess();
            this.serverId = point.getServerDto().getId();
            this.paint = paint;
        }

        public boolean matchesSeries(PointTrendDto pointTrend) {
            return pointTrend.getIess().equals(mainIess) && pointTrend.getServerDto().getId() == serverId;
        }

        public boolean matchesNameAndId(String iess, long serverId) {
            return iess.equals(mainIess) && serverId == this.serverId;
        }

        @Override
        public String toString() {
            return "MultiChartSurfaceView.DrawPointInfo(mainIess=" + getMainIess() + ", serverId=" + getServerId() + ", paint=" + getPaint() + ")";
        }
    }

    public enum SurfaceState {

        BACKGROUND,

        FOREGROUND

    }

    /**
     * Static reader of the ready flag used by the render loop.
     */
    public static boolean isSurfaceReady(BaseChartSurfaceView surfaceView) {
        return surfaceView.surfaceReady;
    }
}
