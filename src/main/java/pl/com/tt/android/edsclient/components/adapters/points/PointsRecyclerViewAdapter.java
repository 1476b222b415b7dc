/*
 * Lists report points of type ReportRequest in one section per server, together with each server's
 * last-update time. replacePointsExpanded resets expansion and header visibility before it puts
 * the sections, while addPoints only puts sections. Both end by notifying that the sections
 * changed. PointItemViewHolder draws a row: the formatted value with the point's foreground color
 * on a tinted background, the name, and a description that appears only when present. How the name
 * wraps depends on whether the row is expanded.
 */
package pl.com.tt.android.edsclient.components.adapters.points;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import app.api.ReportRequest;
import app.model.ServerDto;

import app.report.AppUtils;
import app.report.ColorUtils2;

import java.util.Map;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.list.AbstractSectioningMultiserverAdapter;
import pl.com.tt.android.edsclient.components.list.AbstractSectioningViewHolder;
import pl.com.tt.android.edsclient.components.stickyheaders.StickyHeaders;

public class PointsRecyclerViewAdapter extends AbstractSectioningMultiserverAdapter<ReportRequest> {

    public PointsRecyclerViewAdapter(Context context, SelectionCallback callback) {
        super(context, callback);
    }

    // Expanded items show their name on several lines.
    public static boolean isNameWrapped(PointsRecyclerViewAdapter adapter, ServerDto server, Object item) {
        // Reads the adapter's expansion state for this item under its server's section.
        return adapter.isItemExpanded(server, item);
    }

    @Override
    public StickyHeaders.StickyViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new PointItemViewHolder(inflater.inflate(R.layout.point_row, parent, false));
    }

    @Override
    public boolean areItemsTheSame(ReportRequest oldItem, ReportRequest newItem) {
        // Items with equal iess count as the same row even when their values differ.
        return oldItem.getPointId().getIess().equals(newItem.getPointId().getIess());
    }

    /**
     * All sections are expanded when there is a single server or forceExpand is set. For example,
     * one server with forceExpand false still expands everything. Headers are hidden in the
     * single-server case. Only the values of each inner map become section items, so the string
     * keys are discarded.
     */
    public void replacePointsExpanded(Map<ServerDto, Map<String, ReportRequest>> pointsMap, Map<ServerDto, Long> lastUpdates, boolean forceExpand) {
        setAllExpanded(isSingleServer(pointsMap.keySet()) || forceExpand);
        setHeadersVisible(!isSingleServer(pointsMap.keySet()));
        for (ServerDto server : pointsMap.keySet()) {
            long lastUpdate = getLastUpdate(server, lastUpdates);
            putSection(server, pointsMap.get(server).values(), lastUpdate);
        }
        notifySectionsChanged();
    }

    /**
     * Unlike replacePointsExpanded, this leaves the expansion and header-visibility settings as
     * they are.
     */
    public void addPoints(Map<ServerDto, Map<String, ReportRequest>> points, Map<ServerDto, Long> lastUpdates) {
        for (ServerDto server : points.keySet()) {
            long lastUpdate = getLastUpdate(server, lastUpdates);
            putSection(server, points.get(server).values(), lastUpdate);
        }
        notifySectionsChanged();
    }

    @Override
    public void bindViewHolder(StickyHeaders.StickyViewHolder holder, int sectionIndex, int itemIndex, int itemPosition) {
        ServerDto key = sections.get(sectionIndex).getServer();
        // itemIndex indexes the section's visible items only.
        ReportRequest point = sections.get(sectionIndex).getVisibleItems().get(itemIndex);
        PointItemViewHolder p = (PointItemViewHolder) holder;
        p.bind(key, point);
    }

    public class PointItemViewHolder extends AbstractSectioningViewHolder<ReportRequest> {

        @BindView(R.id.tv_name) public TextView tvName;
        @BindView(R.id.tv_desc) public TextView tvDesc;
        @BindView(R.id.tv_value) public TextView tvValue;

        public PointItemViewHolder(View v) {
            super(v, PointsRecyclerViewAdapter.this);
        }

        @Override
        public void bindItem(ServerDto serverDto, ReportRequest point) {
            // The raw value is first converted by the point's type and then formatted with the
            // point's dp setting.
            tvValue.setText(AppUtils.formatPointValue(point.getPointType(), null, point.getPointType().convert(point.getValue(), null), point.getDp()));
            long textColor = point.getForeground();
            tvValue.setTextColor(ColorUtils2.colorFromLong(textColor));
            tintValueBackground(point.getBackground());

            tvName.setText(point.getPointId().getIess());
            // Collapsed rows keep the name on one line, and expanded rows let it wrap.
            tvName.setSingleLine(!isNameWrapped(PointsRecyclerViewAdapter.this, serverDto, point));

            if (point.getDesc() == null || point.getDesc().isEmpty()) {
                // GONE rather than INVISIBLE, so rows without a description take up no space for
                // it.
                tvDesc.setVisibility(View.GONE);
            }
            else {
                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setText(point.getDesc());
            }
        }

        public final void tintValueBackground(long bgColor) {
            long finalColor = bgColor;
            // Nearly transparent backgrounds fall back to -1.
            if (ColorUtils2.isAlphaAtMost(25, bgColor)) {
                finalColor = -1L;
            }

            // A drawable is fetched on each bind, and the tint is applied to it before it becomes
            // the value's background.
            Drawable vectorDrawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.item_point_value_bg);
            int color = ColorUtils2.colorFromLong(finalColor);
            // SRC_ATOP paints the color only over the drawable's opaque pixels, so the background
            // keeps its shape.
            vectorDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
            tvValue.setBackground(vectorDrawable);
        }
    }

}
