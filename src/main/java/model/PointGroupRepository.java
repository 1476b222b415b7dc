/*
 * Each scale constant decides how a point's vertical range is found and which points a scale
 * change touches. valueBounds is the one source of bounds: computeMinValue, computeMaxValue and
 * buildSeriesData all go through it, so axis values and drawn paths agree. buildSeriesData pads
 * that range and asks TrendChartUtils for the value path plus one stepped path per other
 * aggregation function; buildSelection groups the affected points' iess by server.
 */
package model;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.model.PointTrendDto;
import app.model.PointTrendInfoDto;
import app.model.PointTrendValueDto;
import app.model.ServerDto;
import app.placeholder.PointType;
import app.report.TrendChartUtils;
import dashboard.widgets.ViewBounds;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.charts.BaseChartSurfaceView.SeriesDrawData;

/**
 * Y scale of a point on a trend: its own min/max, or its bottom/top bounds (bb/tb). Stored by name
 * in point_group.scale_type. The _ALL constants only choose which points a change applies to.
 */
public enum PointGroupRepository {
    MIN_MAX(false, R.drawable.ic_scale_minmax, R.id.ivMTScaleMinMax),
    BB_TB(false, R.drawable.ic_scale_bbtb, R.id.ivMTScaleBbTb),
    MIN_MAX_ALL(true, R.drawable.ic_scale_both, R.id.ivMTScaleMinMaxAll),
    BB_TB_ALL(true, R.drawable.ic_scale_bbtb_all, R.id.ivMTScaleBbTbAll);

    /**
     * True only for the _ALL scales; it makes valueBounds span every series and buildSelection
     * take every point.
     */
    public final boolean allPoints;

    public final int drawableResId;

    /** The scale's button in the trend settings dialog. */
    public final int viewId;

    PointGroupRepository(boolean allPoints, int drawableResId, int viewId) {
        this.allPoints = allPoints;
        this.drawableResId = drawableResId;
        this.viewId = viewId;
    }

    public int getViewId() {
        return viewId;
    }

    /** Badge of the scale on a point of a group. */
    public int getDrawableResId() {
        return drawableResId;
    }

    /**
     * Bottom of the point's Y axis: its bottom bound (bb) on a BB_TB scale when both bounds are set,
     * else the lowest value of the point, or of all the series on an _ALL scale.
     */
    public Double computeMinValue(PointTrendDto point, List<PointTrendDto> series) {
        // Each call computes valueBounds afresh, so asking for min and max computes the bounds
        // twice.
        return valueBounds(point, series)[0];
    }

    /** Top of the point's Y axis; see computeMinValue. */
    public Double computeMaxValue(PointTrendDto point, List<PointTrendDto> series) {
        return valueBounds(point, series)[1];
    }

    public final double[] valueBounds(PointTrendDto point, List<PointTrendDto> series) {
        // Both bounds must be set: with only bb or only tb, a BB_TB scale falls back to the value
        // range. For example bb 0 and tb 100 give [0, 100] whatever the samples hold.
        if ((this == BB_TB || this == BB_TB_ALL) && point.getBb() != null && point.getTb() != null) {
            return new double[]{point.getBb(), point.getTb()};
        }
        // The value path: an _ALL scale spans every series in the list, other scales only this
        // point's own values.
        return allPoints ? TrendChartUtils.getAllValueBounds(series) : TrendChartUtils.getValueBounds(point, 0, 0);
    }

    /**
     * Paths of the point over the visible time range (ms): its values (binary and packed points as
     * two-level steps, with the limit lines of the others) and one stepped line per aggregation
     * function it was downloaded with. The Y range is valueBounds widened by a tenth.
     */
    public List<SeriesDrawData> buildSeriesData(Context context, PointTrendDto point, List<PointTrendDto> series,
                                                long visibleMinX, long visibleMaxX, long timeSpan, long lastTime,
                                                ViewBounds dimensions) {
        double[] bounds = valueBounds(point, series);
        // The same padding is taken off the bottom and added to the top; bounds [10, 20] with
        // padding p are drawn as [10 - p, 20 + p].
        double padding = TrendChartUtils.paddingFor(bounds[0], bounds[1]);
        double minValue = bounds[0] - padding;
        double maxValue = bounds[1] + padding;
        List<SeriesDrawData> result = new ArrayList<>();
        // Binary and packed points get the step paths; any other type, a null type included, gets
        // the line chart.
        if (PointType.POINT_TYPE_BINARY.equals(point.getPointType()) || PointType.POINT_TYPE_PACKED.equals(point.getPointType())) {
            result.add(TrendChartUtils.buildPointPaths(context, point, visibleMinX, visibleMaxX, minValue, maxValue, dimensions));
        } else {
            result.add(TrendChartUtils.buildSeriesChart(context, point, visibleMinX, visibleMaxX, minValue, maxValue, dimensions));
        }
        // Keys are AggregationType ordinals: the VAL key is skipped because the value path above
        // already draws it, every other key is mapped back with values()[key], and a key outside
        // 0..3 throws.
        for (Map.Entry<Integer, List<PointTrendValueDto>> function : point.getTabularValues().entrySet()) {
            if (function.getKey() != AggregationType.VAL.ordinal()) {
                result.add(TrendChartUtils.buildSteppedChart(context, point, function.getValue(),
                        AggregationType.values()[function.getKey()], visibleMinX, visibleMaxX, minValue, maxValue, dimensions));
            }
        }
        return result;
    }

    /**
     * The iesses a scale change applies to, by server: the selected point alone, or every point of
     * the trend. The lists are mutable.
     */
    public Map<ServerDto, List<String>> buildSelection(PointTrendInfoDto selectedPoint, List<PointTrendInfoDto> points) {
        // Points with an equal ServerDto share one list, in the order met, so ServerDto's equals
        // and hashCode decide the grouping; a point listed twice yields its iess twice.
        Map<ServerDto, List<String>> selection = new HashMap<>();
        List<PointTrendInfoDto> chosen = new ArrayList<>();
        if (allPoints) {
            chosen.addAll(points);
        } else {
            chosen.add(selectedPoint);
        }
        for (PointTrendInfoDto point : chosen) {
            List<String> iesses = selection.get(point.getServerDto());
            if (iesses == null) {
                iesses = new ArrayList<>();
                selection.put(point.getServerDto(), iesses);
            }
            iesses.add(point.getIess());
        }
        return selection;
    }
}
