/*
 * Shows trend points grouped by server as sections of a sticky-header list, and records which
 * points the user has selected or checked. updatePoints keeps the server-to-points map and builds
 * one section per server from it. The selection queries read that same map in its own iteration
 * order. updatePoints and setActiveGroups must both run before headers are built or points are
 * queried, because those paths read pointsByGroup and activeGroups directly. Checked state lives
 * apart from the points, as (server, point) pairs in checkedEntries.
 */
package pl.com.tt.android.edsclient.components.adapters.pointgroup;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.model.PointTrendInfoDto;
import app.model.ServerDto;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.list.AbstractSectioningMultiserverAdapter;
import pl.com.tt.android.edsclient.components.stickyheaders.StickyHeaders;

public class PointGroupAdapter extends AbstractSectioningMultiserverAdapter<PointTrendInfoDto> {

    public final PointGroupListener listener;
    /**
     * Assigned only by updatePoints; it stays null until the first update, so the find and has
     * methods need that call first.
     */
    public Map<ServerDto, List<PointTrendInfoDto>> pointsByGroup;
    /**
     * Servers whose groups are active; headers of servers outside this set get a red suffix.
     */
    public Set<ServerDto> activeGroups;
    /**
     * Compared by value: a SimpleEntry holding an equal server and an equal point matches a stored
     * entry, so callers can build fresh entries for lookups.
     */
    public final Set<Map.Entry<ServerDto, PointTrendInfoDto>> checkedEntries = new HashSet<>();

    public PointGroupAdapter(Context context, PointGroupListener listener, SelectionCallback callback) {
        super(context, callback);
        this.listener = listener;
    }

