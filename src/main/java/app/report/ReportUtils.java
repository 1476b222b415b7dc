/*
 * Turns trend samples of monitored points into per-point statistics and formats them, with session
 * contact lists, as HTML for Android share intents, with optional view snapshots attached as
 * files. buildPointModels converts each PointTrendDto into a ReportDetails through the creator
 * matching its point type. The build*Html methods read back the fields those creators filled, and
 * createShareIntent wraps the result. saveViewSnapshot draws a view into a bitmap on the UI thread
 * and writes it to a file on an I/O thread, blocking the caller until the write finishes. The
 * class keeps no state of its own; every method is static.
 */
package app.report;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.text.Html;
import android.view.View;

import app.model.PointTrendDto;
import app.model.PointTrendValueDto;
import app.model.ServerDto;
import app.model3.Contact;
import app.model3.ReportDetails;
import app.model3.SessionData;
import app.model3.TimeInterval;
import pl.com.tt.android.edsclient.R;
import app.placeholder.PointType;
import logging.Logger2;
import model.BroadcastType;
import model.TrendType;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ReportUtils {

    /**
     * Observable.just evaluates its argument at call time, so the view is drawn as soon as this
     * method runs, not at subscription. saveViewSnapshot wraps the call in defer so that drawing
     * happens on the scheduler it subscribes on.
     */
    public static ObservableSource<Bitmap> captureViewAsync(View view) {
        return Observable.just(captureViewBitmap(view));
    }

    public static boolean saveViewSnapshot(View view, File file) {
        // If the caller is already on the main thread, trampoline runs the capture in place.
        // Scheduling it on the main looper while this thread blocks in blockingFirst would leave
        // the capture waiting forever.
        final Scheduler uiScheduler = Looper.myLooper() == Looper.getMainLooper()
                ? Schedulers.trampoline() : AndroidSchedulers.mainThread();
        // The chain captures the bitmap on the UI thread, compresses and writes it on an I/O
        // thread, and returns the Boolean result of saveBitmapToFile. An exception thrown in any
        // step is rethrown from blockingFirst.
        return Observable.defer(() -> captureViewAsync(view))
                .subscribeOn(uiScheduler)
                .observeOn(Schedulers.io())
                .map(bitmap -> saveBitmapToFile(file, view, bitmap))
                .observeOn(uiScheduler)
                .blockingFirst();
    }

    public static String generateSnapshotFileName() {
       // The leading slash lets the caller append the name directly to a directory path, giving
       // for example dir + "/EDS_snapshot_<millis>.jpg". Two calls within the same millisecond
       // produce the same name.
       return "/EDS_snapshot_" + System.currentTimeMillis() + ".jpg";
    }

    public static Intent createShareIntent(String message, String path, String subject) {
        final Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        // The message is parsed as HTML, so the extra is styled text rather than raw markup, and
        // tags such as <b> and <br/> become formatting.
        i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(message));
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        // With a path, the file becomes an EXTRA_STREAM attachment with a generic binary type;
        // without one, only the HTML text is shared as text/html.
        if ( path != null ) {
            Uri uri = Uri.parse("file://" + path );
            i.putExtra(Intent.EXTRA_STREAM,uri);
            i.setType("application/octet-stream");
        } else {
            i.setType("text/html");
        }
        return i;
    }

    public static Intent createReportShareIntent(final SessionData sessionData, final Context context) {
        String message = buildReportHtml(sessionData);
        String subject = sessionData.getName();
        // Historical sessions prefix the subject with their label, so a label "L" and a name "N"
        // give "L, N" before the shareReport template adds the current date and time.
        if (BroadcastType.HISTORICAL.equals(sessionData.getClient())) {
            subject = sessionData.getLabel() + ", " + subject;
        }
        final String dateTime = AppUtils.formatDateTime(System.currentTimeMillis(), true, context);
        subject = String.format(context.getString(R.string.shareReport), subject, dateTime);
        // The session token is passed as the attachment path, so an attachment is added only when
        // getToken returns non-null.
        return createShareIntent(message, sessionData.getToken(), subject);
    }

    /**
     * pointsList must not be empty, because the attachment path is read from its first element
     * only. The message and subject wording is left to the TrendType.
     */
    public static Intent createPointsShareIntent(final List<ReportDetails> pointsList, final TrendType trendType, final Context context) {
        final String message = trendType.buildShareMessage(pointsList, context);
        List<String> pointNames = new ArrayList<>(pointsList.size());
        for (ReportDetails p : pointsList) {
            String pointName = p.getTitle();
            // Packed points keep their full title, while other types have the plus suffix removed
            // through AppUtils.stripPlusSuffix. buildPointsHtml applies the same rule.
            if (!PointType.POINT_TYPE_PACKED.equals(p.getDetails())) {
                pointName = AppUtils.stripPlusSuffix(pointName);
            }
            pointNames.add(pointName);
        }
        final String subject = trendType.buildShareSubject(pointNames, context);
        return createShareIntent(message, pointsList.get( 0 ).getAttachmentPath(), subject);
    }

    /**
     * The view must already be measured. The bitmap takes the measured size, and
     * Bitmap.createBitmap throws if either dimension is zero.
     */
    public static Bitmap captureViewBitmap(View view) {
        Bitmap b = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        view.draw(c);
        return b;
    }

    /**
     * The bitmap is recycled in finally, so the caller must not use it after this call, even when
     * opening the file fails. For PNG the quality value 100 is ignored because the format is
     * lossless.
     */
    public static Boolean saveBitmapToFile(File file, View view, Bitmap b) throws FileNotFoundException {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            return b.compress(Bitmap.CompressFormat.PNG, 100, fos);

        } finally {
            b.recycle();
            view.setDrawingCacheEnabled(false);
            // A failure to close the stream is logged and swallowed, so the compress result is
            // still returned.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Logger2.tag("StatisticsUtils");
                    Logger2.log("Error while closing stream");
                    Logger2.tag("StatisticsUtils");
                    Logger2.logException(e);
                }
            }
        }
    }

    /**
     * Each DTO becomes one ReportDetails in input order. The from and till fields are seconds and
     * are stored as milliseconds, so from = 1000 becomes 1,000,000. An unlisted point type aborts
     * the whole conversion with IllegalArgumentException.
     */
    public static List<ReportDetails> buildPointModels(List<PointTrendDto> pointDtoList) {
        List<ReportDetails> pointModelList = new ArrayList<>();
        for (PointTrendDto point : pointDtoList) {
            ReportDetails reportDetails;
            switch (point.getPointType()) {
                case POINT_TYPE_DOUBLE:
                case POINT_TYPE_ANALOG:
                    reportDetails = createAnalogPoint(point);
                    break;
                case POINT_TYPE_BINARY:
                case POINT_TYPE_PACKED:
                    reportDetails = createBinaryPoint(point);
                    break;
                case POINT_TYPE_INT64:
                    reportDetails = createIntegerPoint(point);
                    break;
                default:
                    throw new IllegalArgumentException("Nie znaleziono punktu o typie " + point.getPointType());
            }
            reportDetails.setStartTime(point.getFrom() * 1000L);
            reportDetails.setEndTime(point.getTill() * 1000L);
            reportDetails.setObjectId(point.getPointGroupId());
            reportDetails.setZone(point.getServerDto());
            reportDetails.setColor(point.getColor());
            reportDetails.setRemark(point.getUn());
            pointModelList.add(reportDetails);
        }
        return pointModelList;
    }

    /**
     * Computes the share of the period [from, till] spent off, on and undefined, each formatted
     * with two decimals and a percent sign. If no sample has a value, only the descriptive fields
     * are set and the statistics stay unset.
     */
    public static ReportDetails createBinaryPoint(PointTrendDto point) {
        ReportDetails reportDetails = new ReportDetails();
        reportDetails.setTitle(point.getIess());
        reportDetails.setRetryCount(AppUtils.parseSuffixInt(point.getIess()));
        reportDetails.setMode(point.getBitPosition());
        reportDetails.setPortalName(point.getDesc());
        reportDetails.setDetails(point.getPointType());
        List<PointTrendValueDto> values = point.getValues();
        int notNullValues = countValidValues(values);
        if (notNullValues == 0) {
            return reportDetails;
        }
        // Enabled marks that at least one sample is null. buildPointsHtml and buildSummaryHtml
        // print it as the interpolation line.
        reportDetails.setEnabled(notNullValues != values.size());
        long onSeconds = 0;
        long offSeconds = 0;
        long undefinedSeconds = 0;
        long start = point.getFrom();
        long end = point.getTill();
        List<PointTrendDto> pointList = new ArrayList<>();
        pointList.add(point);
        // Grouping is done before the synthetic first sample is inserted, so that sample never
        // counts toward the groups passed to countMultiPointGroups.
        List<List<PointTrendValueDto>> groupedPoints = TrendChartUtils.groupByTimestamp(pointList);
        long lastTimestamp = end;
        // A synthetic sample at the period start copies the first sample's value. The stretch from
        // start to the first real sample is therefore counted in that sample's state; it is
        // undefined if that value is null.
        PointTrendValueDto firstValue = new PointTrendValueDto();
        firstValue.setTimestamp(start);
        firstValue.setValue(values.get(0).getValue());
        values.add(0, firstValue);
        // Walk backwards, adding each sample's duration (until the next sample) to its state's total
        for (int i = values.size() - 1; i >= 0; i--) {
            if (values.get(i).getValue() == null) {
                undefinedSeconds += lastTimestamp - values.get(i).getTimestamp();
            } else if (values.get(i).getValue() == 0) {
                offSeconds += lastTimestamp - values.get(i).getTimestamp();
            } else {
                onSeconds += lastTimestamp - values.get(i).getTimestamp();
            }
            lastTimestamp = values.get(i).getTimestamp();
        }
        double duration = end - start;
        // Region holds the off percentage, Version the on percentage and Extra the undefined
        // percentage. buildPointDetailsHtml prints them under the off, on and invalid labels.
        reportDetails.setRegion(String.format(Locale.getDefault(), AppUtils.fixedFormat(2), offSeconds / duration * 100) + " %");
        reportDetails.setVersion(String.format(Locale.getDefault(), AppUtils.fixedFormat(2), onSeconds / duration * 100) + " %");
        reportDetails.setExtra(String.format(Locale.getDefault(), AppUtils.fixedFormat(2), undefinedSeconds / duration * 100) + " %");
        // Level counts the timestamp groups from TrendChartUtils.groupByTimestamp that contain
        // more than one sample.
        reportDetails.setLevel(countMultiPointGroups(groupedPoints));
        return reportDetails;
    }

    /**
     * Stores the last non-null value minus the first non-null value as Code, and the maximum and
     * minimum as Owner and Note, each formatted with the point's decimal places. When every value
     * is null, it returns with only the descriptive fields set.
     */
    public static ReportDetails createIntegerPoint(PointTrendDto point) {
        ReportDetails reportDetails = new ReportDetails();
        reportDetails.setTitle(point.getIess());
        reportDetails.setMode(point.getBitPosition());
        reportDetails.setPortalName(point.getDesc());
        reportDetails.setDetails(point.getPointType());
        List<PointTrendValueDto> values = point.getValues();
        int notNullValues = countValidValues(values);
        if (notNullValues == 0) {
            return reportDetails;
        }
        reportDetails.setEnabled(notNullValues != values.size());
        // The early return above guarantees at least one non-null value, so neither firstValue nor
        // lastValue returns null here and the unboxing cannot fail.
        double diff = lastValue(values) - firstValue(values);
        reportDetails.setCode(AppUtils.formatPointValue(point.getPointType(), null, diff, point.getDp()));
        double[] allValues = toDoubleArray(values);
        // After sorting in ascending order, index 0 holds the minimum and the last index holds the
        // maximum.
        Arrays.sort(allValues);
        Double max = allValues[allValues.length - 1];
        reportDetails.setOwner(AppUtils.formatPointValue(point.getPointType(), null, max, point.getDp()));
        Double min = allValues[0];
        reportDetails.setNote(AppUtils.formatPointValue(point.getPointType(), null, min, point.getDp()));
        return reportDetails;
    }

    /**
     * Besides the difference, mean, maximum, minimum, standard deviation and median, this collects
     * the time ranges during which values stay at or above the high limit (Hl) and at or below the
     * low limit (Ll). A null limit disables its check.
     */
    public static ReportDetails createAnalogPoint(PointTrendDto point) {
        ReportDetails reportDetails = new ReportDetails();
        reportDetails.setTitle(point.getIess());
        reportDetails.setDescription(point.getDesc());
        reportDetails.setMode(point.getBitPosition());
        reportDetails.setPortalName(point.getDesc());
        reportDetails.setDetails(point.getPointType());
        List<PointTrendValueDto> values = point.getValues();
        int notNullValues = countValidValues(values);
        if (notNullValues == 0) {
            return reportDetails;
        }
        reportDetails.setEnabled(notNullValues != values.size());
        List<TimeInterval> higherThanIntervals = new ArrayList<>();
        List<TimeInterval> lowerThanIntervals = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            Double currentValue = values.get(i).getValue();
            if (currentValue == null) {
                continue;
            }
            // The high limit is tested first, so a sample that meets both limits only ever starts
            // a high interval.
            if (point.getHl() != null && currentValue >= point.getHl()) {
                TimeInterval interval = new TimeInterval();
                interval.setStartTime(values.get(i).getTimestamp() * 1000L);
                // Extend the interval while the following samples stay at or above the limit
                while (currentValue != null && currentValue >= point.getHl() && i + 1 < values.size()) {
                    // Example with Hl = 10 and values 5, 12, 15, 8 at seconds 0 to 3. The interval
                    // opens at second 1, i advances past 15 and stops on 8, so the interval spans
                    // 1000 ms to 3000 ms. The sample that ends an interval is then skipped by the
                    // outer loop's increment.
                    currentValue = values.get(++i).getValue();
                }
                // The end is the timestamp of the first sample that left the range or was null, or
                // of the last sample if the range never ended.
                interval.setEndTime(values.get(i).getTimestamp() * 1000L);
                higherThanIntervals.add(interval);
            } else if (point.getLl() != null && currentValue <= point.getLl()) {
                TimeInterval interval = new TimeInterval();
                interval.setStartTime(values.get(i).getTimestamp() * 1000L);
                // Extend the interval while the following samples stay at or below the limit
                while (currentValue != null && currentValue <= point.getLl() && i + 1 < values.size()) {
                    currentValue = values.get(++i).getValue();
                }
                interval.setEndTime(values.get(i).getTimestamp() * 1000L);
                lowerThanIntervals.add(interval);
            }
        }
        // High-limit intervals go to Intervals and low-limit intervals go to History.
        // buildPointDetailsHtml lists both separately.
        reportDetails.setIntervals(higherThanIntervals);
        reportDetails.setHistory(lowerThanIntervals);
        double diff = lastValue(values) - firstValue(values);
        reportDetails.setCode(AppUtils.formatPointValue(point.getPointType(), null, diff, point.getDp()));
        double[] allValues = toDoubleArray(values);
        Arrays.sort(allValues);
        double sum = 0;
        for (double value : allValues) {
            sum += value;
        }
        // Mean over every array entry. The array has one entry per sample, so its length equals
        // the sample count.
        Double avg = sum / allValues.length;
        reportDetails.setSubject(AppUtils.formatPointValue(point.getPointType(), null, avg, point.getDp()));
        Double max = allValues[allValues.length - 1];
        reportDetails.setOwner(AppUtils.formatPointValue(point.getPointType(), null, max, point.getDp()));
        Double min = allValues[0];
        reportDetails.setNote(AppUtils.formatPointValue(point.getPointType(), null, min, point.getDp()));
        // The sorted array doubles as input for NumberUtils.standardDeviation, and the sort is
        // also what the median lookup below relies on.
        double stdDev = NumberUtils.standardDeviation(allValues);
        reportDetails.setCategory(AppUtils.formatPointValue(point.getPointType(), null, stdDev, point.getDp()));
        // Even count, for example [1, 2, 3, 4], averages the two middle entries to 2.5. Odd count,
        // for example [1, 2, 3], takes the middle entry, 2.
        Double median = allValues.length % 2 == 0 ?
                (allValues[allValues.length / 2 - 1] + allValues[allValues.length / 2]) / 2.0 :
                allValues[allValues.length / 2];
        reportDetails.setState(AppUtils.formatPointValue(point.getPointType(), null, median, point.getDp()));
        return reportDetails;
    }

    /**
     * The array has one slot per list element, keeping positions aligned with the list.
     */
    public static double[] toDoubleArray(List<PointTrendValueDto> list) {
        double[] array = new double[list.size()];
        for (int i = 0; i < list.size(); i++) {
            Double value = list.get(i).getValue();
            if (value != null) {
                array[i] = value;
            }
        }
        return array;
    }

    /**
     * The creators compare this count with zero to skip statistics, and with the list size to set
     * the interpolation flag.
     */
    public static int countValidValues(List<PointTrendValueDto> values) {
        int notNullValues = 0;
        for (PointTrendValueDto point : values) {
            if (point.getValue() != null) {
                notNullValues++;
            }
        }
        return notNullValues;
    }

    public static int countMultiPointGroups(List<List<PointTrendValueDto>> groupedPoints) {
        int multiPointGroups = 0;
        for (int i = 0; i < groupedPoints.size(); i++) {
            if (groupedPoints.get(i).size() > 1) {
                multiPointGroups++;
            }
        }
        return multiPointGroups;
    }

    /**
     * Returns the earliest non-null value scanning from the front, or null when every value is
     * null or the list is empty. lastValue mirrors this from the back.
     */
    public static Double firstValue(List<PointTrendValueDto> values) {
        for (int i = 0; i < values.size(); i++) {
            Double value = values.get(i).getValue();
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    public static Double lastValue(List<PointTrendValueDto> values) {
        for (int i = values.size() - 1; i >= 0; i--) {
            Double value = values.get(i).getValue();
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /**
     * Produces an optional label line for historical sessions, the session name as a heading, then
     * one bold block per key of getExtras. Each block lists one line per contact: phone, email and
     * last name. Phone and last name go through formatScriptTags, so ^(x) and _(x) render as
     * superscript and subscript.
     */
    public static String buildReportHtml(final SessionData report) {
        final StringBuilder sb = new StringBuilder();
        if (BroadcastType.HISTORICAL.equals(report.getClient())) {
            sb.append(report.getLabel());
            sb.append("<br/>");
        }
        sb.append("<h1>");
        sb.append(report.getName());
        sb.append("</h1>");
        sb.append("<br/>");
        for (final String component : report.getExtras().keySet()) {
            final List<Contact> contacts = report.getExtras().get(component);
            sb.append("<b>");
            sb.append(component);
            sb.append("</b>");
            sb.append("<br/>");
            for (final Contact contact : contacts) {
                sb.append(formatScriptTags(contact.getPhone()));
                sb.append(" ");
                sb.append(contact.getEmail());
                sb.append(" ");
                sb.append(formatScriptTags(contact.getLastName()));
                sb.append("<br/>");
            }
            sb.append("<br/>");
        }
        return sb.toString();
    }

    /**
     * Only the fields the creator for the report's point type filled are printed. INT64 shows
     * auxiliary information, object id and Code. Analog and double add Category, Note, Owner and
     * the two interval lists. Binary and packed show the three percentages. Any other type
     * produces only the closing break.
     */
    public static String buildPointDetailsHtml(final ReportDetails report, final Context context) {
        final StringBuilder info = new StringBuilder();
        switch (report.getDetails()) {
            case POINT_TYPE_INT64:
                info.append(context.getString(R.string.shareAuxiliaryInformation));
                info.append(": <tt>");
                info.append(report.getAuxiliaryInformation());
                info.append("</tt>");
                info.append("<br/>");
                info.append(context.getString(R.string.shareObjectId));
                info.append(": <tt>");
                info.append(report.getObjectId());
                info.append("</tt>");
                info.append("<br/>");
                info.append(context.getString(R.string.shareArchival));
                info.append(": <tt>");
                info.append(report.getCode());
                info.append("</tt>");
                info.append("<br/>");
                break;
            case POINT_TYPE_DOUBLE:
            case POINT_TYPE_ANALOG:
                info.append(context.getString(R.string.shareAuxiliaryInformation));
                info.append(": <tt>");
                info.append(report.getAuxiliaryInformation());
                info.append("</tt>");
                info.append("<br/>");
                info.append(context.getString(R.string.shareObjectId));
                info.append(": <tt>");
                info.append(report.getObjectId());
                info.append("</tt>");
                info.append("<br/>");
                info.append(context.getString(R.string.shareArchiveRange));
                info.append(": <tt>");
                info.append(report.getCategory());
                info.append("</tt>");
                info.append("<br/>");
                info.append(context.getString(R.string.shareMinRecordedValue));
                info.append(": <tt>");
                info.append(report.getNote());
                info.append("</tt>");
                info.append("<br/>");
                info.append(context.getString(R.string.shareMaxRecordedValue));
                info.append(": <tt>");
                info.append(report.getOwner());
                info.append("</tt>");
                info.append("<br/>");
                info.append(context.getString(R.string.shareArchival));
                info.append(": <tt>");
                info.append(report.getCode());
                info.append("</tt>");
                info.append("<br/>");
                // The intervals section and the history section are each printed only when their
                // list has entries, and every range is formatted as local date-time from its
                // millisecond timestamps.
                if (report.getIntervals().size() > 0) {
                    info.append("<br/>");
                    info.append(context.getString(R.string.shareTimeInIntervalSegmented));
                    info.append("<br/>");
                    for (final TimeInterval interval : (report.getIntervals())) {
                        String start = AppUtils.formatDateTime(interval.getStartTime(), true, context);
                        String stop = AppUtils.formatDateTime(interval.getEndTime(), true, context);
                        info.append(context.getString(R.string.shareFrom));
                        info.append(": ");
                        info.append(start);
                        info.append(" ");
                        info.append(context.getString(R.string.shareToLower));
                        info.append(": ");
                        info.append(stop);
                        info.append("<br/>");
                    }
                }
                if (report.getHistory().size() > 0) {
                    info.append("<br/>");
                    info.append(context.getString(R.string.shareTimeInIntervalWith));
                    info.append("<br/>");
                    for (final TimeInterval interval : (report.getHistory())) {
                        String start = AppUtils.formatDateTime(interval.getStartTime(), true, context);
                        String stop = AppUtils.formatDateTime(interval.getEndTime(), true, context);
                        info.append(context.getString(R.string.shareFrom));
                        info.append(": ");
                        info.append(start);
                        info.append(" ");
                        info.append(context.getString(R.string.shareToLower));
                        info.append(": ");
                        info.append(stop);
                        info.append("<br/>");
                    }
                }
                break;
            case POINT_TYPE_PACKED:
            case POINT_TYPE_BINARY:
                info.append(context.getString(R.string.shareShareOff));
                info.append(": <tt>");
                info.append(report.getRegion());
                info.append("</tt>");
                info.append("<br/>");
                info.append(context.getString(R.string.shareOn));
                info.append(": <tt>");
                info.append(report.getVersion());
                info.append("</tt>");
                info.append("<br/>");
                info.append(context.getString(R.string.shareInvalid));
                info.append(": <tt>");
                info.append(report.getExtra());
                info.append("</tt>");
                info.append("<br/>");
                break;
            default:
        }
        info.append("<br/>");
        return info.toString();
    }

    /**
     * points must be non-empty, because the From and To lines are printed once and taken from the
     * first point. Each point then gets its server line, tag with the mode description from
     * trendType, portal name, an optional interpolation line and its type-specific details.
     */
    public static String buildPointsHtml(List<ReportDetails> points, TrendType trendType, final Context context) {
        final StringBuilder htmlBuilder = new StringBuilder();
        String startTime = AppUtils.formatDateTime(points.get(0).getStartTime(), true, context);
        htmlBuilder.append(context.getString(R.string.shareFrom));
        htmlBuilder.append(": ");
        htmlBuilder.append(startTime);
        htmlBuilder.append("<br/>");
        String endTime = AppUtils.formatDateTime(points.get(0).getEndTime(), true, context);
        htmlBuilder.append(context.getString(R.string.shareToLower));
        htmlBuilder.append(": ");
        htmlBuilder.append(endTime);
        htmlBuilder.append("<br/>");
        htmlBuilder.append("<br/>");
        for (ReportDetails point : points) {
            String delimiter = context.getString(R.string.shareServer);
            // getZone must be non-null here. It holds the ServerDto copied in buildPointModels.
            String serverName = point.getZone().getServerName();
            String serverAddress = context.getString(R.string.shareServerAndPort,
                    point.getZone().getAddress(), String.valueOf(point.getZone().getPort()));
            htmlBuilder.append(delimiter);
            htmlBuilder.append(":");
            htmlBuilder.append(" ");
            htmlBuilder.append(serverName);
            htmlBuilder.append(" - ");
            htmlBuilder.append(serverAddress);
            htmlBuilder.append("<br/>");
            String tagName = AppUtils.stripPlusSuffix(point.getTitle());
            if (PointType.POINT_TYPE_PACKED.equals(point.getDetails())) {
                tagName = point.getTitle();
            }
            htmlBuilder.append(context.getString(R.string.shareTag));
            htmlBuilder.append(": <b>");
            htmlBuilder.append(tagName);
            htmlBuilder.append(trendType.describeMode(point.getMode(), context));
            htmlBuilder.append("</b>");
            htmlBuilder.append("<br/>");
            htmlBuilder.append(context.getString(R.string.sharePortalName));
            htmlBuilder.append(": ");
            htmlBuilder.append(point.getPortalName());
            htmlBuilder.append("<br/>");
            if (point.isEnabled()) {
                htmlBuilder.append(context.getString(R.string.shareInterpolation));
                htmlBuilder.append(": ");
                htmlBuilder.append(context.getString(R.string.shareYes));
                htmlBuilder.append("<br/>");
            }
            htmlBuilder.append(ReportUtils.buildPointDetailsHtml(point, context));
        }
        return htmlBuilder.toString();
    }

    /**
     * The per-point sections are built first and the header is prepended in the return statement,
     * so the header can use a tag name that the loop may replace. Server, address and portal name
     * come from the first point only.
     */
    public static String buildSummaryHtml(List<ReportDetails> points, final Context context) {
        final StringBuilder sb = new StringBuilder();
        // Starts with the first title with its plus suffix removed. The loop replaces it with the
        // full title of each packed point, so the last packed point in the list wins.
        String tagName = AppUtils.stripPlusSuffix(points.get(0).getTitle());
        sb.append("<br/>");
        for (ReportDetails point : points) {
            String startTime = AppUtils.formatDateTime(point.getStartTime(), true, context);
            sb.append(context.getString(R.string.shareFrom));
            sb.append(": ");
            sb.append(startTime);
            sb.append("<br/>");
            String endTime = AppUtils.formatDateTime(point.getEndTime(), true, context);
            sb.append(context.getString(R.string.shareToLower));
            sb.append(": ");
            sb.append(endTime);
            sb.append("<br/>");
            if (point.isEnabled()) {
                sb.append(context.getString(R.string.shareInterpolation));
                sb.append(": ");
                sb.append(context.getString(R.string.shareYes));
                sb.append("<br/>");
            }
            sb.append("<br/>");
            if (PointType.POINT_TYPE_PACKED.equals(point.getDetails())) {
                tagName = point.getTitle();
            }
            sb.append(buildPointDetailsHtml(point, context));
        }
        String delimiter = context.getString(R.string.shareServer);
        String serverName = points.get(0).getZone().getServerName();
        String serverAddress = context.getString(R.string.shareServerAndPort,
                points.get(0).getZone().getAddress(), String.valueOf(points.get(0).getZone().getPort()));

        return delimiter + ":" +
                " " +
                serverName +
                " - " +
                serverAddress +
                "<br/>" +
                context.getString(R.string.shareTag) +
                ": <b>" +
                tagName +
                "</b><br/>" +
                context.getString(R.string.sharePortalName) +
                ": " +
                points.get(0).getPortalName() +
                "<br/>" +
                sb;
    }

    /**
     * Rewrites ^(text) as <sup>text</sup> and _(text) as <sub>text</sub>. For example, "m^(3)"
     * becomes "m<sup>3</sup>" and "H_(2)O" becomes "H<sub>2</sub>O". The lazy group stops at the
     * first closing parenthesis.
     */
    public static String formatScriptTags(final String source) {
        String result = source;
        final Pattern superIndexPattern = Pattern.compile("\\^\\((.*?)\\)");
        final Matcher superIndexMatcher = superIndexPattern.matcher(result);
        // The matcher scans the original string, while replaceFirst always rewrites the leftmost
        // remaining match in result. Because matches are found in the same left-to-right order,
        // each found match lines up with the occurrence being replaced.
        while (superIndexMatcher.find()) {
            final String replacement = "<sup>" + superIndexMatcher.group(1) + "</sup>";
            result = result.replaceFirst(superIndexPattern.pattern(), replacement);
        }
        final Pattern sudIndexPattern = Pattern.compile("\\_\\((.*?)\\)");
        final Matcher subIndexMatcher = sudIndexPattern.matcher(result);
        while (subIndexMatcher.find()) {
            final String replacement = "<sub>" + subIndexMatcher.group(1) + "</sub>";
            result = result.replaceFirst(sudIndexPattern.pattern(), replacement);
        }
        return result;
    }

    /**
     * Builds the same "server: name - address:port" line that buildPointsHtml and buildSummaryHtml
     * compose inline, for a single ServerDto.
     */
    public static String buildRecordLine(final Context context, final ServerDto serverBean) {
        final String serverName = serverBean.getServerName();
        final String serverAddress = context.getString(R.string.shareServerAndPort, serverBean.getAddress(), String.valueOf(serverBean.getPort()));
        return context.getString(R.string.shareServer) + ":" + " " + serverName + " - " + serverAddress + "<br/>";
    }
}
