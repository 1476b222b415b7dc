/*
 * Shows a multi-series trend chart with a navigator strip below it, and keeps both in step with
 * loaded data, the trend mode and the user's gestures. On activity creation three loaders start:
 * point info, series values and the list of time intervals. When the point info finishes it feeds
 * series definitions to both charts and restarts the values loader, whose result then applies any
 * range stored earlier by setRange. Scroll, zoom and range callbacks from the two surfaces come
 * back into this fragment. It turns them into calls on the two charts, branching on the host's
 * BroadcastType, live versus historical. The host activity must implement MultiTrendListener,
 * which supplies the group, the selection and the mode used throughout.
 */
package pl.com.tt.android.edsclient.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import dashboard.ImageController;
import dashboard.RangeListener;

import model.BroadcastType;
import model.TrendType;

import app.loaders.LoaderResult;
import app.loaders.TimeRangeLoader;
import app.loaders.ValueLoader;
import app.loaders.RangeSummaryLoader;

import app.model.PointTrendDto;
import app.model.PointTrendInfoDto;
import app.model.PointTrendValueDto;
import app.model.ServerDto;

import app.core.AppConfig;
import logging.Logger;
import app.report.AppUtils;
import app.report.TrendChartUtils;
import app.report.NumberUtils;

import dashboard.widgets.CustomToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.activity.trends.MultiTrendActivity;
import pl.com.tt.android.edsclient.components.charts.BaseChartSurfaceView;
import pl.com.tt.android.edsclient.components.charts.NavigatorChartSurface;
import pl.com.tt.android.edsclient.components.charts.NavigatorMultiSurfaceView;
import pl.com.tt.android.edsclient.components.charts.ScrollDirection;
import pl.com.tt.android.edsclient.components.charts.TrendChartSurface;
import pl.com.tt.android.edsclient.components.charts.TrendMultiSurfaceView;

/**
 * Acts as controller for both chart surfaces and the navigator's seek bar, and implements the
 * range and triple-scroll callbacks. All state other than the views is the current time span and a
 * pending range.
 */
public class MultiTrendFragment extends Fragment implements ImageController, NavigatorMultiSurfaceView.MultiSeekBarChangeListener, RangeListener, TrendMultiSurfaceView.OnTripleScrollListener {

    /**
     * Read once when the class loads, so it gates the debug logging in both loader callbacks for
     * the whole process.
     */
    private static final boolean DEBUG = AppConfig.isDeveloperMode();

    /**
     * Set in onAttach from the host activity; loader creation, labels and mode checks all
     * dereference it.
     */
    private MultiTrendListener listener;
    private TrendChartSurface trendView;
    private NavigatorChartSurface navigatorView;
    private TextView rangeLabel;
    /**
     * Current live view span in milliseconds; the config value is in seconds. setActiveId updates
     * it, and it survives recreation through onSaveInstanceState.
     */
    private long timeRangeMillis = AppConfig.getTimeRangeTrendOnline() * 1000L;
    /**
     * Allowed view spans in seconds; empty until the interval loader delivers, and applyInterval
     * steps through it.
     */
    private List<Integer> intervals = Collections.emptyList();
    /**
     * Lets onResume restart the surfaces only after a real pause, not on the first resume.
     */
    private boolean wasPaused;
    /**
     * Set by setRange and consumed by the next completed values load, so a range requested before
     * data arrives is applied once series exist.
     */
    private boolean hasPendingRange = false;
    private Long rangeStart;
    private Long rangeEnd;
    /**
     * Keeps the too-large-numbers toast from repeating on every load until a clean load re-arms
     * it.
     */
    private boolean canShowWarning = true;

