/*
 * Hosts the graphics filter page: a technological-group picker, a source picker and two
 * regular-expression text fields, all writing into the filter owned by the hosting activity.
 * onCreate starts a loader for the logged-in servers' filter metadata. Its result fills both
 * picker views with all available tags and empty selections, and refreshViews then passes the
 * current filter to the views. Tapping a picker view opens its dialog with this fragment as
 * target, and the dialog calls back here to update the selection and the filter. Text edits write
 * straight to the filter and ask the optional menu refresher to redraw.
 */
package pl.com.tt.android.edsclient.feature.components.filter.page;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;

import app.loaders.LoaderResult;
import app.loaders.ServerMetaLoader;

import app.model.ServerDto;
import app.model.GraphicFilterDto;

import java.util.Collections;
import java.util.Map;

import app.base.BaseFragment;
import app.base.ConnectionController;
import app.filter.MenuRefresher;
import ui.filter2.FilterProvider;

import pl.com.tt.android.edsclient.R;

import pl.com.tt.android.edsclient.components.filter.graphics.GraphicsFilterRegularExpressionView;
import pl.com.tt.android.edsclient.components.filter.graphics.GraphicsFilter;
import pl.com.tt.android.edsclient.feature.components.FilterTGView;
import pl.com.tt.android.edsclient.feature.components.GraphicsFilterSourceView;
import pl.com.tt.android.edsclient.feature.components.filter.GraphicsFilterSourcesPickerDialog;
import pl.com.tt.android.edsclient.feature.components.filter.TgFilterPickerDialog;

import dashboard.widgets.CustomToast;
import dashboard.widgets.TextChangeWatcher;

import dagger.android.support.AndroidSupportInjection;
import logging.Logger;

