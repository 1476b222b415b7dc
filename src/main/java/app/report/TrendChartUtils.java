/*
 * Static helpers for the trend charts. They turn PointTrendDto series into Android Path objects
 * wrapped in SeriesDrawData, work out time and value bounds and axis ticks, read interpolated
 * values at a chosen moment, and start the multi-trend screen once the number of selected series
 * has been checked. For drawing, bounds come from getTimeBounds, getValueBounds, getAllValueBounds
 * or getFirstPointValues, pass through scaleToPixel or computeYPixel, and end in buildSeriesPaths,
 * buildPointPaths or buildSteppedChart. Stored timestamps are multiplied by 1000 before they are
 * compared with chart times. The class keeps no state between calls.
 */
package app.report;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.dialog.ProgressHorizontalDialogFragment.ProgressHorizontalDialogListener;
import app.model.PointTrendDto;
import app.model.PointTrendValueDto;
import app.model.ServerDto;
import app.placeholder.PointType;

import dashboard.widgets.CustomToast;
import dashboard.widgets.ViewBounds;

import model.AggregationType;
import model.ChartType;
import model.PointGroupRepository;
import model.TrendType;

import values.ValueSummary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.activity.trends.MultiTrendActivity.MultiTrendIntent;
import pl.com.tt.android.edsclient.components.charts.BaseChartSurfaceView.DrawPointInfo;
import pl.com.tt.android.edsclient.components.charts.BaseChartSurfaceView.SeriesDrawData;
import pl.com.tt.android.edsclient.components.dialog.TrendTabularTimePicker;
import pl.com.tt.android.edsclient.components.trends.TabularRequestModel;

public final class TrendChartUtils {
    /**
     * Returns the value of the segment v1 to v2 at time. Time is divided by 1000 with integer
     * division, so 1999 becomes 1, to match the DTO timestamps. A non-finite endpoint is returned
     * unchanged, with v1 checked first, so an infinity or NaN is passed on and not blended into a
     * number.
     */
    public static Double interpolateValueAt(PointTrendValueDto v1, PointTrendValueDto v2, long time) {
        Double result;
        if (!NumberUtils.isFinite(v1.getValue())) {
            result = v1.getValue();
        } else if (!NumberUtils.isFinite(v2.getValue())) {
            result = v2.getValue();
        } else {
            result = interpolate(time / 1000, v1.getTimestamp(), v1.getValue(), v2.getTimestamp(), v2.getValue());
        }
        return result;
    }

    /**
     * Calls the listener before dismissing, so the listener runs while the dialog is still
     * showing. This has the click-listener shape that the cancel button in createProgressDialog
     * uses.
     */
    public static void dismissAndCancel(ProgressHorizontalDialogListener listener, DialogInterface dialog,
            int which) {
        listener.onCancelRequested();
        dialog.dismiss();
    }

    /**
     * Places bottom directly under top in a new bitmap as wide as top and as tall as both: 100x40
     * over 100x60 gives 100x100. A bottom wider than top is cut off at top's width.
     */
    public static Bitmap stackBitmaps(Bitmap top, Bitmap bottom) {
        Bitmap overlay = Bitmap.createBitmap(top.getWidth(), top.getHeight() + bottom.getHeight(), top.getConfig());
        Canvas canvas = new Canvas(overlay);
        canvas.drawBitmap(top, 0f, 0f, null);
        canvas.drawBitmap(bottom, 0f, top.getHeight(), null);

        // Both inputs are recycled here, so callers must not draw them after this call.
        top.recycle();
        bottom.recycle();
        return overlay;
    }

    /**
     * Counts the selected series as the sum of aggregation functions over all models, so 2 and 3
     * functions give 5. When isDataCountValid rejects the count it shows its own toast and nothing
     * is opened. If any model is flagged as containing an aggregation function, the time-range
     * picker opens in place of the trend screen. Otherwise the models are grouped by server and
     * launched straight away.
     */
    public static void startMultiTrendFromModels(Activity activity, List<TabularRequestModel> modelList,
            long channelId, boolean showStepAndValue) {
        int dataCount = 0;
        boolean containsAggregationFunction = false;
        for (TabularRequestModel tabularRequestModel : modelList) {
            if (tabularRequestModel.isContainsAggregationFunction()) {
                containsAggregationFunction = true;
            }

            dataCount = dataCount + tabularRequestModel.getAggregationFunctions().length;
        }
        if (isDataCountValid(activity, dataCount)) {

            if (containsAggregationFunction) {
                showTimePickerDialog(activity);

            } else {
                launchGroupedTrend(activity, channelId, modelList, showStepAndValue);
            }

        }
    }

    public static void launchGroupedTrend(Activity activity, long channelId, List<TabularRequestModel> modelList,
            boolean showStepAndValue) {
        // Keys are ServerDto instances, so grouping depends on ServerDto's equals and hashCode.
        // The Set drops an iess that is repeated for the same server.
        HashMap<ServerDto, Set<String>> groupedByServer = new HashMap<ServerDto, Set<String>>();

        for (TabularRequestModel tabularRequestModel : modelList) {
            ServerDto serverDto = tabularRequestModel.getServerDto();
            if (groupedByServer.containsKey(serverDto)) {
                groupedByServer.get(serverDto).add(tabularRequestModel.getIess());
            } else {
                Set<String> chSet = new HashSet<String>();
                chSet.add(tabularRequestModel.getIess());
                groupedByServer.put(serverDto, chSet);
            }

        }

        startMultiTrendActivity(activity, channelId, groupedByServer, showStepAndValue);
    }

