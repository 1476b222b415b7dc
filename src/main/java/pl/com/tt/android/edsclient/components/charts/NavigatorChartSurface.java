/*
 * Extends ChartSurface with navigator series input, a snapping toggle, a range setter and a
 * listener for multi-seek-bar changes.
 */
package pl.com.tt.android.edsclient.components.charts;

import app.model.PointTrendInfoDto;

import java.util.Collection;

public interface NavigatorChartSurface extends ChartSurface {

    void setNavigatorSeries(Collection<PointTrendInfoDto> series);

    void setSnapEnabled(boolean enabled);

    void setRange(long minX, long maxX);

    void setOnMultiSeekBarChangeListener(NavigatorMultiSurfaceView.MultiSeekBarChangeListener listener);

}