    /**
     * Loads the series values for the host's group, selection and trend type under loader id
     * 324423.
     */
    private final LoaderManager.LoaderCallbacks<LoaderResult<List<PointTrendDto>>> trendLoaderCallbacks = new LoaderManager.LoaderCallbacks<LoaderResult<List<PointTrendDto>>>() {

        @Override
        public Loader<LoaderResult<List<PointTrendDto>>> onCreateLoader(int id, Bundle args) {
            return new RangeSummaryLoader(listener.getGroupId(), listener.getSelectedSeries(), listener.getTrendType(), getActivity());
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<List<PointTrendDto>>> loader, LoaderResult<List<PointTrendDto>> data) {
            if (data.hasException()) {
                showLoadError(data.getException());
            } else {
                final List<PointTrendDto> values = data.getValue();
                // Checked before trimming, so every received value is scanned for non-finite
                // numbers.
                checkWarnings(values);

                if (DEBUG) {
                    Logger.tag("MultiTrendFragment");
                    Logger.debug("onLoadFinished(); values; " + listener.getTrendMode() + " " + hasPendingRange);
                }

                setDrawingEnabled(false);
                setEmptyVisible(false);
                // Trims the shared lists in place before both charts receive them, so trend and
                // navigator see the same points.
                trimTrailingValues(values);
                trendView.setSeries(values);
                navigatorView.setSeries(values);

                // A stored range is applied only now, because applying it needs series already
                // set. Historical mode uses the stored bounds; any other mode falls back to the
                // current span via resetRange.
                if (hasPendingRange) {
                    if (listener.getTrendMode().equals(BroadcastType.HISTORICAL)) {
                        if (rangeStart != null) {
                            applyRange(rangeStart, rangeEnd);
                        }
                    } else {
                        resetRange();
                    }
                    hasPendingRange = false;
                }
                setDrawingEnabled(true);
            }
        }

        @Override
        public void onLoaderReset(Loader<LoaderResult<List<PointTrendDto>>> loader) {

        }
    };

    /**
     * Loads per-point info (type, server, name) under id 343; its completion drives the values
     * reload.
     */
    private final LoaderManager.LoaderCallbacks<LoaderResult<List<PointTrendInfoDto>>> pointsLoaderCallbacks = new LoaderManager.LoaderCallbacks<LoaderResult<List<PointTrendInfoDto>>>() {
        @Override
        public Loader<LoaderResult<List<PointTrendInfoDto>>> onCreateLoader(int id, Bundle args) {
            return new ValueLoader(listener.getGroupId(), listener.getSelectedSeries(), listener.getTrendType(), getActivity());
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<List<PointTrendInfoDto>>> loader, LoaderResult<List<PointTrendInfoDto>> data) {
            if (data.hasException()) {
                showLoadError(data.getException());
            } else {
                if (DEBUG) {
                    Logger.tag("MultiTrendFragment");
                    Logger.debug("onLoadFinished(); points info");
                }
                final List<PointTrendInfoDto> values = data.getValue();
                // Runs before the size check, so unconfigured points are reported and passed to
                // the host even when the list is empty.
                handleMissingPoints(values);
                setDrawingEnabled(false);
                if (values.size() > 0) {

                    notifyPointsLoaded(values);

                    trendView.setSeriesCollection(values);
                    navigatorView.setNavigatorSeries(values);
                }

                listener.onPointsLoaded();
                setDrawingEnabled(true);
                // Restarting rather than reusing the values loader makes it re-query with the
                // series just registered on the charts.
                restartTrendLoader();
            }
        }

        @Override
        public void onLoaderReset(Loader<LoaderResult<List<PointTrendInfoDto>>> loader) {

        }
    };