    /**
     * Builds a horizontal bar that is not indeterminate, so the caller must push progress values.
     * The title is given as a resource id and the message as an already resolved string.
     */
    public static ProgressDialog createProgressDialog(Context ctx, int titleResId, int messageResId, boolean cancelable,
            ProgressHorizontalDialogListener listener) {
        ProgressDialog progressDialog = new ProgressDialog(ctx);
        progressDialog.setTitle(titleResId);
        progressDialog.setMessage(ctx.getString(messageResId));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(cancelable);
        // The cancel button exists only when a listener is supplied. With a null listener the
        // dialog can still be cancelled by back or outside touch if cancelable is true.
        if (listener != null) {
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, ctx.getString(R.string.common_button_cancel),
                    (dialog, which) -> dismissAndCancel(listener, dialog, which));
        }
        return progressDialog;
    }

    public static void showTimePickerDialog(Activity activity) {
        DialogFragment newFragment = TrendTabularTimePicker.newInstance();
        // The activity must be a FragmentActivity, or this cast throws ClassCastException. The tag
        // lets the fragment manager find the open picker.
        newFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "step_and_time_range_dialog_tag");
    }

    public static void startMultiTrendActivity(Activity activity, long channelId,
            HashMap<ServerDto, Set<String>> channelIds, boolean showStepAndValue) {
        MultiTrendIntent mutliTrendIntent = new MultiTrendIntent(Long.valueOf(channelId), TrendType.MUTLI, null, null,
                activity, channelIds, showStepAndValue);
        // Uses the same request code as startMultiTrendActivityForRange, so onActivityResult
        // cannot tell the two launch paths apart by code.
        activity.startActivityForResult(mutliTrendIntent, 53465);
    }

    public static void startMultiTrendActivityForRange(Activity activity, long timeFrom, long timeTo,
            long aggregationRange, List<TabularRequestModel> channelItems, long selectedChannel,
            boolean showStepAndValue) {
        // Unlike startMultiTrendActivity, this passes an explicit time range, the aggregation
        // range and the raw model list, not a per-server grouping.
        MultiTrendIntent multiTrendIntent = new MultiTrendIntent(Long.valueOf(selectedChannel), TrendType.MUTLI,
                Long.valueOf(timeFrom), Long.valueOf(timeTo), aggregationRange, activity, channelItems,
                showStepAndValue);

        activity.startActivityForResult(multiTrendIntent, 53465);
    }

    /**
     * Affects only series whose point type requires unique timestamps, and drops only consecutive
     * repeats, keeping the first. Timestamps 10,10,20,10 become 10,20,10. The filtered list
     * replaces the series' values through setValues.
     */
    public static void removeDuplicateTimes(List<PointTrendDto> newValues) {
        for (PointTrendDto newTrendValue : newValues) {
            if (newTrendValue.getPointType() != null && newTrendValue.getPointType().requiresUniqueTimestamps()) {
                List<PointTrendValueDto> newValue = new ArrayList<PointTrendValueDto>();
                Long lastTimestamp = null;
                for (PointTrendValueDto trendValueDto : newTrendValue.getValues()) {
                    long currentTimestamp = trendValueDto.getTimestamp();

                    // lastTimestamp is unboxed here, so the comparison is numeric and not by
                    // reference.
                    if (lastTimestamp != null && lastTimestamp == currentTimestamp) {
                        continue;
                    }
                    lastTimestamp = currentTimestamp;
                    newValue.add(trendValueDto);
                }
                newTrendValue.setValues(newValue);
            }
        }
    }

    /**
     * Maps pointValue linearly from [minValue, maxValue] onto [0, pixelHeight]. Value 25 in 0..100
     * over 200 px gives 50, or 150 when inverted so larger values sit higher on screen. Values
     * outside the range land outside 0..pixelHeight, so callers clamp where needed.
     */
    public static float scaleToPixel(double pointValue, double minValue, double maxValue, float pixelHeight,
            boolean invert) {
        double scaledValue = pointValue - minValue;
        double range = maxValue - minValue;
        // A zero or non-finite range cannot be divided by, so every value is put at mid-height.
        if (range != 0 && NumberUtils.isFinite(range)) {
            float pixelValue = (float) (scaledValue * (pixelHeight / range));
            return invert ? (pixelHeight - pixelValue) : pixelValue;
        }
        return pixelHeight / 2;
    }

    /**
     * Picks a rounded axis step for a value range. A range of 1e-6 or less returns 0, and a range
     * up to 0.1 returns 0.01. A larger range is reduced to a quarter, normalised to one digit
     * before the decimal point, and matched to a whole multiple of its power of ten, with 2.5 as
     * the one half-step case.
     */
    public static double calculateTickStep(double range) {
        // An infinite range returns 0, which computeValueTicks treats as no step at all.
        if (Double.isInfinite(range)) {
            return 0;
        } else if (range < 1.0E-6) {
            return 0;
        } else if (range <= 0.1) {// zamknięcie dla skrajnie niskich wartości:
            return 0.01;
        }
        // The target is about four intervals, so with range 14.8 the value worked on below is
        // roughly 3.7.
        range = NumberUtils.roundTo(range / 4, 2);

        int exponent = 0;
        double scaledRange = range;
        // Counts powers of ten until scaledRange lies in [1, 10): 0.37 gives exponent -1, and 37
        // gives exponent 1.
        if (range < 1) {//skalowanie dla wartości zawartych w (0, 1)
            while (scaledRange < 1) {
                scaledRange *= 10.0;
                exponent--;
            }
        } else {//skalowanie dla wartości od 1 wzwyż
            while (scaledRange >= 10) {
                scaledRange /= 10.0;
                exponent++;
            }
        }

        // max_multiplier is the power of ten of the quarter range, and smallest_multiplier is one
        // tenth of it. That tenth bounds how far the chosen step may overshoot.
        double max_multiplier = Math.pow(10.0, exponent);
        double smallest_multiplier = Math.pow(10.0, exponent - 1);

        double lastSpacer = smallest_multiplier;
        // A quarter range of 2.25 to 2.54 units returns 2.5 units. A quarter of 2.5 therefore
        // gives 2.5, not 3.
        boolean tooManySpacers = range >= 2.25 * max_multiplier && range <= 2.54 * max_multiplier;
        if (tooManySpacers) {
            return 2.5 * max_multiplier;
        }

        return computeNiceTick(range, exponent, max_multiplier, lastSpacer);
    }

    /**
     * Returns the two label baselines at 10 percent padding inside the plot's y band. Index 0 is
     * the right-based level, and index 1 is the level that buildPointPaths uses for value 0. Each
     * is shifted by half the font ascent so the text is centred on the level.
     */
    public static List<Float> getLabelPositions(ViewBounds viewBounds, Paint labelPaint) {
        float labelPadding = 0.1f * viewBounds.computeInnerWidth();
        float left = viewBounds.getWidth() - viewBounds.getLeft() - labelPadding;
        float right = viewBounds.getRight() + labelPadding;
        float textSize = Math.abs(labelPaint.getFontMetrics().ascent);

        List<Float> positionList = new ArrayList<Float>();
        positionList.add(right + textSize / 2);
        positionList.add(left + textSize / 2);
        return positionList;
    }

    /**
     * Uses only the first series that matches drawPointInfo. For the BB_TB scale type with both bb
     * and tb set, those fixed limits are the bounds. Otherwise the data's own minimum and maximum
     * are used. A null drawPointInfo or no match gives {0, 0}.
     */
    public static double[] getFirstPointValues(DrawPointInfo drawPointInfo, List<PointTrendDto> newValues,
            long timeFrom, long timeTo) {
        for (PointTrendDto trendValue : newValues) {
            if (drawPointInfo != null && drawPointInfo.matchesSeries(trendValue)) {
                if (PointGroupRepository.BB_TB.equals(trendValue.getScaleType()) && (trendValue.getBb() != null
                        && trendValue.getTb() != null)) {
                    return new double[] { trendValue.getBb().floatValue(), trendValue.getTb().floatValue() };
                } else {
                    return getValueBounds(trendValue, timeFrom, timeTo);
                }
            }
        }
        return new double[] { 0, 0 };
    }

    /**
     * Scans every sample of every series for the earliest and latest timestamps. A single sample
     * gives {t, t}.
     */
    public static long[] getTimeBounds(List<PointTrendDto> drawPointValues) {
        long minTimestamp = Long.MAX_VALUE;
        long maxTimestamp = Long.MIN_VALUE;
        for (PointTrendDto pointTrendDto : drawPointValues) {
            for (PointTrendValueDto tabularValueDto : pointTrendDto.getValues()) {
                if (tabularValueDto.getTimestamp() < minTimestamp) {
                    minTimestamp = tabularValueDto.getTimestamp();
                }
                if (tabularValueDto.getTimestamp() > maxTimestamp) {
                    maxTimestamp = tabularValueDto.getTimestamp();
                }
            }
        }

        // If the sentinels are still untouched, no samples were found, and {0, 0} is returned
        // instead of the extreme values.
        if (minTimestamp == Long.MAX_VALUE || maxTimestamp == Long.MIN_VALUE) {
            return new long[] { 0, 0 };
        } else {
            return new long[] { minTimestamp, maxTimestamp };
        }
    }

    /**
     * Null values are skipped, and NaN never passes either comparison, so it is ignored too. If no
     * values are usable the result is {0, 0}.
     */
    public static double[] getValueBounds(PointTrendDto drawPointValues, long timeFrom, long timeTo) {
        double minValue = Double.MAX_VALUE;
        double maxValue = -Double.MAX_VALUE;
        for (PointTrendValueDto tabularValueDto : drawPointValues.getValues()) {
            if (tabularValueDto.getValue() != null) {
                if (tabularValueDto.getValue() < minValue) {
                    minValue = tabularValueDto.getValue();
                }
                if (tabularValueDto.getValue() > maxValue) {
                    maxValue = tabularValueDto.getValue();
                }
            }

        }
        if (minValue == Double.MAX_VALUE || maxValue == -Double.MAX_VALUE) {
            return new double[] { 0, 0 };
        } else {
            return new double[] { minValue, maxValue };
        }
    }

    /**
     * Same scan as getValueBounds, but over every sample of every series, giving shared bounds for
     * a common axis.
     */
    public static double[] getAllValueBounds(List<PointTrendDto> drawPointValues) {
        double minValue = Double.MAX_VALUE;
        double maxValue = -Double.MAX_VALUE;
        for (PointTrendDto pointTrendDto : drawPointValues) {
            for (PointTrendValueDto tabularValueDto : pointTrendDto.getValues()) {
                if (tabularValueDto.getValue() != null) {
                    if (tabularValueDto.getValue() < minValue) {
                        minValue = tabularValueDto.getValue();
                    }
                    if (tabularValueDto.getValue() > maxValue) {
                        maxValue = tabularValueDto.getValue();
                    }
                }

            }
        }
        if (minValue == Double.MAX_VALUE || maxValue == -Double.MAX_VALUE) {
            return new double[] { 0, 0 };
        } else {
            return new double[] { minValue, maxValue };
        }
    }

    /**
     * Returns the screen y where the segment from firstValue to secondValue crosses time minTime,
     * which is in the chart's scaled time unit. Non-finite values count as 0. Both ends are
     * clamped to the value range before interpolation, and the scaled result is clamped to [top,
     * top + measuredHeight], so a crossing never leaves the plot band.
     */
    public static float computeYPixel(float measuredHeight, float top, double minTime, double minValue, double maxValue,
            PointTrendValueDto firstValue, PointTrendValueDto secondValue) {
        Double y1 = NumberUtils.isFinite(firstValue.getValue()) ? firstValue.getValue() : 0;
        Double y2 = NumberUtils.isFinite(secondValue.getValue()) ? secondValue.getValue() : 0;
        float yPixel = (float) clampValue(
                top
                        + scaleToPixel(
                                (float) interpolate(minTime, firstValue.getTimestamp() * 1000,
                                        clampValue(y1, minValue, maxValue), secondValue.getTimestamp() * 1000,
                                        clampValue(y2, minValue, maxValue)),
                                minValue, maxValue, measuredHeight, true),
                top, top + measuredHeight);
        return yPixel;
    }

    /**
     * Binary and packed points are drawn as steps. Double, int64 and analog points, and a missing
     * type, are drawn as lines. Any other PointType constant throws IllegalArgumentException.
     */
    public static ChartType toLineType(PointType pointType) {
        if (pointType == null) {
            return ChartType.LINE;
        }
        switch (pointType) {
            case POINT_TYPE_BINARY:
            case POINT_TYPE_PACKED:
                return ChartType.STEP;
            case POINT_TYPE_DOUBLE:
            case POINT_TYPE_INT64:
            case POINT_TYPE_ANALOG:
                return ChartType.LINE;
            default:
                throw new IllegalArgumentException("Nie znaleziono typu punktu " + pointType);
        }
    }

    /**
     * The upper limit comes from the max_serie_count integer resource. Zero and over-limit counts
     * each show a short toast, and the over-limit toast includes the limit.
     */
    public static boolean isDataCountValid(Activity activity, int dataCount) {
        final int maxSerieCount = activity.getResources().getInteger(R.integer.max_serie_count);
        if (dataCount == 0) {
            CustomToast.makeCustomText(activity, R.string.common_question_select_min_one, Toast.LENGTH_SHORT).show();
            return false;
        } else if (dataCount > maxSerieCount) {
            CustomToast
                    .makeCustomToast(activity, activity.getString(R.string.common_question_max_to_select, maxSerieCount),
                            Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        return true;
    }

    /**
     * Tries steps of 1 to 6 times max_multiplier. lastSpacer is a tenth of max_multiplier, so a
     * step is taken if it is at most half a multiplier above range, and the step below is taken if
     * the overshoot is between half and one multiplier. For 3.7 units, 4 is 0.3 above, so 4 is
     * returned. For 3.3 units, 4 is 0.7 above, so 3 is returned. For 0.37 with a multiplier of
     * 0.1, the result is 0.4.
     */
    public static double computeNiceTick(double range, int exponent, double max_multiplier, double lastSpacer) {
        for (int i = 0; i <= 5; i++) {
            double spacerDelta = (i + 1) * max_multiplier;
            if (spacerDelta - range >= 0 && spacerDelta - range <= 5 * lastSpacer) {
                return spacerDelta;
            } else if (spacerDelta - range > 5 * lastSpacer && spacerDelta - range < 10 * lastSpacer) {
                return i * max_multiplier;
            }
        }
        // Reached when range is above 6 multipliers, for example 7 units, where even a step of 6
        // falls short. The next power of ten, 10, is used then.
        return Math.pow(10.0, exponent + 1);
    }

    /**
     * Builds the series paths, then turns the optional HL and LL limits into pixel levels over the
     * plot band. The HL value is stored as maxY with its pixel as avgY, and the LL value as minY
     * with its pixel as lastY.
     */
    public static SeriesDrawData buildSeriesChart(Context context, PointTrendDto drawPointValues,
            double minTimeStamp, double maxTimeStamp, double minValue, double maxValue, ViewBounds viewBounds) {

        SeriesDrawData chartData = buildSeriesPaths(context, drawPointValues.getIess(),
                drawPointValues.getServerDto().getId(), drawPointValues.getValues(), minTimeStamp, maxTimeStamp,
                minValue, maxValue, viewBounds);

        if (drawPointValues.getHl() != null) {
            float hlY = scaleToPixel(drawPointValues.getHl().floatValue(), minValue, maxValue,
                    viewBounds.computeInnerWidth(), true);

            chartData.setMaxY(drawPointValues.getHl());
            chartData.setAvgY(hlY);
        }
        if (drawPointValues.getLl() != null) {
            float llY = scaleToPixel(drawPointValues.getLl().floatValue(), minValue, maxValue,
                    viewBounds.computeInnerWidth(), true);

            chartData.setMinY(drawPointValues.getLl());
            chartData.setLastY(llY);
        }
        return chartData;
    }

    /**
     * Walks the samples in order and builds a line path, a closed area path and marker circles.
     * Samples left of the visible time window draw nothing but are remembered. The first visible
     * sample starts the line at the left edge, at the value interpolated at minTimeStamp. The
     * first sample right of the window ends the line at the right edge and stops the walk. A null
     * or non-finite value ends the current segment, so gaps stay open.
     */
    public static SeriesDrawData buildSeriesPaths(Context context, String iess, long serverId,
            List<PointTrendValueDto> values, double minTimeStamp, double maxTimeStamp, double minValue,
            double maxValue, ViewBounds viewBounds) {
        boolean lineStarted = false;

        float yPixel;

        float maxLinePixelPosition;
        float minLinePixelPosition;
        // x where the current segment began. The area is closed back down to this x.
        float currentLinePixelPosition = 0;

        float xPixel = 0;

        float pointSize = context.getResources().getDimension(R.dimen.chart_diagram_point_size);

        SeriesDrawData chartData = new SeriesDrawData();

        Path linePath = new Path();
        Path areaPath = new Path();
        Path circlePath = new Path();

        // last value lying before the visible time range, used to start the line at the left edge
        PointTrendValueDto lastTrendValue = null;
        for (int i = 0; i < values.size(); i++) {
            PointTrendValueDto currentTrendValue = values.get(i);
            Double yValue = currentTrendValue.getValue();
            if (yValue != null && NumberUtils.isFinite(yValue)) {

                // Time is stored in DTO units and multiplied by 1000 to match minTimeStamp and
                // maxTimeStamp. The x span runs from getTop() over computeInnerHeight() up to
                // getHeight() minus getBottom().
                xPixel = viewBounds.getTop() + scaleToPixel(currentTrendValue.getTimestamp() * 1000, minTimeStamp,
                        maxTimeStamp, viewBounds.computeInnerHeight(), false);
                maxLinePixelPosition = viewBounds.getHeight() - viewBounds.getBottom();
                minLinePixelPosition = viewBounds.getTop();

                if (!(minLinePixelPosition <= xPixel && xPixel <= maxLinePixelPosition)) {
                    // Points left of the window skip drawing here but still become lastTrendValue
                    // below.
                    if (xPixel > maxLinePixelPosition) {
                        if (i > 0 && values.get(i - 1).getValue() != null) {
                            PointTrendValueDto previousTrendValue = values.get(i - 1);

                            // The line is not started yet, so both neighbours lie outside the
                            // window and the segment crosses it completely. The line is started at
                            // the left edge before it is drawn to the right edge.
                            if (!lineStarted) {
                                yPixel = computeYPixel(viewBounds.computeInnerWidth(), viewBounds.getRight(),
                                        minTimeStamp, minValue, maxValue, previousTrendValue, currentTrendValue);

                                linePath.moveTo(viewBounds.getTop(), yPixel);
                                areaPath.moveTo(viewBounds.getTop(), yPixel);

                                currentLinePixelPosition = viewBounds.getTop();
                                lineStarted = true;
                            }

                            yPixel = computeYPixel(viewBounds.computeInnerWidth(), viewBounds.getRight(), maxTimeStamp,
                                    minValue, maxValue, previousTrendValue, currentTrendValue);
                            linePath.lineTo(maxLinePixelPosition, yPixel);
                            areaPath.lineTo(maxLinePixelPosition, yPixel);

                            // Sets x to the right edge so that the final area close at the bottom
                            // drops from the right edge.
                            xPixel = maxLinePixelPosition;
                        }
                        // Samples after the first one past the window cannot be visible, so the
                        // walk stops.
                        break;
                    }
                } else {
                    // A non-null lastTrendValue means the previous finite sample lay left of the
                    // window. Starting at the left-edge crossing keeps the line from beginning
                    // late.
                    if (lastTrendValue != null) {

                        yPixel = computeYPixel(viewBounds.computeInnerWidth(), viewBounds.getRight(), minTimeStamp,
                                minValue, maxValue, lastTrendValue, currentTrendValue);

                        linePath.moveTo(viewBounds.getTop(), yPixel);
                        areaPath.moveTo(viewBounds.getTop(), yPixel);
                        currentLinePixelPosition = viewBounds.getTop();
                        lineStarted = true;
                    }

                    // Clamped to the plot's y band, getRight() to getWidth() minus getLeft(), so
                    // values outside min..max are drawn on the border.
                    yPixel = (float) clampValue(
                            viewBounds.getRight() + scaleToPixel(yValue, minValue, maxValue,
                                    viewBounds.computeInnerWidth(), true),
                            viewBounds.getRight(), viewBounds.getWidth() - viewBounds.getLeft());

                    if (!lineStarted) {
                        linePath.moveTo(xPixel, yPixel);
                        areaPath.moveTo(xPixel, yPixel);
                        currentLinePixelPosition = xPixel;
                        lineStarted = true;
                    } else {
                        linePath.lineTo(xPixel, yPixel);
                        areaPath.lineTo(xPixel, yPixel);
                    }

                    // The radius is truncated to an int, so a point size of 4.7 px draws a 4 px
                    // circle.
                    circlePath.addCircle(xPixel, yPixel, (int) pointSize, Path.Direction.CW);

                    // Cleared so lastTrendValue becomes null after any visible sample. Only
                    // samples left of the window can trigger the left-edge start.
                    currentTrendValue = null;
                }
                lastTrendValue = currentTrendValue;
            } else {
                if (lineStarted) {
                    // Closes the area by dropping from the last x to the baseline at getRight()
                    // plus computeInnerWidth(), then running back to the segment's start x.
                    areaPath.lineTo(xPixel, viewBounds.getRight() + viewBounds.computeInnerWidth());
                    areaPath.lineTo(currentLinePixelPosition, viewBounds.getRight() + viewBounds.computeInnerWidth());
                    areaPath.close();
                }
                lineStarted = false;
                lastTrendValue = null;
            }
        }

        // Closes the last open segment, which the loop only closes at a gap.
        if (lineStarted) {
            areaPath.lineTo(xPixel, viewBounds.getRight() + viewBounds.computeInnerWidth());
            areaPath.lineTo(currentLinePixelPosition, viewBounds.getRight() + viewBounds.computeInnerWidth());
            areaPath.close();
        }

        chartData.setLabel(iess);
        chartData.setTimestamp(serverId);
        chartData.setLinePath(linePath);
        chartData.setAreaPath(areaPath);
        chartData.setMarkerPath(circlePath);

        return chartData;
    }

    /**
     * Draws a two-level series: exactly 0.0 sits at the left level and any other finite value at
     * the right level, both matching getLabelPositions. Level changes become a horizontal run at
     * the old level followed by a vertical edge, so the path looks like a square wave. Gap,
     * window-entry and window-exit handling follow buildSeriesPaths, but they use the previous
     * level instead of interpolating.
     */
    public static SeriesDrawData buildPointPaths(Context context, PointTrendDto drawPointValues, double minTimeStamp,
            double maxTimeStamp, double minValue, double maxValue, ViewBounds viewBounds) {
        Double yValue;
        float yPixel;
        float xPixel;

        float maxLinePixelPosition;
        float minLinePixelPosition;
        float currentLinePixelPosition = 0;

        float pointSize = context.getResources().getDimension(R.dimen.chart_diagram_point_size);
        SeriesDrawData chartData = new SeriesDrawData();

        Path circlePath = new Path();
        float LabelPadding = 0.1f * viewBounds.computeInnerWidth();
        float left = viewBounds.getWidth() - viewBounds.getLeft() - LabelPadding;
        float right = viewBounds.getRight() + LabelPadding;

        chartData.setLabel(drawPointValues.getIess());
        chartData.setTimestamp(drawPointValues.getServerDto().getId());
        List<PointTrendValueDto> values = drawPointValues.getValues();

        xPixel = 0;
        Float lastYPixel = null;
        boolean lineStarted = false;
        long lastTimeStamp = 0;

        Path linePath = new Path();
        Path areaPath = new Path();

        for (int i = 0; i < values.size(); i++) {
            PointTrendValueDto currentTrendValue = values.get(i);
            yValue = currentTrendValue.getValue();
            if (yValue != null && NumberUtils.isFinite(yValue)) {
                xPixel = viewBounds.getTop() + scaleToPixel(currentTrendValue.getTimestamp() * 1000, minTimeStamp,
                        maxTimeStamp, viewBounds.computeInnerHeight(), false);
                maxLinePixelPosition = viewBounds.getHeight() - viewBounds.getBottom();
                minLinePixelPosition = viewBounds.getTop();
                // Uses Double.equals, so -0.0 is not equal to 0.0 and goes to the right level.
                yPixel = yValue.equals(0.0) ? left : right;

                if (!(minLinePixelPosition <= xPixel && xPixel <= maxLinePixelPosition)) {
                    if (xPixel > maxLinePixelPosition) {
                        // The first sample past the window extends the last level to the right
                        // edge, and the walk stops there.
                        if (lastYPixel != null) {
                            if (!lineStarted) {
                                linePath.moveTo(viewBounds.getTop(), lastYPixel);
                                areaPath.moveTo(viewBounds.getTop(), lastYPixel);
                                currentLinePixelPosition = viewBounds.getTop();
                                lineStarted = true;
                            }

                            linePath.lineTo(viewBounds.getHeight() - viewBounds.getBottom(), lastYPixel);
                            areaPath.lineTo(viewBounds.getHeight() - viewBounds.getBottom(), lastYPixel);
                        }
                        break;
                    }
                } else {
                    // lastYPixel is set even for samples left of the window, so the first visible
                    // sample starts at the left edge at the level in force before it.
                    if (lastYPixel != null) {
                        if (!lineStarted) {
                            linePath.moveTo(viewBounds.getTop(), lastYPixel);
                            areaPath.moveTo(viewBounds.getTop(), lastYPixel);
                            currentLinePixelPosition = viewBounds.getTop();
                            lineStarted = true;
                        }

                        // Draws the horizontal run at the old level only when the level changes
                        // and time moves on. For 0 at x=10 then 1 at x=30, the path goes to (30,
                        // left) and then up to (30, right).
                        if (lastYPixel != yPixel && lastTimeStamp != currentTrendValue.getTimestamp()) {
                            linePath.lineTo(xPixel, lastYPixel);
                            areaPath.lineTo(xPixel, lastYPixel);
                        }
                    }

                    if (!lineStarted) {
                        linePath.moveTo(xPixel, yPixel);
                        areaPath.moveTo(xPixel, yPixel);
                        lineStarted = true;
                        currentLinePixelPosition = xPixel;
                    } else {
                        linePath.lineTo(xPixel, yPixel);
                        areaPath.lineTo(xPixel, yPixel);
                    }

                    // Unlike buildSeriesPaths, the marker radius here keeps the fractional point
                    // size.
                    circlePath.addCircle(xPixel, yPixel, pointSize, Path.Direction.CW);
                }
                lastYPixel = yPixel;
                lastTimeStamp = currentTrendValue.getTimestamp();
            } else {
                if (lineStarted) {
                    // This baseline is the far edge of the y band, getWidth() minus getLeft().
                    areaPath.lineTo(xPixel, viewBounds.getWidth() - viewBounds.getLeft());
                    areaPath.lineTo(currentLinePixelPosition, viewBounds.getWidth() - viewBounds.getLeft());
                    areaPath.close();
                }
                lineStarted = false;
                lastYPixel = null;
            }
        }
        if (lineStarted) {
            areaPath.lineTo(xPixel, viewBounds.getWidth() - viewBounds.getLeft());
            areaPath.lineTo(currentLinePixelPosition, viewBounds.getWidth() - viewBounds.getLeft());
            areaPath.close();
        }
        chartData.setLinePath(linePath);
        chartData.setAreaPath(areaPath);
        chartData.setMarkerPath(circlePath);
        return chartData;
    }

    /**
     * Before drawing, each non-null value is copied to the next sample's timestamp, so straight
     * line segments form steps. (10, 5), (20, 7) becomes (10, 5), (20, 5), (20, 7). The last
     * sample gets no copy. The aggregation name is appended to the label so each aggregation of
     * the same point gets its own series.
     */
    public static SeriesDrawData buildSteppedChart(Context context, PointTrendDto point,
            List<PointTrendValueDto> values, AggregationType aggregationType, double minTimeStamp, double maxTimeStamp,
            double minValue, double maxValue, ViewBounds viewBounds) {
        List<PointTrendValueDto> steppedValues = new ArrayList<PointTrendValueDto>();
        for (int i = 0; i < values.size(); i++) {
            if (i + 1 < values.size()) {
                steppedValues.add(values.get(i));
                // A null value gets no copy, so the gap it makes stays in the series.
                if (values.get(i).getValue() != null) {
                    double value = values.get(i).getValue();

                    long timeStamp = values.get(i + 1).getTimestamp();
                    steppedValues.add(new PointTrendValueDto(timeStamp, value));
                }
            } else {
                steppedValues.add(values.get(i));
            }
        }
        return buildSeriesPaths(context, point.getIess() + aggregationType.name(), point.getServerDto().getId(),
                steppedValues, minTimeStamp, maxTimeStamp, minValue, maxValue, viewBounds);
    }

    /**
     * Returns the value at timeStamp, in DTO time units, from values sorted by ascending
     * timestamp. It uses a binary search and linear interpolation between the neighbouring
     * samples.
     */
    public static Double getValueAtTime(long timeStamp, List<PointTrendValueDto> values) {
        if (values.size() == 1 && values.get(0).getTimestamp() == timeStamp) {
            return values.get(0).getValue();
        }
        // Returns null when fewer than two samples exist or the time is outside the first-to-last
        // span. The only exception is an exact match on a single sample.
        if (values.size() < 2 || values.get(0).getTimestamp() > timeStamp
                || values.get(values.size() - 1).getTimestamp() < timeStamp) {
            return null;
        }

        int p1 = 0;
        int p2 = values.size() - 1;

        // Keeps the timestamp at p1 at or below timeStamp and the one at p2 at or above it. The
        // middle index rounds up and always lies strictly between them. For timestamps 0,10,20,30
        // and time 25, middle=2 moves p1 to 2, and the loop ends with 20 and 30, giving the
        // halfway value.
        while (p1 + 1 != p2) {
            int middle = (p1 + p2 + 1) / 2;
            if (values.get(middle).getTimestamp() == timeStamp) {
                return values.get(middle).getValue();
            }

            if (values.get(middle).getTimestamp() < timeStamp) {
                p1 = middle;
            } else {
                p2 = middle;
            }
        }

        PointTrendValueDto v1 = values.get(p1);
        PointTrendValueDto v2 = values.get(p2);
        // A null neighbour marks a gap, and no value is invented across it.
        if (v1.getValue() == null || v2.getValue() == null) {
            return null;
        }

        if (!NumberUtils.isFinite(v1.getValue())) {
            return v1.getValue();
        }
        if (!NumberUtils.isFinite(v2.getValue())) {
            return v2.getValue();
        }
        double interpolate = interpolate(timeStamp, v1.getTimestamp(), v1.getValue(), v2.getTimestamp(), v2.getValue());
        return interpolate;
    }

    /**
     * Null gives an empty string. Magnitudes of 100000 or more use scientific notation from
     * AppUtils.scientificFormat(2) and are passed as a Float, so the precision beyond float is
     * lost.
     */
    public static String formatValue(Double value, String format) {
        if (value == null) {
            return "";
        }
        if (Math.abs(value) >= 100000) {
            return String.format(AppUtils.scientificFormat(2), Float.valueOf(value.floatValue()));
        }
        return String.format(format, value);
    }

    /**
     * timeStamp is in chart time, compared with stored timestamps times 1000. For every series
     * matching drawPointInfo, the value is interpolated in the first bracketing pair whose values
     * are both non-null. drawPointInfo must not be null, because it is used without a check.
     */
    public static ValueSummary collectValuesAtTime(long timeStamp, DrawPointInfo drawPointInfo,
            List<PointTrendDto> newValues) {
        ValueSummary valueSummary = new ValueSummary();
        for (PointTrendDto point : newValues) {
            if (drawPointInfo.matchesSeries(point)) {
                List<PointTrendValueDto> values = point.getValues();
                for (int i = 0; i < values.size() - 1; i++) {
                    PointTrendValueDto v1 = values.get(i);
                    PointTrendValueDto v2 = values.get(i + 1);
                    if (v1.getValue() != null && v2.getValue() != null) {
                        if (v1.getTimestamp() * 1000 <= timeStamp && timeStamp <= v2.getTimestamp() * 1000) {
                            Double valueAt = interpolateValueAt(v1, v2, timeStamp);
                            valueSummary.setValue(valueAt);
                            break;
                        }
                    }
                }

                // Przegląd danych korzystająch z interwałów czasowych
                Map<Integer, List<PointTrendValueDto>> tabularValuesMap = point.getTabularValues();
                Map<Integer, Double> valuesAt = new HashMap<Integer, Double>();
                // Unlike the main series, tabular intervals are not interpolated. Each key takes
                // the value of the earlier sample of the bracketing pair, and keys with no
                // bracketing pair are left out.
                for (Integer key : tabularValuesMap.keySet()) {
                    List<PointTrendValueDto> tabularValues = tabularValuesMap.get(key);
                    for (int i = 0; i < tabularValues.size() - 1; i++) {
                        PointTrendValueDto v1 = tabularValues.get(i);
                        PointTrendValueDto v2 = tabularValues.get(i + 1);
                        if (v1.getValue() != null && v2.getValue() != null) {
                            if (v1.getTimestamp() * 1000 <= timeStamp && timeStamp <= v2.getTimestamp() * 1000) {
                                valuesAt.put(key, v1.getValue());
                                break;
                            }
                        }
                    }
                }
                valueSummary.setTabularValues(valuesAt);

            }
        }

        return valueSummary;
    }

    /**
     * Returns time ticks strictly between fromTs and toTs. An empty list comes back for toTs 0 or
     * a zero span.
     */
    public static List<Long> computeTimeTicks(long fromTs, long toTs, int tickQty) {
        // Spans under 120 units ask AxisUtils.intervalSeconds for the short-time interval
        // sequence.
        boolean shortTime = toTs - fromTs < 2 * 60;

        if (toTs == 0 || toTs - fromTs == 0) {
            return Collections.emptyList();
        }

        List<Long> ticks = new LinkedList<Long>();
        int interval = 0;
        int index = 0;

        boolean break_ = false;
        do {
            // Each pass asks for the next candidate interval. An interval of 0 ends the search
            // with no ticks.
            interval = AxisUtils.intervalSeconds(shortTime, index, interval);
            if (interval == 0) {
                break_ = true;
            }
            if (break_) {
                break;
            }

            int diskretization = (int) ((double) (toTs - fromTs) / interval);
            // Moves to a larger index while too few intervals fit. Outside short-time mode, index
            // 3 is accepted even when fewer than tickQty intervals fit.
            if (diskretization < tickQty && (shortTime || index != 3)) {
                index++;
            } else {
                // The tick step is a whole number of intervals spreading about tickQty ticks. With
                // from 100, to 700, tickQty 5 and interval 60, there are 10 intervals, the step is
                // 120, ticks start at 60 plus 120, and the list is 180, 300, 420, 540, 660.
                int calculatedTickQty = (int) (Math.ceil((float) diskretization / tickQty) * interval);
                int currentTickBegin = (int) (fromTs / interval);
                int count = 1;

                long startFrom = currentTickBegin * interval;

                // At most tickQty plus 2 ticks are added. A zero step would loop forever, so it
                // adds no ticks.
                if (calculatedTickQty > 0) {
                    for (long currentTick = startFrom + (count++) * calculatedTickQty; currentTick < Math
                            .floor(toTs); currentTick = startFrom + (count++) * calculatedTickQty) {
                        ticks.add(currentTick);
                        // count already points at the following tick here
                        if (count > tickQty + 2) {
                            break;
                        }
                    }
                }
                break_ = true;
            }
        } while (!break_);
        return ticks;
    }

    /**
     * The step comes from calculateTickStep and is widened to range / maxCount if it would give
     * more than maxCount ticks. Ticks start at the first step multiple above minValue and go up to
     * maxValue. A zero step gives a single tick at minValue.
     */
    public static List<Double> computeValueTicks(double minValue, double maxValue, int maxCount) {
        List<Double> result = new ArrayList<Double>();
        double range = maxValue - minValue;
        double tickStep = TrendChartUtils.calculateTickStep(range);
        if (tickStep != 0) {
            if (range / tickStep > maxCount) {
                tickStep = range / maxCount;
            }
            // Ticks accumulate by addition, so small floating-point errors can include or drop a
            // tick sitting right at maxValue.
            for (double y = ceilToStep(minValue, tickStep); y <= maxValue && tickStep > 0; y += tickStep) {
                result.add(y);
            }
        } else {
            result.add(minValue);
        }
        return result;
    }

    /**
     * Splits each series into runs of consecutive samples with equal timestamps, in order. Runs
     * from different series are never merged. Timestamps 1,1,2,1 give [1,1], [2], [1], and an
     * empty series adds nothing.
     */
    public static List<List<PointTrendValueDto>> groupByTimestamp(List<PointTrendDto> values) {
        List<List<PointTrendValueDto>> result = new ArrayList<List<PointTrendValueDto>>();
        for (PointTrendDto point : values) {
            int i = 0;
            while (i < point.getValues().size()) {
                List<PointTrendValueDto> v = new ArrayList<PointTrendValueDto>();
                Long timestamp = point.getValues().get(i).getTimestamp();
                int j = i;
                while (j < point.getValues().size()) {
                    if (!timestamp.equals(point.getValues().get(j).getTimestamp())) {
                        // Leaves i one before the new timestamp, so the increment after the run
                        // lands on j.
                        i = j - 1;
                        break;
                    }
                    v.add(point.getValues().get(j));
                    j++;
                    if (j == point.getValues().size()) {
                        i = j;
                        break;
                    }
                }
                result.add(v);
                i++;
            }
        }
        return result;
    }

    /**
     * left moves to the next index and !left to the previous one. At the last index, or with an
     * empty list, left returns currentValue unchanged. At index 0, !left returns
     * Integer.MIN_VALUE. currentValue must be in displaySteps for the !left direction, or the
     * lookup index goes negative.
     */
    public static int getNeighbourValue(int currentValue, List<Integer> displaySteps, boolean left) {
        int idx = displaySteps.indexOf(currentValue);
        if (left && (displaySteps.isEmpty() || idx == displaySteps.size() - 1)) {
            return currentValue;
        } else if (!left && idx == 0) {
            return Integer.MIN_VALUE;
        }
        return left ? displaySteps.get(++idx) : displaySteps.get(--idx);
    }

    /**
     * Linear interpolation through (t0, val0) and (t1, val1). Time 15 between (10, 2) and (20, 6)
     * gives 4. Equal t0 and t1 divide by zero, giving an infinity or NaN.
     */
    public static double interpolate(double time, double t0, double val0, double t1, double val1) {
        return val0 + (val1 - val0) / (t1 - t0) * (time - t0);
    }

    /**
     * NaN fails both comparisons and is returned unchanged.
     */
    public static double clampValue(double yValue, double minValue, double maxValue) {
        double nodeValue = yValue;
        if (yValue < minValue) {
            nodeValue = minValue;
        } else
            if (yValue > maxValue) {
            nodeValue = maxValue;
        }
        return nodeValue;
    }

    public static double interpolatePixel(float control, double minVal, double maxVal, float breakPoint,
            boolean invert) {
        // Inverse of scaleToPixel. With min 0, max 100 and breakPoint 200, control 50 gives 25, or
        // 75 with invert, which measures from breakPoint.
        return minVal + (maxVal - minVal) / breakPoint * (invert ? breakPoint - control : control);
    }

    public static double ceilToStep(double start, double step) {
        double remainder = start % step;
        // Returns the next multiple of step strictly above start, including for negative starts: 7
        // with step 5 gives 10, 10 gives 15, and -7 gives -5.
        return start - (remainder < 0 ? remainder + step : remainder) + step;
    }

    public static int clampTextureSize(int value) {
        // Caps the size at 2048; smaller and negative values pass through.
        return value > 2048 ? 2048 : value;
    }

    public static double interpolateTime(float yPixel, long t1, long t2, long threshold) {
        // Scales yPixel by the fraction of t1..t2 that has passed at threshold. With t1=0, t2=100,
        // threshold=25 and yPixel 400, the result is 100. t1 must differ from t2.
        return (threshold - t1) * ((double) yPixel / (t2 - t1));
    }

    public static double timeToPixelOffset(long time, float breakOffset, long zoomedStart, long duration) {
        // duration acts as the end of the span. With zoomedStart 100, duration 300, time 150 and
        // breakOffset 800, the result is 200.
        return (time - zoomedStart) * ((double) breakOffset / (duration - zoomedStart));
    }

    public static double paddingFor(double min, double max) {
        // 0.1f is widened to double as 0.10000000149..., so a span of 50 gives slightly more than
        // 5.
        return (max - min) * 0.1f;
    }
}
