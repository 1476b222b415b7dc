/*
 * View contract for tabular trends: it toggles a loading state, shows a table request built from a
 * time range, interval and selected properties, shows selected sets per server and sets the trend
 * type.
 */
package app.services;

import model.BroadcastType;
import model.TrendType;

import app.model.ServerDto;

import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.com.tt.android.edsclient.components.trends.TabularRequestModel;

public interface TabularTrendsView {

    void showLoading();
    void hideLoading();

    void showTabularRequest(long from, long to, long interval, long rows, int columns,
                            List<TabularRequestModel> selectedProperties,
                            BroadcastType callback);

    void showSelectedSets(long interval, Map<ServerDto, Set<String>> selected);

    void setTrendType(TrendType type);
}
