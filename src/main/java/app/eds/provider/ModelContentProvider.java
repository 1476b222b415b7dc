/*
 * Declares a model-data provider's operations as plain Java methods over the app's model, report,
 * server and fleet types, not as URI requests. ProviderClients.getModelProvider acquires a client
 * by AUTHORITY and casts the local provider object to this interface. That cast yields null when
 * the provider runs in another process, because getLocalContentProvider then returns null, and it
 * throws ClassCastException if the local provider does not implement the interface.
 */
package app.eds.provider;

import android.database.Cursor;
import android.net.Uri;
import android.util.SparseArray;

import model.AggregationType;
import model.BroadcastType;

import app.api.ReportField;
import app.api.ReportRequest;
import app.api.RequestConfig;
import app.model.IdentifiedServerInfo;
import app.model.IndicatorHolder;
import app.model.ServerGroup;
import app.model.ServerInfoRecord;
import app.model.TreeNode;
import app.model.WidgetDto;
import app.model3.Contact;

import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.com.tt.android.edsclient.model.FleetNode;
import pl.com.tt.android.edsclient.model.KpiNode;
import pl.com.tt.android.edsclient.model.ModelSettingsNode;
import pl.com.tt.android.edsclient.model.NodeTypesNode;
import pl.com.tt.android.edsclient.model.RangeNode;
import pl.com.tt.android.edsclient.provider.ModelContentProviderImpl;

public interface ModelContentProvider {

    /**
     * Joins a fixed prefix with the fully qualified name of ModelContentProviderImpl. Renaming or
     * moving that class therefore changes the authority, which must match one the provider is
     * registered under for acquireContentProviderClient to find it.
     */
    String AUTHORITY = "pl.com.tt.android.edsclient." + ModelContentProviderImpl.class.getName();

    void replaceItems(List<IdentifiedServerInfo> items, long modelId);
    void appendItems(List<IdentifiedServerInfo> items, long modelId);

    void saveHistoricalTime(Integer uncheckValue, String[] stringIds);

    Map<String, Contact> getTypesFor(Set<String> stringIds);

    Cursor getFilterCursor(BroadcastType updateBroadcastType, long modelId);

    void saveAll(List<ReportRequest> properties);

    void removeById(Integer id);

    Map<Integer, String> getNamesById(long id);

    void updateFilter(BroadcastType updateBroadcastType, long modelId);


    BroadcastType getFilter(String propertyName);

    void saveDownloadMode(BroadcastType filter, String[] objectIds);

    void deleteOlderThan(Long timestamp);

    Map<String, IndicatorHolder> getPropertiesFor(Set<String> keys);

    List<String> getAllKeys();

    List<String> getNameList();

    void setFlag(String key, boolean value, String eName);

    void saveRange(ServerInfoRecord response, long from, long to);

    /**
     * Takes a boxed Boolean, so a null argument compiles here, unlike the primitive boolean of
     * setFlag.
     */
    void setFlags(String[] keys, Boolean done);

    Map<String, ServerGroup> getRecordsFor(Set<Integer> ids);

    FleetNode getFleet(String matchValue);

    void clearAll();

    void setCurrentFleet(Integer id);

    void setReady(Boolean value);

    void deleteNamed(String name);

    /**
     * Boxed return types such as this Integer and the Boolean and Long getters below can carry
     * null, so a caller that unboxes them must check first.
     */
    Integer getVersion();

    void removeKey(String extensionIds);

    /**
     * Takes an int-keyed SparseArray and a long depth, while getLabels takes an int depth and
     * returns a Map keyed by Long, so callers convert between the two forms.
     */
    void saveLabels(SparseArray<String> labels, long depth);

    ModelSettingsNode getModelSettings();

    Integer getCounter();

    Map<Long, String> getLabels(int depth);

    AggregationType getNode(String matchValue);

    void saveNode(AggregationType node);

    void saveHistoricalFunction(AggregationType node, String[] objectIds);

    void saveBatch(List<RequestConfig> batch, long batchNo);

    List<ServerInfoRecord> getRangeItems(long timestamp, long offset);

    void saveKpiRange(ServerInfoRecord response, long from, long to);

    Map<String, ReportRequest> getItemsByKeys(Set<String> ids, long counter);

    void saveSettings(ModelSettingsNode obj, String eName);

    void saveNodeTypes(NodeTypesNode obj);

    Long getTimestamp();

    Boolean isReady();

    List<IdentifiedServerInfo> getItemsFor(long counter);

    Boolean isActive();

    WidgetDto findRecord(String filter);

    void saveEntries(List<ReportField> fields, boolean append);

    void setDirty(boolean b);

    Integer findIdByName(String newPropName);

    void saveKpi(KpiNode obj);

    List<Integer> getKeys();

    Boolean isEnabled();

    void saveItemsFor(List<ReportRequest> value, long modelId);

    String getCurrentName();

    void saveRangeNode(RangeNode obj);

    void saveFleet(FleetNode obj, String eName);

    void clearCache();

    Long getLastUpdate();

    List<TreeNode> getItemList();

    String getSyncToken();

    Integer getStatus();

    AggregationType getCurrentNode();

    Integer getEntryCount();

    void setSelectedFleetId(Long fleetId);

    Integer getTotal();

    List<RangeNode> getRanges(int depth);

    Map<String, String> getValuesFor(Set<String> keys);

    List<Integer> getIds();

    Map<String, Boolean> getFlagMap();

    void setNamedValue(int level, String MYPUP, String cupValue);

    void setUri(String MYOBJ, Uri payload);

    void appendItemsFor(List<ReportRequest> value, long modelId);


    Boolean hasKey(String MY_FLAG);
}
