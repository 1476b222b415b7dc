/*
 * Contract for chart surfaces: feeding series, setting the start time and visible window, toggling
 * drawing, foreground or background state, starting and stopping rendering, and capturing a
 * bitmap.
 */
package pl.com.tt.android.edsclient.components.charts;

import android.graphics.Bitmap;

import app.model.PointTrendDto;

import java.util.List;

public interface ChartSurface {
    void setVisibleRange(long start, long end);

    void setStartTime(long startTime);

    boolean hasData();

    long getVisibleMaxX();

    long getVisibleMinX();

    Bitmap captureBitmap();

    void setSeries(List<PointTrendDto> series);

    void start();

    void setAllowDraw(boolean allow);

    void setState(BaseChartSurfaceView.SurfaceState state);

    void stop();
}