    @Override
    public StickyHeaders.StickyViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.group_point_row, parent, false);
        return new PointViewHolder(view, this);
    }

    @Override
    public Spannable buildSectionHeader(Section section) {
        // Any spans on the title do not survive the concatenation below, because joining a
        // Spannable to a String uses only its text.
        Spannable headerText = CountType.COUNT.buildTitle(this, section);
        if (activeGroups.contains(section.getServer())) {
            return headerText;
        }
        else {
            String x = context.getString(R.string.point_group_inactive);
            Spannable wordToSpan = new SpannableString(headerText + x);
            // The red span covers just the appended suffix; with a title of 10 characters and a
            // suffix of 9, it spans indices 10 to 19.
            wordToSpan.setSpan(new ForegroundColorSpan(Color.RED), headerText.length(), headerText.length() + x.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return wordToSpan;
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.group_point_section_header;
    }

    @Override
    public void onRefreshRequested() {
        listener.onRefresh();
    }

    /**
     * Returns the first selected point in the map's iteration order, or null when none is
     * selected.
     */
    public PointTrendInfoDto findFirstSelectedPoint() {
        for (ServerDto s : pointsByGroup.keySet()) {
            for (PointTrendInfoDto p : pointsByGroup.get(s)) {
                if (p.isSelected()) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * Same scan as findFirstSelectedPoint, but it matches points flagged as main.
     */
    public PointTrendInfoDto findFirstFlaggedPoint() {
        for (ServerDto s : pointsByGroup.keySet()) {
            for (PointTrendInfoDto p : pointsByGroup.get(s)) {
                if (p.isMain()) {
                    return p;
                }
            }
        }
        return null;
    }

    public PointGroupListener getListener() {
        return listener;
    }

    /**
     * Maps each point to its index within its own section's full item list, hidden items included.
     * For sections [p, q] and [r] the result is p to 0, q to 1 and r to 0. A point that is equal
     * across two sections keeps the index from the later section.
     */
    public Map<PointTrendInfoDto, Integer> getPointIndexMap() {
        Map<PointTrendInfoDto, Integer> indexMap = new HashMap<>();
        for (Section<PointTrendInfoDto> section : sections) {
            for (int i=0; i<section.getAllItems().size(); i++) {
                indexMap.put(section.getAllItems().get(i), i);
            }
        }
        return indexMap;
    }

    public ArrayList<PointTrendInfoDto> getSelectedPoints() {
        ArrayList<PointTrendInfoDto> selectedPoints = new ArrayList<>();
        for (ServerDto s : pointsByGroup.keySet()) {
            for (PointTrendInfoDto p : pointsByGroup.get(s)) {
                if (p.isSelected()) {
                    selectedPoints.add(p);
                }
            }
        }
        return selectedPoints;
    }

    /**
     * True as soon as any selected point belongs to a server missing from activeGroups.
     */
    public boolean hasSelectedPointsOutsideGroups() {
        for (PointTrendInfoDto p : getSelectedPoints()) {
            if (!activeGroups.contains(p.getServerDto())) {
                return true;
            }
        }
        return false;
    }

    public boolean hasSelectedPoints() {
        // When getItemCount reports zero it returns false without scanning the map.
        if (getItemCount() > 0) {
            for (ServerDto s : pointsByGroup.keySet()) {
                for (PointTrendInfoDto p : pointsByGroup.get(s)) {
                    if (p.isSelected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean areItemsTheSame(PointTrendInfoDto oldItem, PointTrendInfoDto newItem) {
        return oldItem.equals(newItem);
    }

    public boolean isPointChecked(ServerDto serverDto, PointTrendInfoDto point) {
        Map.Entry<ServerDto, PointTrendInfoDto> unselectedPoint = new AbstractMap.SimpleEntry<>(serverDto, point);
        return checkedEntries.contains(unselectedPoint);
    }

    /**
     * Expansion and header visibility are set before the sections are put, so the rebuilt sections
     * use the new settings. Headers are hidden when the map holds a single server. Each section is
     * put with a last-update value of 0.
     */
    public void updatePoints(Map<ServerDto, List<PointTrendInfoDto>> pointsByGroup, boolean forceExpand) {
        setAllExpanded(forceExpand);
        setHeadersVisible(!isSingleServer(pointsByGroup.keySet()));
        this.pointsByGroup = pointsByGroup;
        for (ServerDto server : pointsByGroup.keySet()) {
            putSection(server, pointsByGroup.get(server), 0);
        }
        notifySectionsChanged();
    }

    public void setPointChecked(boolean isChecked, ServerDto serverDto, PointTrendInfoDto point) {
        Map.Entry<ServerDto, PointTrendInfoDto> unselectedPoint = new AbstractMap.SimpleEntry<>(serverDto, point);
        // Adding a pair that is already checked, or removing one that is not, leaves the set
        // unchanged.
        if (isChecked) {
            checkedEntries.add(unselectedPoint);
        } else {
            checkedEntries.remove(unselectedPoint);
        }
    }

    @Override
    public void bindViewHolder(StickyHeaders.StickyViewHolder holder, int sectionIndex, int itemIndex, int itemPosition) {
        ServerDto key = sections.get(sectionIndex).getServer();
        // itemIndex counts only the section's visible items, so collapsed rows are skipped.
        PointTrendInfoDto point = sections.get(sectionIndex).getVisibleItems().get(itemIndex);
        PointViewHolder pointViewHolder = (PointViewHolder) holder;
        pointViewHolder.bind(key, point);
    }

    public void setActiveGroups(Set<ServerDto> activeGroups) {
        this.activeGroups = activeGroups;
    }

    /**
     * Callbacks the adapter and its row holders use to report refreshes, clicks, and edits to a
     * point's group, visibility, value or range.
     */
    public interface PointGroupListener {
        void onRefresh();
        void onPointClicked(@NonNull PointTrendInfoDto point);
        void onPointLongClicked(@NonNull PointTrendInfoDto point);

        void onGroupChanged(ServerDto server, String newGroup, int pointId);
        void onGroupVisibilityChanged(int pointId, int trendId, boolean isHidden);

        void onValueChanged(int trendId, String value, int pointId, int serverId, int sysId);
        void onRangeChanged(ServerDto server, String name, Float min, Float max);

        void onPointUpdated(long updateDateMs, String groupName, int trendId, int serverId);
    }

}
