/*
 * Edits the host activity's shared SearchFilter from one filter page: an IESS name field and four
 * filter sub-views (category, point type, priorities, technological groups). onAttach must run
 * before onViewCreated, because onViewCreated reads filterProvider to hand the same filter and the
 * optional MenuRefresher to every sub-view. onActivityCreated starts an activity-scoped loader for
 * technological groups. When it succeeds, the fragment sets the group labels and re-pushes the
 * current filter into all views. onFilterSelected copies view state into a filter, while
 * onFilterUpdated copies a filter back into the views.
 */
package pl.com.tt.android.edsclient.feature.components.filter.page.event.historical;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;

import app.base.BaseFragment;
import app.base.ConnectionController;
import app.loaders.LoaderResult;
import app.loaders.TechnologicalGroupsLoader;
import app.model.ServerDto;
import app.filter.MenuRefresher;
import app.report.UiUtils;
import dashboard.widgets.CustomToast;
import dashboard.widgets.TextChangeWatcher;
import ui.filter2.FilterListener;
import ui.filter2.FilterProvider;
import dagger.android.support.AndroidSupportInjection;
import logging.Logger2;

import java.util.Map;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.filter.FilterCategoryView;
import pl.com.tt.android.edsclient.components.filter.FilterPointTypeView;
import pl.com.tt.android.edsclient.components.filter.FilterPrioritiesView;
import pl.com.tt.android.edsclient.components.filter.FilterTechnologicalGroupsView;
import pl.com.tt.android.edsclient.components.filter.SearchFilter;

public class FilterEventHistoricalPageFragment extends BaseFragment implements FilterListener {

    /**
     * Id for a loader kept by the activity's LoaderManager rather than the fragment's, so it must
     * not clash with other loader ids used in the same activity.
     */
    private static final int LOADER_TECHNOLOGICAL_GROUPS = 343455;

    @BindView(R.id.edit_text_iess) public EditText editTextIess;
    @BindView(R.id.filter_category_view) public FilterCategoryView filterCategoryView;
    @BindView(R.id.filter_point_type_view) public FilterPointTypeView filterPointTypeView;
    @BindView(R.id.filter_priorities_view) public FilterPrioritiesView filterPrioritiesView;
    @BindView(R.id.filter_technological_groups_view) public FilterTechnologicalGroupsView filterTechnologicalGroupsView;
    /**
     * Stays null when the host activity is not a MenuRefresher, so every use must tolerate null.
     */
    public MenuRefresher menuRefresher;
    public FilterProvider<SearchFilter> filterProvider;
    /**
     * In the shown code, read only when the loader is created, to supply the logged-in servers.
     */
    public ConnectionController presenter;

    /**
     * Loads a per-server map of technological group ids to names and feeds it into
     * filterTechnologicalGroupsView.
     */
    public final LoaderManager.LoaderCallbacks<LoaderResult<Map<ServerDto, Map<Integer, String>>>> technologicalGroupsCallbacks = new LoaderManager.LoaderCallbacks<LoaderResult<Map<ServerDto, Map<Integer, String>>>>() {
        @Override
        public Loader<LoaderResult<Map<ServerDto, Map<Integer, String>>>> onCreateLoader(int id, Bundle extras) {
            // Runs only when no loader with this id exists yet. The server list is captured at
            // that moment, so a reused loader keeps the servers it started with.
            return new TechnologicalGroupsLoader(FilterEventHistoricalPageFragment.this.getActivity(), FilterEventHistoricalPageFragment.this.presenter.getLoggedServers());
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<Map<ServerDto, Map<Integer, String>>>> loader, LoaderResult<Map<ServerDto, Map<Integer, String>>> result) {
            // On failure the toast is shown and the error is logged under the tag set just before,
            // while the group labels stay as they were.
            if (result.hasException()) {
                CustomToast.makeCustomText(FilterEventHistoricalPageFragment.this.getActivity(), R.string.error_loading_data, 0).show();
                Logger2.tag("FilterMainPageFragment");
                Logger2.error("Error while loading tg: %s", result.getException().getMessage());
                Logger2.exception(result.getException());
            } else {
                // Merges the per-server maps into one label set. The current filter is then
                // re-applied so the selections are shown against the new labels.
                FilterEventHistoricalPageFragment.this.filterTechnologicalGroupsView.setLabels(UiUtils.mergeFormattedValues(result.getValue()));
                FilterEventHistoricalPageFragment.onTechnologicalGroupsLoaded(FilterEventHistoricalPageFragment.this);
            }
        }

        @Override
        public void onLoaderReset(Loader<LoaderResult<Map<ServerDto, Map<Integer, String>>>> loader) { }
    };

