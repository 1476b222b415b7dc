/*
 * Binds the fragment's IESS text field and its four filter sub-views by id, then nulls them again
 * on unbind. After unbind, any use of those fields in the fragment meets null.
 */
package pl.com.tt.android.edsclient.feature.components.filter.page.event.historical;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.filter.FilterCategoryView;
import pl.com.tt.android.edsclient.components.filter.FilterPointTypeView;
import pl.com.tt.android.edsclient.components.filter.FilterPrioritiesView;
import pl.com.tt.android.edsclient.components.filter.FilterTechnologicalGroupsView;

public class FilterEventHistoricalPageFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the binding as cleared.
     */
    public FilterEventHistoricalPageFragment target;

    @UiThread
    public FilterEventHistoricalPageFragment_ViewBinding(FilterEventHistoricalPageFragment target, View source) {
        this.target = target;
        // Each lookup throws if the id is missing from the layout or the view has another type, so
        // the layout must contain all five views.
        target.editTextIess = Utils.findRequiredViewAsType(source, R.id.edit_text_iess, "field 'editTextIess'", EditText.class);
        target.filterCategoryView = Utils.findRequiredViewAsType(source, R.id.filter_category_view, "field 'filterCategoryView'", FilterCategoryView.class);
        target.filterPointTypeView = Utils.findRequiredViewAsType(source, R.id.filter_point_type_view, "field 'filterPointTypeView'", FilterPointTypeView.class);
        target.filterPrioritiesView = Utils.findRequiredViewAsType(source, R.id.filter_priorities_view, "field 'filterPrioritiesView'", FilterPrioritiesView.class);
        target.filterTechnologicalGroupsView = Utils.findRequiredViewAsType(source, R.id.filter_technological_groups_view, "field 'filterTechnologicalGroupsView'", FilterTechnologicalGroupsView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind finds target null and throws rather than clearing twice.
        FilterEventHistoricalPageFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.editTextIess = null;
        target.filterCategoryView = null;
        target.filterPointTypeView = null;
        target.filterPrioritiesView = null;
        target.filterTechnologicalGroupsView = null;
    }
}
