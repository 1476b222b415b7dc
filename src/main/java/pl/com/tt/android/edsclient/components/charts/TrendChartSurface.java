/*
 * Extends ChartSurface for trend charts with a series collection setter, clearing and refreshing,
 * scroll listeners, the listener set by setTrendMultiGoNowListener, and setters for broadcast mode
 * and trend type.
 */
package pl.com.tt.android.edsclient.components.charts;

import dashboard.RangeListener;

import model.BroadcastType;
import model.TrendType;

import app.model.PointTrendInfoDto;

import java.util.Collection;

public interface TrendChartSurface extends ChartSurface {

    void setSeriesCollection(Collection<PointTrendInfoDto> series);

    void clearData();

    void refresh();

    void setOnTripleScrollListener(RangeListener listener);

    void setTrendMode(BroadcastType onTrendFragmentListener);

    void setTrendMultiGoNowListener(TrendMultiSurfaceView.OnTripleScrollListener listener);

    void setTrendType(TrendType trendType);
}