    /**
     * Called for every text change in the IESS field: the text becomes the shared filter's name,
     * and the menu is refreshed only if the host provides a refresher.
     */
    private void applyIessFilter(CharSequence text) {
        this.filterProvider.getFilter().setName(text.toString());
        if (this.menuRefresher != null) {
            this.menuRefresher.refreshMenu();
        }
    }

    public static FilterEventHistoricalPageFragment newInstance() {
        return new FilterEventHistoricalPageFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_filter_event_historical_page;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Started here, after the view exists, because onLoadFinished writes into the bound views.
        getActivity().getSupportLoaderManager().initLoader(LOADER_TECHNOLOGICAL_GROUPS, null, this.technologicalGroupsCallbacks);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injection happens before the host casts below, so injected fields are ready for
        // onViewCreated.
        AndroidSupportInjection.inject(this);
        // The menu refresher is optional; the filter provider below is required.
        if (context instanceof MenuRefresher) {
            this.menuRefresher = (MenuRefresher) context;
        }
        // The raw cast is unchecked, so the host must provide a SearchFilter; a host that is not a
        // FilterProvider fails with IllegalArgumentException.
        if (context instanceof FilterProvider) {
            this.filterProvider = (FilterProvider) context;
            return;
        }
        throw new IllegalArgumentException("Activity that is hosting this fragment must implement FilterPageActivityCallback");
    }

    @Override
    public void onDetach() {
        // Both host references are dropped so the fragment no longer holds the activity after
        // detaching.
        this.menuRefresher = null;
        this.filterProvider = null;
        super.onDetach();
    }

    /**
     * Writes each sub-view's current selection into the given filter, then sets its name from the
     * IESS text field.
     */
    @Override
    public void onFilterSelected(SearchFilter filter) {
        this.filterCategoryView.setSelectedValuesToFilter(filter);
        this.filterPointTypeView.setSelectedValuesToFilter(filter);
        this.filterPrioritiesView.setSelectedValuesToFilter(filter);
        this.filterTechnologicalGroupsView.setSelectedValuesToFilter(filter);
        filter.setName(this.editTextIess.getText().toString());
    }

    /**
     * Opposite direction to onFilterSelected: the filter's values are pushed into the views.
     */
    @Override
    public void onFilterUpdated(@NonNull SearchFilter filter) {
        this.filterCategoryView.applyFilter(filter);
        this.filterPointTypeView.applyFilter(filter);
        this.filterPrioritiesView.applyFilter(filter);
        this.filterTechnologicalGroupsView.loadFromFilter(filter);
        // A text watcher is attached to this field in onViewCreated, so this setText also notifies
        // it.
        this.editTextIess.setText(filter.getName());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each edit is copied straight into the provider's filter through applyIessFilter.
        this.editTextIess.addTextChangedListener(new TextChangeWatcher(text -> applyIessFilter(text)));
        // Every sub-view gets the same, possibly null, refresher and the same filter object from
        // the provider.
        this.filterCategoryView.setRefreshFilterButtonDelegate(this.menuRefresher);
        this.filterCategoryView.setFilter(this.filterProvider.getFilter());
        this.filterPointTypeView.setRefreshFilterButtonDelegate(this.menuRefresher);
        this.filterPointTypeView.setFilter(this.filterProvider.getFilter());
        this.filterPrioritiesView.setRefreshFilterButtonDelegate(this.menuRefresher);
        this.filterPrioritiesView.setFilter(this.filterProvider.getFilter());
        this.filterTechnologicalGroupsView.setRefreshFilterButtonDelegate(this.menuRefresher);
        this.filterTechnologicalGroupsView.setFilter(this.filterProvider.getFilter());
    }

    /**
     * Requires filterProvider, so it must be called between onAttach and onDetach.
     */
    public final void displayCurrentFilter() {
        onFilterUpdated(this.filterProvider.getFilter());
    }

    /**
     * Static entry point that the loader callback uses to refresh the views once the groups have
     * arrived.
     */
    public static void onTechnologicalGroupsLoaded(FilterEventHistoricalPageFragment fragment) {
        fragment.displayCurrentFilter();
    }
}
