/*
 * Lets each trend kind choose where its data lives, so screens call one set of methods on
 * TrendsContentProvider and the constant picks the tables. SINGLE and CYCLE share the default
 * bodies, which address points by server and iess; MUTLI replaces the storage methods to address
 * everything by groupId. The same constant also builds the share subject and body and tells
 * whether the shake sensor applies.
 */
package model;

import android.content.Context;
import android.net.Uri;

import app.api.ReportRequest;
import app.cycle.PointCoordinates;
import app.eds.provider.TrendsContentProvider;
import app.model.PointTrendDto;
import app.model.PointTrendInfoDto;
import app.model.ServerDto;
import app.model3.ReportDetails;
import app.report.AppUtils;
import app.report.ReportUtils;
import app.sync3.Slots;
import app.trend.model.PointGroupTable;
import app.trend.model.PointGroupValueTable;
import pl.com.tt.android.edsclient.R;
import trend.CycleTrendKind;
import trend.PointTrendKind;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The kind of trend a screen shows: one point's trend, a group of points, or a cycle trend. A group
 * trend (MUTLI) keeps its points and values in the point group tables under the group id; the
 * other two keep one trend per point in the point_trend tables.
 */
public enum TrendType {
    SINGLE(R.string.statistic_email_subject_trend),
    /**
     * The only constant with its own body; buildReportDetails, buildShareSubject, describeMode and
     * requiresSensor stay shared with the others.
     */
    MUTLI(R.string.statistic_email_subject_multi_trend) {
        @Override
        public Uri getUri() {
            return PointGroupTable.pointGroupUri;
        }

        @Override
        public Uri getListUri() {
            return PointGroupValueTable.pointGroupValueUri;
        }

        @Override
        public List<PointTrendDto> buildTrend(long groupId, Map<ServerDto, List<String>> keys, List<PointCoordinates> ranges, TrendsContentProvider provider) {
            // A null ranges asks for the whole stored span with open bounds; otherwise one
            // provider query per range, concatenated in range order, so a point shows up once per
            // range.
            if (ranges == null) {
                return provider.getValueRange(groupId, keys, null, null);
            }
            List<PointTrendDto> result = new ArrayList<>();
            for (PointCoordinates range : ranges) {
                result.addAll(provider.getValueRange(groupId, keys, range.getFrom(), range.getTill()));
            }
            return result;
        }

        @Override
        public List<PointTrendInfoDto> loadPoints(long groupId, Map<ServerDto, List<String>> keys, TrendsContentProvider provider) {
            // Loads the group's points in one provider call by groupId and the per-server keys.
            return provider.getItemsByKey(groupId, keys);
        }

        @Override
        public void updatePoints(long groupId, Map<ServerDto, List<ReportRequest>> points, TrendsContentProvider provider) {
            // Saves the polled values under groupId, where the default passes the map alone to
            // saveMap.
            provider.saveTrendItems(groupId, points);
        }

        @Override
        public void closeSeries(long groupId, Map<ServerDto, Set<String>> keys, TrendsContentProvider provider) {
            provider.setKeyMap(groupId, keys);
        }

        @Override
        public boolean updatePointFlag(long groupId, ServerDto server, String iess, int bit, int newBit, TrendsContentProvider provider) {
            // The provider's answer is returned, so a taken bit can yield false here; the default
            // always returns true.
            return provider.updateTrend(groupId, server.getId(), iess, bit, newBit);
        }

        @Override
        public void storeSlots(ServerDto server, long groupId, Slots slots, TrendsContentProvider provider) {
            // Keys the downloaded slots by group id and server id, not by the ServerDto object as
            // the default does.
            provider.setTrendNode(groupId, server.getId(), slots, null);
        }

        @Override
        public String buildShareMessage(List<ReportDetails> points, Context context) {
            // Group shares list their points through buildPointsHtml, which receives this
            // constant; the others use buildSummaryHtml.
            return ReportUtils.buildPointsHtml(points, this, context);
        }
    },
    CYCLE(R.string.statistic_email_subject_cycle_trend);

