/*
 * Shows a point search page whose four text fields, point-type view and technological-group view
 * read from and write into one SearchFilter held by the host activity. The host must implement
 * FilterProvider and may implement MenuRefresher; onAttach stores both and onDetach drops them.
 * Typing in a field writes its text into the filter, with visible-space placeholders turned back
 * into spaces, and refreshes the menu. onFilterUpdated pushes the filter's values back into the
 * views. An activity-scoped loader fetches technological-group labels for the logged-in servers
 * and, once they arrive, syncs the views from the filter again.
 */
package pl.com.tt.android.edsclient.feature.components.filter.page;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;

import app.base.BaseFragment;
import app.base.ConnectionController;
import ui.filter2.FilterListener;
import ui.filter2.FilterProvider;
import dagger.android.support.AndroidSupportInjection;
import ui.filter.WhitespaceVisibleFilter;
import app.loaders.LoaderResult;
import app.loaders.TechnologicalGroupsLoader;
import logging.Logger2;
import app.filter.MenuRefresher;
import app.model.ServerDto;
import app.report.UiUtils;
import dashboard.widgets.CustomToast;
import dashboard.widgets.TextChangeWatcher;

import java.util.Map;

import javax.inject.Inject;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.filter.FilterPointTypeView;
import pl.com.tt.android.edsclient.components.filter.FilterTechnologicalGroupsView;
import pl.com.tt.android.edsclient.components.filter.SearchFilter;
import pl.com.tt.android.edsclient.feature.components.filter.PointFilterActivity;

public class PointFilterFragment extends BaseFragment implements FilterListener {

    /**
     * Tag under which group-loading errors are logged.
     */
    private static final String FRAGMENT_TAG = "PointFilterFragment";

    /**
     * Injected in onAttach, before onCreate starts the loader whose onCreateLoader reads the
     * logged servers from it.
     */
    @Inject
    public ConnectionController dataSource;

    @BindView(R.id.et_idcs)
    public EditText etIdcs;

    @BindView(R.id.et_aux)
    public EditText etAux;

    @BindView(R.id.et_desc)
    public EditText etDesc;

    @BindView(R.id.et_iess)
    public EditText etIess;

    @BindView(R.id.filter_type_view)
    public FilterPointTypeView filterPointTypeView;

    @BindView(R.id.filter_technological_groups_view)
    public FilterTechnologicalGroupsView filterTechnologicalGroupsView;

    @BindView(R.id.filter_header)
    public TextView filterHeader;

    /**
     * Holds the host when it implements MenuRefresher and stays null otherwise; both host fields
     * are set in onAttach and cleared in onDetach.
     */
    public MenuRefresher refreshDelegate;
    public FilterProvider<SearchFilter> filterCallback;


    /**
     * Stores each change in etIdcs as the filter's manufacturer. The visible-space character
     * U+2423 is mapped back to a plain space, so "a␣b" is stored as "a b".
     */
    private void applyIdcsFilter(CharSequence sequence) {
        filterCallback.getFilter().setManufacturer(sequence.toString().replace('\u2423', ' '));
        refreshDelegate.refreshMenu();
    }

    /**
     * etAux text becomes the filter keyword, with the same placeholder-to-space mapping.
     */
    private void applyAuxFilter(CharSequence sequence) {
        filterCallback.getFilter().setKeyword(sequence.toString().replace('\u2423', ' '));
        refreshDelegate.refreshMenu();
    }

    /**
     * etDesc text becomes the filter category, with the same placeholder-to-space mapping.
     */
    private void applyDescFilter(CharSequence sequence) {
        filterCallback.getFilter().setCategory(sequence.toString().replace('\u2423', ' '));
        refreshDelegate.refreshMenu();
    }

    /**
     * etIess text becomes the filter name, with the same placeholder-to-space mapping.
     */
    private void applyIessFilter(CharSequence sequence) {
        String iessText = sequence.toString().replace('\u2423', ' ');
        filterCallback.getFilter().setName(iessText);
        refreshDelegate.refreshMenu();
    }


    /**
     * Takes no arguments; all state comes from the host's filter after attaching.
     */
    public static PointFilterFragment newInstance() {
        final PointFilterFragment fragment = new PointFilterFragment();
        return fragment;
    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_point_search_filter;
    }



    /**
     * Re-reads the host's current filter into every view; runs once the views exist and again
     * after the group labels load.
     */
    public void refreshFromFilter() {
        onFilterUpdated(filterCallback.getFilter());
    }

    /**
     * Copies the current state of all six inputs into the given filter, the reverse of
     * onFilterUpdated. Text fields have placeholder characters replaced by spaces, so the filter
     * holds the real spaces rather than the visible marks.
     */
    @Override
    public void onFilterSelected(SearchFilter filter) {
        filterTechnologicalGroupsView.setSelectedValuesToFilter(filter);
        filterPointTypeView.setSelectedValuesToFilter(filter);
        filter.setKeyword(etAux.getText().toString().replace('\u2423', ' '));
        filter.setCategory(etDesc.getText().toString().replace('\u2423', ' '));
        filter.setManufacturer(etIdcs.getText().toString().replace('\u2423', ' '));
        filter.setName(etIess.getText().toString().replace('\u2423', ' '));
    }

