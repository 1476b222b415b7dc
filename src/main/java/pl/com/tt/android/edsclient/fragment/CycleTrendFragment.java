/*
 * Draws a trend chart for the cycle model that the host activity supplies through
 * CycleTrendListener. onActivityCreated fills the owner and server header and starts a
 * PointRangeLoader. onLoadFinished adds the loaded samples to the model and then either restarts
 * that loader, when the chart has no size yet, or calls loadChart. loadChart hands the server,
 * scale type, the model's cycle values and the chart dimensions to chartLoader. Its callback gives
 * the resulting elements to the chart and refreshes the options menu. The scale type toggles from
 * the menu and survives recreation, and chart building is cancelled on pause.
 */
package pl.com.tt.android.edsclient.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.callback.BaseCallback;
import app.loaders.LoaderResult;
import app.loaders.PointRangeLoader;
import app.model.AccountConfigDto;
import app.model.ServerDto;
import app.model.PointTrendDto;
import app.placeholder.PointType;
import app.report.AppUtils;
import app.report.LogUtils;
import app.report.TrendChartUtils;
import app.trend.download.CycleTrendModel;
import trend.TrendCycleLoader;

import dashboard.widgets.CustomToast;
import dashboard.widgets.ViewBounds;

import dagger.android.support.AndroidSupportInjection;

import logging.Logger2;

import model.PointGroupRepository;

import java.util.List;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.activity.trends.cycle.CycleTrendActivity;
import pl.com.tt.android.edsclient.components.charts.TrendChart;
import pl.com.tt.android.edsclient.components.charts.TrendCycleChartView;

public class CycleTrendFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<LoaderResult<List<PointTrendDto>>> {

	private TrendChart chartView;

	/**
	 * Not assigned anywhere in this class; onAttach calls AndroidSupportInjection.inject before
	 * any code here uses it.
	 */
	public TrendCycleLoader chartLoader;

	private ProgressBar progressBar;

	private CycleTrendListener listener;