    /** Share subject format; its one argument is the list of point names. */
    public final int subjectResId;

    TrendType(int subjectResId) {
        this.subjectResId = subjectResId;
    }

    /** Table whose changes reload the trend's points. */
    public Uri getUri() {
        // SINGLE and CYCLE share these two URIs; only MUTLI returns the point group tables.
        return CycleTrendKind.uri;
    }

    /** Table whose changes reload the trend's values. */
    public Uri getListUri() {
        return PointTrendKind.uri;
    }

    /** Series of the given points: all stored values when ranges is null, else one series per range. */
    public List<PointTrendDto> buildTrend(long groupId, Map<ServerDto, List<String>> keys, List<PointCoordinates> ranges, TrendsContentProvider provider) {
        // Walks servers, then each server's iess, appending every series the provider returns;
        // ranges is handed on unchanged.
        List<PointTrendDto> result = new ArrayList<>();
        for (ServerDto server : keys.keySet()) {
            for (String iess : keys.get(server)) {
                result.addAll(provider.getValueList(server, iess, ranges));
            }
        }
        return result;
    }

    public List<ReportDetails> buildReportDetails(List<PointTrendDto> values, List<PointCoordinates> ranges) {
        return ReportUtils.buildPointModels(values);
    }

    public List<PointTrendInfoDto> loadPoints(long groupId, Map<ServerDto, List<String>> keys, TrendsContentProvider provider) {
        // Points the provider cannot find are dropped, so the list can be shorter than the number
        // of keys.
        List<PointTrendInfoDto> result = new ArrayList<>();
        for (ServerDto server : keys.keySet()) {
            for (String iess : keys.get(server)) {
                PointTrendInfoDto point = provider.findItem(server, iess);
                if (point != null) {
                    result.add(point);
                }
            }
        }
        return result;
    }

    /** Stores the live values polled from the servers. */
    public void updatePoints(long groupId, Map<ServerDto, List<ReportRequest>> points, TrendsContentProvider provider) {
        provider.saveMap(points);
    }

    /** Ends each series with an empty value, so the line breaks where live polling stopped. */
    public void closeSeries(long groupId, Map<ServerDto, Set<String>> keys, TrendsContentProvider provider) {
        provider.saveKeys(keys);
    }

    /** Moves the point of the trend to another bit; false when the bit is taken. */
    public boolean updatePointFlag(long groupId, ServerDto server, String iess, int bit, int newBit, TrendsContentProvider provider) {
        // Always returns true, whatever the provider does, so SINGLE and CYCLE never report a
        // taken bit.
        provider.setTrend(server, iess, newBit);
        return true;
    }

    /** Stores a downloaded (getTrend) answer. */
    public void storeSlots(ServerDto server, long groupId, Slots slots, TrendsContentProvider provider) {
        provider.setTrendValue(server, slots);
    }

    public String buildShareMessage(List<ReportDetails> points, Context context) {
        return ReportUtils.buildSummaryHtml(points, context);
    }

    public String buildShareSubject(List<String> pointNames, Context context) {
        // The string takes one format argument: the names joined by joinWithComma, so names A and
        // B fill it with that one joined text.
        return context.getString(subjectResId, AppUtils.joinWithComma(pointNames));
    }

    /** Text put after a point's tag in the share text: its bit, if any. */
    public String describeMode(int bit, Context context) {
        // Bit 0 or below gives an empty string; bit 3 gives a space, an opening bracket, the
        // statistic_bit text, a space, 3 and a closing bracket.
        return bit > 0 ? " (" + context.getString(R.string.statistic_bit) + " " + bit + ")" : "";
    }

    /** A single point's live trend is cleared by shaking the device. */
    public boolean requiresSensor() {
        // True only for SINGLE.
        return this == SINGLE;
    }
}
