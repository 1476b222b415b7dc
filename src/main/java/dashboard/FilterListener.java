package dashboard;

import pl.com.tt.android.edsclient.components.filter.graphics.GraphicsFilter;

/**
 * Listener for graphics filter selection changes.
 */
public interface FilterListener {
    /**
     * Called when a new filter is selected.
     * 
     * @param filter the selected filter
     */
    void onFilterSelected(GraphicsFilter filter);
    
    /**
     * Called when the filter is cleared.
     */
    void onCleared();
}
