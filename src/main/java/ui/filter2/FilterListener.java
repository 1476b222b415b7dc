/*
 * Callback pair for filter changes; only onFilterUpdated marks its filter argument non-null.
 */
package ui.filter2;

import androidx.annotation.NonNull;

import pl.com.tt.android.edsclient.components.filter.SearchFilter;

public interface FilterListener {

    void onFilterUpdated(@NonNull SearchFilter filter);

    void onFilterSelected(SearchFilter filter);

}
