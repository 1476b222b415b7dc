/*
 * Callback interface through which dashboard widgets report changes of state, ids, ranges and
 * names, selections of an id, a type or a name, and alarm settings.
 */
package dashboard.widgets;

import java.util.Collection;

public interface DashboardCallbacks {
    void onStateChanged(String coordinates, boolean state);
    void onIdsChanged(int rangeId, Collection<Integer> listOfIds);
    void onIdSelected(int id);
    void onTypeSelected(int typeId);
    void onNameSelected(String name);
    void onNameChanged(String coordinates);
    void onRangesChanged(int rangeId, Collection<String> coordinates);
    void onAlarmSet(String name, int typeId, String fullAttribute);
}
