/*
 * Declares trend and point-group operations as plain Java methods. AUTHORITY is the fixed prefix
 * followed by the fully qualified name of TrendsContentProviderImpl, and
 * ProviderClients.getTrendsProvider uses it to acquire the provider and cast its local object to
 * this interface. Several methods take data grouped by ServerDto, either as maps from ServerDto to
 * lists or sets of strings or ReportRequest, or as one ServerDto beside a string. Many others take
 * a long list id as their first argument.
 */
package app.eds.provider;

import app.cycle.PointCoordinates;

import model.AggregationType;
import model.CycleType;
import model.PointGroupRepository;

import app.api.ReportRequest;
import app.model.HistoryEntry;
import app.model.PointTrendDto;
import app.model.PointTrendInfoDto;
import app.model.ServerDto;
import app.sync3.Payload;
import app.sync3.Slots;
import app.trend.model.GroupRecord;
import app.points.task.AddPointToGroupTask;

import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.com.tt.android.edsclient.provider.TrendsContentProviderImpl;

public interface TrendsContentProvider {

    String AUTHORITY = "pl.com.tt.android.edsclient." + TrendsContentProviderImpl.class.getName();

    List<PointTrendDto> getValueList(ServerDto serverDto, String entries, List<PointCoordinates> coords);

    void setValues(long mListId, Map<ServerDto, List<String>> MY_PUP, PointGroupRepository repository);

    void saveEntries(Map<ServerDto, List<ReportRequest>> MY_PUP);

    void saveValues(ServerDto matchValue, String entries, List<Slots> MY_PUP);

    void removeTrend(long mListId);

    void setCounts(long mListId, Map<PointTrendInfoDto, Integer> MY_PUP);

    /**
     * addEventFrom and addEventTo are boxed Long here, so null compiles for either bound, whereas
     * countItems and countRecords take primitive longs.
     */
    List<PointTrendDto> getValueRange(long mListId, Map<ServerDto, List<String>> MY_PUP_LIST, Long addEventFrom, Long addEventTo);

    int countItems(long mListId, long addEventTo, List<PointTrendInfoDto> items);

    void setKeyMap(long mListId, Map<ServerDto, Set<String>> MY_PUP);

    PointTrendInfoDto findItem(ServerDto matchValue, String getTelemetryValue);

    List<GroupRecord> getTrendList(long accountId, boolean avg);

    GroupRecord getTrendInfo(Long id, String MY_MARK);

    List<HistoryEntry> getSeriesFor(String spoRecord);

    void setTag(String mMainView, String telemetryValue);

    void saveKeys(Map<ServerDto, Set<String>> MY_PUP);

    void saveItemList(long mListId, List<PointTrendInfoDto> MY_PUP_LIST);

    int countRecords(long addEventFrom, long addEventTo, List<PointTrendInfoDto> items);

    void saveMap(Map<ServerDto, List<ReportRequest>> MY_PUP);

    /**
     * Takes boxed Long ids, as matchTrend does, so a caller can pass null where the other methods
     * demand a primitive long.
     */
    boolean existsTrend(Long id2, Long id, String MY_MARK);

    void insertTrend(long id, String add, long key, int min, int spoId);

    void setBucket(long mListId, int position, int mPosition, int pageView);

    void insertRecord(long values, long mListId, String entries, int b);

    void setRange(long mListId, int position, int Id, boolean isEnabled);

    List<PointTrendInfoDto> getItemsByKey(long savePosition, Map<ServerDto, List<String>> MY_PUP_LIST);

    void saveTrendItems(long mListId, Map<ServerDto, List<ReportRequest>> MY_PUP_LIST);

    void deleteSeries(long mListId);

    void clearSeries(long mListId);

    void setTrendValue(ServerDto key, Slots s);

    List<PointTrendInfoDto> getItems(long mListId);

    /**
     * Returns a type nested in AddPointToGroupTask, so this interface cannot compile without that
     * task class.
     */
    AddPointToGroupTask.PointStatus getCursorResult(long item, String MY_MARK, long addEventFrom);

    void setTrendNode(long id, long l, Slots s, AggregationType group);

    boolean applyTrend(String add, String id, CycleType cType, long step, long[] steps, long nextTimestamp);

    void setTrend(ServerDto serverDto, String addEventName, int mPosition);

    boolean updateTrend(long accountId, long id, String getTelemetryValue, int mTag, int spoId);

    boolean matchTrend(Long id, Long id1, String MY_MARK, Integer id2);

    boolean checkTrend(String id, long key, String spoRecord, CycleType trendType);

    void setTrendData(long id, long trip, Payload payload, AggregationType group);
}
