/*
 * Contract a dashboard widget fulfils: take a panel and a data group, refresh, give a title and
 * expose its table rows.
 */
package dashboard.widgets;

import model.BroadcastType;

import app.model.PointTrendGroupRef;

import java.util.List;

import pl.com.tt.edsmobile.dashboard.table.components.DashboardTable;

public interface DashboardContract {
    void setPanel(BroadcastType panel);
    void refresh();
    String getTitle();
    void setData(PointTrendGroupRef group);
    List<DashboardTable.TableRow2> getTableItems();
}