	/**
	 * Toggled between MIN_MAX and MIN_MAX_ALL from the menu, and passed to every chart build.
	 */
	private PointGroupRepository scaleType =
			PointGroupRepository.MIN_MAX;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The header is filled only when the view exists; the loader is started either way.
		if (getView() != null) {
			TextView ownerText = getView().findViewById(R.id.owner);
			CycleTrendModel model = listener.getCycleModel();
			ownerText.setText(AppUtils.stripPlusSuffix(model.getIessesKey()));
			TextView serverViewText = getView().findViewById(R.id.server_view);
			AccountConfigDto displaySettings = listener.getDisplaySettings();
			// The server name shows only in generic mode; otherwise its view is GONE and takes no
			// space.
			if (displaySettings.isGenericMode()) {
				serverViewText.setText(model.getServerKey().getServerName());
				serverViewText.setVisibility(View.VISIBLE);
			} else {
				serverViewText.setVisibility(View.GONE);
			}
		}
		// The same id 21110 is used by restartLoader2, so a restart replaces this loader instead
		// of adding another.
		getLoaderManager().initLoader(21110, null, this);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Injection runs before the listener cast, so chartLoader is set up when the host check
		// runs.
		AndroidSupportInjection.inject(this);
		try {
			listener = (CycleTrendListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException("Aktywność musi implementować interfejs " +
					"CycleTrendListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the scale type written in onSaveInstanceState; on a first start the MIN_MAX
		// default stays.
		if (savedInstanceState != null) {
			PointGroupRepository savedScaleType = (PointGroupRepository)
					savedInstanceState.getSerializable("SCALE_TYPE_KEY");
			scaleType = savedScaleType;
		}
		setHasOptionsMenu(true);
	}

	@Override
	public Loader<LoaderResult<List<PointTrendDto>>> onCreateLoader(int id, Bundle args) {
		CycleTrendModel model = listener.getCycleModel();
		// The key is passed through stripPlusSuffix here as in the header, so the loader and the
		// displayed owner use the same form.
		return new PointRangeLoader(model.getServerKey(), AppUtils.stripPlusSuffix(
				model.getIessesKey()), model.getCycles(), getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cycle_trend_chart, container, false);
		chartView = view.findViewById(R.id.cycleTrendChartView);
		progressBar = view.findViewById(R.id.trendsProgressBar);
		// INVISIBLE rather than GONE, so the progress bar keeps its layout space.
		setProgressVisible(false);
		return view;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_toggle_scale_chart:
				// Toggling rebuilds the chart from the values already in the model; no data is
				// reloaded.
				if (PointGroupRepository.MIN_MAX.equals(scaleType)) {
					scaleType = PointGroupRepository.MIN_MAX_ALL;
				} else {
					scaleType = PointGroupRepository.MIN_MAX;
				}
				loadChart();
				return true;
			case R.id.action_reset_zoom_chart:
				// This item toggles the chart labels and redraws the chart.
				chartView.toggleLabels();
				chartView.invalidateView();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onLoaderReset(Loader<LoaderResult<List<PointTrendDto>>> loader) {
		
	}

	@Override
	public void onLoadFinished(Loader<LoaderResult<List<PointTrendDto>>> loader,
			LoaderResult<List<PointTrendDto>> result) {
		if (result.hasException()) {
			showError(result.getException());
		} else {
			ViewBounds dimensions = chartView.getDimensions();
			CycleTrendModel model = listener.getCycleModel();
			model.addSamples(result.getValue());
			List<PointTrendDto> trendPoints = model.getCycleValues();
			// Before layout the chart has no size to draw into, so the loader is restarted and the
			// same path runs again on its next result.
			if (!dimensions.hasSize()) {
				restartLoader2();
			} else {
				// Any running chart build is cancelled before a new one starts, so an older result
				// can't overwrite the new one.
				cancelLoading();
				loadChart();
			}
			// The first point decides the subtitle and the line type, and packed points also show
			// a count.
			if (!trendPoints.isEmpty()) {
				PointTrendDto trendPoint = trendPoints.get(0);
				showSubtitle(trendPoint.getDesc());
				if (PointType.POINT_TYPE_PACKED.equals(trendPoint.getPointType())) {
					showPointCount();
				}
				chartView.setChartType(TrendChartUtils.toLineType(trendPoint.getPointType()));
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops a running chart build while the fragment is paused.
		cancelLoading();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// The icon names the mode a tap switches to: with MIN_MAX active it shows the both-ranges
		// icon.
		int iconId = PointGroupRepository.MIN_MAX.equals(scaleType) ?
				R.drawable.ic_scale_both : R.drawable.ic_scale_minmax;
		menu.findItem(R.id.action_toggle_scale_chart).setIcon(iconId);
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("SCALE_TYPE_KEY", scaleType);
		super.onSaveInstanceState(outState);
	}

	private void restartLoader2() {
		getLoaderManager().restartLoader(21110, null, this);
	}

	private void showError(Exception ex) {
		LogUtils.logError("CycleTrendFragment", ex, "onException()");
		CustomToast.makeCustomText(getActivity(), R.string.chart_load_error,
				0).show();
	}

	private void showSubtitle(String desc) {
		if (getView() != null) {
			TextView typeText = getView().findViewById(R.id.pointType);
			typeText.setText(desc);
		}
	}

	private void showPointCount() {
		if (getView() != null) {
			CycleTrendModel model = listener.getCycleModel();
			TextView typeText = getView().findViewById(R.id.point_count);
			// The count shown is the integer parsed from the key's suffix, formatted into the
			// string resource.
			String input = getString(R.string.points_count_info,
					AppUtils.parseSuffixInt(model.getIessesKey()));
			typeText.setText(input);
		}
	}

	private void loadChart() {
		// Returns early when no host has been attached yet.
		if (listener == null) {
			return;
		}
		// The server key comes from the activity cast to CycleTrendActivity, so another host type
		// throws here.
		CycleTrendActivity activity = (CycleTrendActivity) getActivity();
		ServerDto params = activity.getCycleModel().getServerKey();
		final List<PointTrendDto> trendPoints = listener.getCycleModel().getCycleValues();
		// With no cycle values there is nothing to draw, and no build is started.
		if (trendPoints.isEmpty()) {
			return;
		}
		TrendCycleLoader.Params loaderParams = new TrendCycleLoader.Params(
				params,
				scaleType,
				trendPoints,
				chartView.getDimensions());
		chartLoader.execute(loaderParams, new BaseCallback<List<TrendCycleChartView.ChartElement>>() {
			@Override
			public void handleError(@NonNull Throwable ex) {
				Logger2.setTag("CycleTrendFragment");
				Logger2.log("onCreatePathFailed()");
				Logger2.logException(ex);
				CustomToast.makeCustomText(getActivity(), R.string.cycle_chart_load_error,
						0).show();
			}

			@Override
			public void onNext(@NonNull List<TrendCycleChartView.ChartElement> elementsToDraw) {
				// Values and elements are set before the redraw so the chart draws a matching
				// pair.
				chartView.setPointValues(trendPoints);
				chartView.setElementsToDraw(elementsToDraw);
				chartView.invalidateView();
				FragmentActivity currentActivity = getActivity();
				// Rebuilding the menu makes onPrepareOptionsMenu refresh the scale icon, but only
				// while the activity exists and isn't finishing.
				if (!(currentActivity == null || currentActivity.isFinishing())) {
					ActivityCompat.invalidateOptionsMenu(getActivity());
				}
			}
		});
	}

	private void cancelLoading() {
		// Cancel is called only when a build is running.
		if (chartLoader.isRunning()) {
			chartLoader.cancel();
		}
	}

	private void setProgressVisible(boolean visible) {
		if (visible) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	public interface CycleTrendListener {
		CycleTrendModel getCycleModel();
		AccountConfigDto getDisplaySettings();
	}
}
