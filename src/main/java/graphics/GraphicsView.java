/*
 * Contract for a diagram screen: show a diagram bitmap with its metadata and history, toggle
 * loading, busy and refreshing states, and report page and selection indexes.
 */
package graphics;

import android.graphics.Bitmap;

import pl.com.tt.eds.wsclient.model.diagram_json.History;
import pl.com.tt.eds.wsclient.model.diagram_json.Metadata;

public interface GraphicsView {
    void showDiagram(Metadata metadata, Bitmap bitmap, History history);

    void hideLoading();

    int getCurrentIndex();

    int getLastIndex();

    int getPageCount();

    int getSelectedCount();

    boolean isEmptyState();

    void refresh();

    void setBusy(boolean busy);

    void setRefreshing(boolean refreshing);

    void setSelectedIndex(int index);

    void setVisible2(boolean visible);

    void showLoading();
}