    /**
     * Writes the filter's values into the views, the direction opposite to onFilterSelected.
     */
    @Override
    public void onFilterUpdated(@NonNull SearchFilter filter) {
        filterTechnologicalGroupsView.loadFromFilter(filter);
        filterPointTypeView.applyFilter(filter);
        // setText notifies the TextWatchers that onViewCreated added to this field.
        etAux.setText(filter.getKeyword());
        // Moves the cursor to the end of the new text, for example to position 3 for "abc", so
        // further typing appends.
        etAux.setSelection(etAux.getText().length());
        etDesc.setText(filter.getCategory());
        etDesc.setSelection(etDesc.getText().length());
        etIdcs.setText(filter.getManufacturer());
        etIdcs.setSelection(etIdcs.getText().length());
        etIess.setText(filter.getName());
        etIess.setSelection(etIess.getText().length());

        // Guarded because the host may not implement MenuRefresher.
        if (refreshDelegate != null) {
            refreshDelegate.refreshMenu();
        }
    }

    /**
     * Runs after onViewCreated, so the bound views and listeners exist before the first sync from
     * the filter.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshFromFilter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injection must come before onCreate, whose loader reads dataSource.
        AndroidSupportInjection.inject(this);
        if (context instanceof MenuRefresher) {
            refreshDelegate = (MenuRefresher) context;
        }
        // The host must supply the shared filter; attaching to any other context fails at once.
        if (!(context instanceof FilterProvider)) {
            throw new IllegalArgumentException("Activity that is hosting this fragment must implement FilterPageActivityCallback");
        }
        // The cast is unchecked, so the filter's type argument is taken to be SearchFilter.
        filterCallback = (FilterProvider<SearchFilter>) context;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader belongs to the activity's LoaderManager. initLoader reuses an existing loader
        // with this id and redelivers its last result instead of loading again.
        getActivity().getSupportLoaderManager().initLoader(34235, null, groupsLoaderCallbacks);
        // Keeps the soft keyboard hidden when the page opens, even though the page has text
        // fields.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }





    @Override
    public void onDetach() {
        // Drops the host references so they don't outlive the attachment.
        refreshDelegate = null;
        filterCallback = null;
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //listeners
        etIdcs.addTextChangedListener(new TextChangeWatcher(this::applyIdcsFilter));
        etAux.addTextChangedListener(new TextChangeWatcher(this::applyAuxFilter));
        etDesc.addTextChangedListener(new TextChangeWatcher(this::applyDescFilter));
        etIess.addTextChangedListener(new TextChangeWatcher(this::applyIessFilter));

        // Both sub-views get the same delegate and the same filter object, so their own changes go
        // straight into the shared filter.
        filterPointTypeView.setRefreshFilterButtonDelegate(refreshDelegate);
        filterPointTypeView.setFilter(filterCallback.getFilter());

        filterTechnologicalGroupsView.setRefreshFilterButtonDelegate(refreshDelegate);
        filterTechnologicalGroupsView.setFilter(filterCallback.getFilter());

        // spaces are shown as a visible placeholder while typing and turned back into spaces for the filter
        etIdcs.setFilters(new InputFilter[]{new WhitespaceVisibleFilter(etIdcs)});
        etAux.setFilters(new InputFilter[]{new WhitespaceVisibleFilter(etAux)});
        etDesc.setFilters(new InputFilter[]{new WhitespaceVisibleFilter(etDesc)});
        etIess.setFilters(new InputFilter[]{new WhitespaceVisibleFilter(etIess)});

        // The header text comes from the host only when it is a PointFilterActivity; otherwise the
        // layout's header text is left as it is.
        FragmentActivity activity = getActivity();
        if (activity instanceof PointFilterActivity) {
            filterHeader.setText(((PointFilterActivity)activity).getHeader());
        }
    }

    /**
     * Handles the technological-groups load. It builds the loader, then either reports an error or
     * fills in the group labels.
     */
    public final LoaderManager.LoaderCallbacks<LoaderResult<Map<ServerDto, Map<Integer, String>>>>
            groupsLoaderCallbacks =
            new LoaderManager.LoaderCallbacks<LoaderResult<Map<ServerDto, Map<Integer, String>>>>() {
                @Override
                public void onLoadFinished(Loader<LoaderResult<Map<ServerDto,
                        Map<Integer, String>>>> loader,
                                           LoaderResult<Map<ServerDto, Map<Integer,
                        String>>> data) {
                    // On failure the user sees a short retry toast and the exception is logged,
                    // while the labels stay as they were.
                    if (data.hasException()) {
                        CustomToast.makeCustomText(PointFilterFragment.this.getActivity(), R.string
                                .error_occurred_retry, Toast.LENGTH_SHORT).show();

                        Logger2.setTag(FRAGMENT_TAG);
                        Logger2.error("Error while loading tg: %s", data.getException().getMessage());
                        Logger2.logException(data.getException());
                    } else {
                        // Merges the labels from all servers into one set for the view, then
                        // re-applies the filter so the current selections are shown against the
                        // loaded labels.
                        filterTechnologicalGroupsView.setLabels(UiUtils.mergeFormattedValues
                                (data.getValue()));
                        refreshFromFilter();
                    }
                }

                // Nothing from the loader's data is kept here, so there is nothing to release.
                @Override
                public void onLoaderReset(Loader<LoaderResult<Map<ServerDto, Map<Integer,
                        String>>>> loader) {

                }

                @Override
                public Loader<LoaderResult<Map<ServerDto, Map<Integer, String>>>>
                onCreateLoader(int id, Bundle args) {
                    // Loads groups for the servers that dataSource reports as logged in.
                    return new TechnologicalGroupsLoader(getActivity(), dataSource.getLoggedServers());
                }
            };
}