public class GraphicsFilterFragment extends BaseFragment
		implements GraphicsFilterSourcesPickerDialog.SourcePickerListener, TgFilterPickerDialog.FilterTgPickerListener
{

	@BindView(R.id.technologicalGroupsView) public FilterTGView technologicalGroupsView;
	@BindView(R.id.sourcesView) public GraphicsFilterSourceView sourcesView;
	@BindView(R.id.reView) public GraphicsFilterRegularExpressionView regularExpressionView;

	public ConnectionController settingsProvider;

	public MenuRefresher refreshDelegate;
	public FilterProvider<GraphicsFilter> filterHost;

	/**
	 * Loads the server metadata; on failure it only logs and shows a toast, leaving the views as
	 * they were.
	 */
	public final LoaderManager.LoaderCallbacks<LoaderResult<GraphicFilterDto>> loaderCallbacks = new LoaderManager.LoaderCallbacks<LoaderResult<GraphicFilterDto>>()
	{
		@NonNull @Override
		public Loader<LoaderResult<GraphicFilterDto>> onCreateLoader(int id, @Nullable Bundle args)
		{
			return new ServerMetaLoader(getContext(), settingsProvider.getLoggedServers());
		}

		@Override
		public void onLoadFinished(@NonNull Loader<LoaderResult<GraphicFilterDto>> loader, LoaderResult<GraphicFilterDto> data)
		{
			if (data.hasException()){
				showLoadError(data.getException());
			}
			else {
				GraphicFilterDto viewModel = data.getValue();
				technologicalGroupsView.setAllTagsPerServer(viewModel.getTgs());
				// Selections are reset to empty on each load result; refreshViews then passes the
				// host's current filter to the views.
				technologicalGroupsView.setSelectedTags(Collections.emptyMap());
				sourcesView.setAllTagsPerServer(viewModel.getSources());
				sourcesView.setSelectedTags(Collections.emptyMap());
				refreshViews();
			}
		}

		@Override
		public void onLoaderReset(@NonNull Loader<LoaderResult<GraphicFilterDto>> loader)
		{}
	};

	public static GraphicsFilterFragment newInstance()
	{
		return new GraphicsFilterFragment();
	}

	@Override
	public int getLayoutResId()
	{
		return 2131558555;
	}

	@Override
	public void onAttach(Context context)
	{
		AndroidSupportInjection.inject(this);
		// The menu refresher is optional and may stay null; the filter host is required, and
		// without it attaching throws.
		if (context instanceof MenuRefresher)
			refreshDelegate = (MenuRefresher)context;
		if (context instanceof FilterProvider)
			filterHost = (FilterProvider<GraphicsFilter>)context;
		else
			throw new IllegalArgumentException("Activity that is hosting this fragment must implement FilterPageActivityCallback");
		super.onAttach(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The loader is registered with the activity's loader manager, so it is tied to the
		// activity rather than to this fragment.
		getActivity().getSupportLoaderManager().initLoader(254235, null, loaderCallbacks);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Both picker views get the host's filter object, the same one the text fields write to.
		sourcesView.setOnClickListener(this::showSourcesPicker);
		sourcesView.setRefreshFilterButtonDelegate(refreshDelegate);
		sourcesView.setGraphicsFilter(filterHost.getFilter());
		technologicalGroupsView.setOnClickListener(this::showTgPicker);
		technologicalGroupsView.setRefreshFilterButtonDelegate(refreshDelegate);
		technologicalGroupsView.setGraphicsFilter(filterHost.getFilter());
		regularExpressionView.setEtGraphicFileTextWatcher(new TextChangeWatcher(this::onSearchTextChanged));
		regularExpressionView.setEtGraphicNameTextWatcher(new TextChangeWatcher(this::onNameTextChanged));
	}

	/**
	 * Each edit copies both text fields into the host's filter, then refreshes the menu if a
	 * refresher was found in onAttach.
	 */
	private void onSearchTextChanged(CharSequence charSequence)
	{
		regularExpressionView.writeToFilter(filterHost.getFilter());
		if (refreshDelegate != null)
			refreshDelegate.refreshMenu();
	}

	private void onNameTextChanged(CharSequence charSequence)
	{
		regularExpressionView.writeToFilter(filterHost.getFilter());
		if (refreshDelegate != null)
			refreshDelegate.refreshMenu();
	}

	/**
	 * Reads the current filter into the views, the reverse direction of applyFilter.
	 */
	public void refreshViews()
	{
		GraphicsFilter filter = filterHost.getFilter();
		regularExpressionView.showFilter(filter);

		sourcesView.applyFilter(filter);
		technologicalGroupsView.applyFilter(filter);
	}

	/**
	 * Writes the state of all three views into the given filter.
	 */
	public void applyFilter(GraphicsFilter filter)
	{
		sourcesView.updateFilter(filter);
		technologicalGroupsView.updateFilter(filter);
		regularExpressionView.writeToFilter(filter);
	}

	public final void showLoadError(Exception error)
	{
		Logger.tag("GraphicsFilterFragment");
		Logger.logMessage("Error");
		Logger.logException(error);
		CustomToast.makeCustomText(getActivity(), 2131820931, Toast.LENGTH_SHORT).show();
	}

	public final void showSourcesPicker(View v)
	{
		// The last argument is true only when the logged account is not in generic mode.
		GraphicsFilterSourcesPickerDialog dialog
				= GraphicsFilterSourcesPickerDialog.newInstance(sourcesView.getAllTagsPerServer(),
																sourcesView.getSelectedTagsPerServer(),
																!settingsProvider.getLoggedConfiguration().getAccountConfig().isGenericMode());
		// The dialog reaches this fragment's listener methods through its target fragment.
		dialog.setTargetFragment(this, 1);
		dialog.show(getActivity().getSupportFragmentManager(), "dialog_source_picker");
	}

	public final void showTgPicker(View v)
	{
		TgFilterPickerDialog dialog
				= TgFilterPickerDialog.newInstance(technologicalGroupsView.getAllTagsPerServer(), technologicalGroupsView.getSelectedTagsPerServer());
		// TgFilterPickerDialog throws on attach unless its target implements
		// FilterTgPickerListener, which this fragment does.
		dialog.setTargetFragment(this, 2);
		dialog.show(getActivity().getSupportFragmentManager(), "dialog_tg_picker");
	}

	@Override
	public void onSourcesSelected(Map<ServerDto, Map<Long, String>> selectedSources)
	{
		sourcesView.setSelectedTags(selectedSources);
		// The new selection is stored on the view first, then written into the host's filter.
		sourcesView.updateFilter(filterHost.getFilter());
	}

	@Override
	public void onSelectionConfirmed(Map<ServerDto, Map<Integer, String>> selectedTgs)
	{
		technologicalGroupsView.setSelectedTags(selectedTgs);
		technologicalGroupsView.updateFilter(filterHost.getFilter());
	}

	@Override
	public void onSelectionCleared()
	{
		// An empty confirmation only adds a placeholder tag to the view; the host's filter is not
		// updated here.
		technologicalGroupsView.addPlaceholderTag();
	}

}