    /**
     * Supplies the interval list that applyInterval uses for live zoom steps.
     */
    private final LoaderManager.LoaderCallbacks<LoaderResult<List<Integer>>> colorsLoaderCallbacks
            = new LoaderManager.LoaderCallbacks<LoaderResult<List<Integer>>>() {

        @Override
        public Loader<LoaderResult<List<Integer>>> onCreateLoader(int id, Bundle args) {
            return new TimeRangeLoader(getActivity());
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<List<Integer>>> loader, LoaderResult<List<Integer>> data) {
            if (data.hasException()) {
                showLoadError(data.getException());
            } else {
                // An empty interval list falls back to the R.array.trend_time_ranges resource.
                if (data.getValue().size() == 0) {
                    setIntervals(NumberUtils.toIntegerList(getActivity().getResources().getIntArray(R.array.trend_time_ranges)));
                } else {
                    setIntervals(data.getValue());
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<LoaderResult<List<Integer>>> loader) {

        }
    };

    private void restartTrendLoader() {
        // Uses the same id as initLoader in onActivityCreated, so this discards and replaces that
        // loader instead of adding a second one.
        getLoaderManager().restartLoader(324423, null, trendLoaderCallbacks);
    }

    // Drawing is always re-enabled; the argument is not used.
    private void setDrawingEnabled(boolean enabled) {
        trendView.setAllowDraw(true);
        navigatorView.setAllowDraw(true);
    }

    private void setIntervals(List<Integer> intervals) {
        this.intervals = intervals;
    }

    /**
     * Collects the names of points whose info has no point type, grouped by server, shows them in
     * one long toast and hands the map to the host. A point with a type is never added, so a fully
     * configured list gives an empty map and no toast.
     */
    private void handleMissingPoints(List<PointTrendInfoDto> values) {
        HashMap<ServerDto, List<String>> groupedPoints = new HashMap<>();
        for (PointTrendInfoDto info : values) {
            String pointName = info.getIess();
            if (info.getPointType() == null) {
                if (groupedPoints.containsKey(info.getServerDto())) {
                    groupedPoints.get(info.getServerDto()).add(pointName);
                } else {
                    ArrayList<String> pointNames = new ArrayList<>();
                    pointNames.add(pointName);
                    groupedPoints.put(info.getServerDto(), pointNames);
                }
            }
        }
        if (!groupedPoints.isEmpty()) {
            final String points = String.format(getString(R.string.err_points_not_configured), formatPointNames(groupedPoints));
            CustomToast.makeCustomToast(getActivity(), points, Toast.LENGTH_LONG).show();
        }
        setEmptyVisible(values.size() != groupedPoints.size());
        listener.setGroupedPoints(groupedPoints);
        values.size();
    }

    /**
     * Only a MultiTrendActivity host is told; any other host skips this step silently.
     */
    private void notifyPointsLoaded(List<PointTrendInfoDto> values) {
        if(getActivity() instanceof MultiTrendActivity) {
            ((MultiTrendActivity) getActivity()).onPointsInfoLoaded(values);
        }
    }

    /**
     * Flattens all servers' names into one comma-joined string; server identity is dropped and
     * order follows the HashMap's key iteration.
     */
    private String formatPointNames(HashMap<ServerDto, List<String>> groupedPoints) {
        List<String> pointList = new ArrayList<String>();
        for (ServerDto server : groupedPoints.keySet()) {
            pointList.addAll(groupedPoints.get(server));
        }
        return AppUtils.joinWithComma(pointList);
    }

    private void showLoadError(Exception error) {
        Logger.tag("MultiTrendFragment");
        Logger.error("Error while loading data");
        Logger.tag("MultiTrendFragment");
        Logger.exception(error);
        CustomToast.makeCustomText(getActivity(), R.string.err_fetch_data, Toast.LENGTH_SHORT).show();
    }

    @Override
    public long[] getIds() {
        // Returns the trend chart's visible window as {min, max} in milliseconds; the range logic
        // below reads it as left and right times.
        return new long[]{trendView.getVisibleMinX(), trendView.getVisibleMaxX()};
    }

    @Override
    public boolean isEnabled() {
        return trendView.hasData();
    }

    /**
     * In historical mode with start true this zooms in by a quarter of the span on each side; e.g.
     * a 00:00–08:00 view becomes 02:00–06:00. Spans of two minutes or less are instead pinned to
     * the centre ±1 minute. With start false the current window is reapplied unchanged. Live mode
     * steps to the next smaller interval.
     */
    @Override
    public void onFullRangeChanged(boolean start) {
        final BroadcastType mode = listener.getTrendMode();
        long[] times = getIds();
        long startTime = times[0];
        long endTime = times[1];

        if (BroadcastType.HISTORICAL.equals(mode)) {
            if (start) {
                long diff = endTime - startTime;
                if (diff <= DateUtils.MINUTE_IN_MILLIS * 2L) {
                    CustomToast.makeCustomText(getActivity(), R.string.info_max_trend_zoom, Toast.LENGTH_SHORT).show();
                    long center = (endTime + startTime) / 2L;
                    long offset = DateUtils.MINUTE_IN_MILLIS;
                    startTime = center - offset;
                    endTime = center + offset;
                } else {
                    CustomToast.makeCustomText(getActivity(), R.string.info_new_trend_zoom, Toast.LENGTH_SHORT).show();
                    // Zoom to view
                    long duration = diff / 4L;
                    startTime += duration;
                    endTime -= duration;
                }
                applyRange(startTime, endTime);
            } else {
                applyRange(startTime, endTime);
            }
        } else {
            applyInterval(false);
        }
    }

    @Override
    public void onRangeChanged(long leftTime, long rightTime) {
        trendView.setVisibleRange(leftTime, rightTime);
    }

    @Override
    public Long getNavigatorMaxX() {
        return navigatorView.getVisibleMaxX();
    }

    /**
     * Moves the view by a fraction of the navigator span; e.g. a 60-minute navigator window and
     * viewOffset 0.1 gives a 6-minute shift. The mode's canScroll decides whether the move is
     * allowed.
     */
    @Override
    public void onLeftChanged(float viewOffset) {
        long[] selectedRange = getSelectedIds();
        long minX = selectedRange[0];
        long maxX = selectedRange[1];
        long[] trendVisible = getIds();
        long leftTime = trendVisible[0];
        long rightTime = trendVisible[1];
        final long offset = (long) ((maxX - minX) * viewOffset);

        BroadcastType mode = listener.getTrendMode();

        if (mode.canScroll(offset, leftTime, rightTime, minX, maxX)) {

            // endLess and startLess are true when the trend window still has room inside the
            // navigator window in the scroll direction. Then only the navigator's selection moves;
            // otherwise both the navigator window and the trend window shift together.
            final boolean endLess = (offset > 0 && rightTime < maxX);
            final boolean startLess = (offset < 0 && leftTime > minX);
            leftTime += offset;
            rightTime += offset;

            if (BroadcastType.LIVE.equals(mode) || endLess || startLess) {
                navigatorView.setRange(leftTime, rightTime);
            } else {
                minX += offset;
                maxX += offset;
                navigatorView.setVisibleRange(minX, maxX);
                trendView.setVisibleRange(leftTime, rightTime);
            }
        }
    }

    /**
     * Does not move anything; it only shows the mode's limit message when the two windows are at
     * the mode's limit.
     */
    @Override
    public void onRightChanged(float viewOffset) {
        long[] selectedRange = getSelectedIds();
        long minX = selectedRange[0];
        long maxX = selectedRange[1];
        long[] trendVisible = getIds();
        long leftTime = trendVisible[0];
        long rightTime = trendVisible[1];
        BroadcastType mode = listener.getTrendMode();
        if (mode.isAtLimit(leftTime, rightTime, minX, maxX)) {
            CustomToast.makeCustomText(getActivity(), mode.getLimitMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDragEnded() {
        CustomToast.makeCustomText(getActivity(), 2131821269, Toast.LENGTH_SHORT).show();
    }

    @Override
    public long[] getSelectedIds() {
        // The navigator's visible window {min, max}; onLeftChanged treats it as the outer bounds
        // for the trend window.
        return new long[]{navigatorView.getVisibleMinX(), navigatorView.getVisibleMaxX()};
    }

    /**
     * id is a span in seconds; e.g. 900 gives timeRangeMillis 900000. It is applied to both charts
     * with snapping on.
     */
    @Override
    public void setActiveId(long id) {
        timeRangeMillis = id * 1000L;
        navigatorView.setStartTime(timeRangeMillis);
        navigatorView.setSnapEnabled(true);
        trendView.setStartTime(timeRangeMillis);
    }

    /**
     * Keeps the navigator's current span and anchors it to the current time. IN_FUTURE starts at
     * now; any other direction ends at now.
     */
    @Override
    public void scrollTo(ScrollDirection.ScrollDirectionType direction) {
        long startTime;
        long endTime;

        if (direction == ScrollDirection.ScrollDirectionType.IN_FUTURE) {
            startTime = System.currentTimeMillis();
            endTime = startTime + (getNavigatorMaxX() - getNavigatorMinX());
        } else {
            endTime = System.currentTimeMillis();
            startTime = endTime - (getNavigatorMaxX() - getNavigatorMinX());
        }

        applyRange(startTime, endTime);
    }

    /**
     * Picks the neighbouring entry of intervals for the current span in seconds, larger when
     * increase is true. An unchanged result means the end of the list was reached, and
     * Integer.MIN_VALUE means no neighbour exists. Only a different value is shown as a duration
     * and applied.
     */
    private void applyInterval(boolean increase) {
        final long interval = TrendChartUtils.getNeighbourValue((int) (timeRangeMillis / 1000), intervals, increase);
        if (interval * 1000 == timeRangeMillis) {
            CustomToast.makeCustomText(getActivity(), R.string.info_max_view_zoom, Toast.LENGTH_SHORT).show();
        } else if (interval == Integer.MIN_VALUE) {
            CustomToast.makeCustomText(getActivity(), R.string.info_max_trend_zoom, Toast.LENGTH_SHORT).show();
        } else {
            CustomToast.makeCustomToast(getActivity(), AppUtils.formatDurationMinutes((int) interval, getActivity()), Toast.LENGTH_SHORT).show();
            setActiveId(interval);
        }
    }

    @Override
    public long getLastId() {
        return timeRangeMillis;
    }

    @Override
    public Long getNavigatorMinX() {
        return navigatorView.getVisibleMinX();
    }

    /**
     * Live mode widens to the next larger interval; every other mode doubles the visible span
     * around its centre.
     */
    @Override
    public void onZoomOut() {
        BroadcastType mode = listener.getTrendMode();
        if (BroadcastType.LIVE.equals(mode)) {
            applyInterval(true);
        } else {
            zoomToDefaultRange();
        }
    }

    /**
     * Doubles the span by adding half of it on each side; e.g. a 10-day view becomes 20 days with
     * the same centre. A span at or above the 15768000000 ms cap is first clamped to it. Any
     * result of at least 31536000000 ms is then recentred to exactly that width.
     */
    private void zoomToDefaultRange() {
        long[] times = getIds();
        long startTime = times[0];
        long endTime = times[1];
        long now = System.currentTimeMillis();
        long diff = endTime - startTime;

        if (diff >= 15768000000L) {
            CustomToast.makeCustomText(getActivity(), R.string.info_max_view_zoom, Toast.LENGTH_SHORT).show();
            diff = 15768000000L;
        } else {
            CustomToast.makeCustomText(getActivity(), R.string.info_new_view_zoom, Toast.LENGTH_SHORT).show();
        }

        diff /= 2L;
        startTime -= diff;
        endTime += diff;
        // Never show more than 365 days
        if (endTime - startTime >= 31536000000L) {
            long center = (endTime + startTime) / 2L;
            startTime = center - 15768000000L;
            endTime = center + 15768000000L;
        }
        applyRange(startTime, endTime);
    }

    @Override
    public void open() {
        trendView.clearData();
    }

    /**
     * Builds the range label from the first server and first point in the host's selection, so the
     * selection must hold at least one server with at least one point. Otherwise iterator().next()
     * throws. A non-null extra label is appended after a plus sign, and the server name is added
     * only for a single source.
     */
    @Override
    public void close() {
        final Map<ServerDto, Set<String>> selectedSeries = listener.getPointSelection();
        final ServerDto server = selectedSeries.keySet().iterator().next();
        Set<String> points = selectedSeries.get(server);
        String names = points.iterator().next();
        if (listener.getExtraLabel() != null) {
            names += '+' + String.valueOf(listener.getExtraLabel());
        }
        if (listener.isSingleSource()) {
            rangeLabel.setText(getString(R.string.format_point_server, names, server.getServerName()));
        } else {
            rangeLabel.setText(names);
        }
    }

    @Override
    public void release() {
        trendView.setAllowDraw(false);
        navigatorView.setAllowDraw(false);
    }

    @Override
    public void clearSelection() {
        setEmptyVisible(false);
    }

    /**
     * The argument is ignored; only the trend chart's mode is refreshed from the host.
     */
    @Override
    public void setVisible(boolean visible) {
        trendView.setTrendMode(listener.getTrendMode());
    }

    @Override
    public void setRange(Long start, Long end) {
        hasPendingRange = true;
        rangeStart = start;
        rangeEnd = end;
    }

    /**
     * Sets both charts' span to the window length, then places the navigator's visible window at
     * the given bounds, with snapping on; e.g. 10:00–12:00 gives a span of 7200000 ms.
     */
    public void applyRange(long startTime, long endTime) {
        trendView.refresh();
        navigatorView.setStartTime(endTime - startTime);
        trendView.setStartTime(endTime - startTime);
        navigatorView.setVisibleRange(startTime, endTime);
        navigatorView.setSnapEnabled(true);
    }

    public void resetRange() {
        trendView.refresh();
        trendView.setStartTime(timeRangeMillis);
        navigatorView.setStartTime(timeRangeMillis);
        navigatorView.setSnapEnabled(true);
    }

    /**
     * Stops both surfaces before marking them background and before the base class pauses;
     * wasPaused lets onResume restart them.
     */
    @Override
    public void onPause() {
        trendView.stop();
        navigatorView.stop();
        wasPaused = true;
        trendView.setState(BaseChartSurfaceView.SurfaceState.BACKGROUND);
        navigatorView.setState(BaseChartSurfaceView.SurfaceState.BACKGROUND);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        trendView.setState(BaseChartSurfaceView.SurfaceState.FOREGROUND);
        navigatorView.setState(BaseChartSurfaceView.SurfaceState.FOREGROUND);
        trendView.refresh();
        trendView.setTrendMode(listener.getTrendMode());
        if (wasPaused) {
            trendView.start();
            navigatorView.start();
            wasPaused = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("TIME_RANGE_KEY", timeRangeMillis);
    }

    /**
     * Runs after onAttach and onCreateView, so listener and the chart views exist here.
     * Single-type trends get their label filled and shown before loading begins.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final TrendType type = listener.getTrendType();
        trendView.setTrendType(type);
        if (TrendType.SINGLE.equals(type)) {
            close();
            rangeLabel.setVisibility(View.VISIBLE);
        }

        getLoaderManager().initLoader(343, null, pointsLoaderCallbacks);
        getLoaderManager().initLoader(324423, null, trendLoaderCallbacks);
        getLoaderManager().initLoader(1112, null, colorsLoaderCallbacks);
    }

    /**
     * Relies on getView, so it works only between onCreateView and view destruction; INVISIBLE
     * keeps the empty view's layout space.
     */
    private void setEmptyVisible(boolean visible) {
        View empty = getView().findViewById(R.id.rawEmpty);
        if (visible) {
            empty.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_multitrend, container, false);
        rangeLabel = (TextView) view.findViewById(R.id.textRange);
        trendView = (TrendMultiSurfaceView) view.findViewById(R.id.surface);
        trendView.setOnTripleScrollListener(this);
        trendView.setTrendMultiGoNowListener(this);

        navigatorView = (NavigatorMultiSurfaceView) view.findViewById(R.id.navigator);
        navigatorView.setOnMultiSeekBarChangeListener(this);

        if (savedInstanceState != null) {
            timeRangeMillis = savedInstanceState.getLong("TIME_RANGE_KEY");
        }
        trendView.setStartTime(timeRangeMillis);
        navigatorView.setStartTime(timeRangeMillis);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (MultiTrendListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Aktywno\u015b\u0107 musi implementowa\u0107 MultiTrendListener");
        }
    }

    @Override
    public Bitmap getSnapshot() {
        return TrendChartUtils.stackBitmaps(trendView.captureBitmap(), navigatorView.captureBitmap());
    }

    // Drops the last value of every series that has more than two values.
    private void trimTrailingValues(List<PointTrendDto> values) {
        // Null or empty input is ignored; series with two or fewer values are left whole.
        if(values!=null && !values.isEmpty()) {
            for(PointTrendDto point: values) {
                final List<PointTrendValueDto> pointValues = point.getValues();
                if(pointValues!=null && pointValues.size()>2) {
                    pointValues.remove(pointValues.size()-1);
                }
            }
        }
    }

    /**
     * Collects, once per point, the name of any point holding a non-finite value, with the suffix
     * stripped; null values are skipped. e.g. a load with a bad point shows the toast and clears
     * canShowWarning. Another bad load stays silent, and a clean load sets it back to true.
     */
    private void checkWarnings(List<PointTrendDto> values) {
        List<String> badPoints = new ArrayList<>();

        for (PointTrendDto point : values) {
            for (PointTrendValueDto value : point.getValues()) {
                if(value.getValue()!=null) {
                    if (!NumberUtils.isFinite(value.getValue())) {
                        badPoints.add(AppUtils.stripPlusSuffix(point.getIess()));
                        break;
                    }
                }
            }
        }
        if (!badPoints.isEmpty()) {
            if (canShowWarning) {
                canShowWarning = false;
                String warning = String.format(getString(R.string.info_too_large_numbers), AppUtils.joinWithComma(badPoints));
                CustomToast.makeCustomToast(getActivity(), warning, Toast.LENGTH_LONG)
                        .show();
            }
        } else {
            canShowWarning = true;
        }
    }

    /**
     * Contract the host activity fulfils. It supplies the group, the selected series per server,
     * the trend type and mode, and receives the unconfigured points and a load-complete signal.
     */
    public interface MultiTrendListener {

        TrendType getTrendType();

        BroadcastType getTrendMode();

        Map<ServerDto, Set<String>> getSelectedSeries();

        Map<ServerDto, Set<String>> getPointSelection();

        boolean isSingleSource();

        void setGroupedPoints(HashMap<ServerDto, List<String>> groupedPoints);

        long getGroupId();

        void onPointsLoaded();

        Integer getExtraLabel();
    }
}
