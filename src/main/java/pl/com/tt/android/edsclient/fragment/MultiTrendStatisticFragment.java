/*
 * Shows the details of one point (iess) on one server for one time range, loaded in the
 * background. newInstance packs the inputs into the arguments, and onCreate copies them into
 * fields. onCreateView inflates the layout, binds the header views and fills them. onViewCreated
 * starts a RangeDetailLoader keyed by iess.hashCode(), and onDestroyView destroys it. When the
 * load finishes, either an error toast appears or the entry whose title equals iess fills the rows
 * that suit its detail type.
 */
package pl.com.tt.android.edsclient.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.core.AppConfig;
import app.loaders.LoaderResult;
import app.loaders.RangeDetailLoader;
import app.model.ServerDto;
import app.model3.ReportDetails;
import app.model3.TimeInterval;
import app.report.AppUtils;
import app.cycle.PointCoordinates;
import dashboard.widgets.CustomToast;
import logging.Logger2;
import model.TrendType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.ColoredCircleView;
import pl.com.tt.android.edsclient.components.DoubleTextView;

public class MultiTrendStatisticFragment extends Fragment implements LoaderManager.LoaderCallbacks<LoaderResult<List<ReportDetails>>> {

	/**
	 * Keys for the arguments Bundle; newInstance writes them and onCreate and onCreateView read
	 * them back.
	 */
	public static final String TYPE_KEY = "TYPE_KEY";
	public static final String SERVER_DTO_KEY = "SERVER_DTO_KEY";
	public static final String IESS_KEY = "IESS_KEY";
	public static final String FROM_KEY = "FROM_KEY";
	public static final String TILL_KEY = "TILL_KEY";
	public static final String GROUP_ID_KEY = "GROUP_ID_KEY";
	public static final String IS_GENERIC_KEY = "IS_GENERIC_KEY";

	/**
	 * Set in onCreate from the arguments and read by the loader and view code that follows.
	 */
	public TrendType type;
	public ServerDto server;
	public String iess;
	public long fromTime;
	public long tillTime;
	public long groupId;
	/**
	 * Set by ButterKnife.bind in onCreateView and released and cleared in onDestroyView.
	 */
	public Unbinder unbinder;
	@BindView(R.id.tvIessType)
	public TextView tvIess;
	@BindView(R.id.tvFrom)
	public DoubleTextView tvFrom;
	@BindView(R.id.tvTill)
	public DoubleTextView tvTill;
	@BindView(R.id.tvStatisticServer)
	public TextView tvStatisticServer;

	static {
		// Runs once, when the class is initialised, so AppConfig.initialize() has been called
		// before any instance exists.
		AppConfig.initialize();
	}

	/**
	 * The inputs go into the arguments Bundle rather than fields, so Android hands them back when
	 * it recreates the fragment; isGeneric is read from the Bundle later, in onCreateView.
	 */
	public static Fragment newInstance(long groupId, ServerDto server, String iess,
								long fromTime, long tillTime, TrendType type, boolean isGeneric) {
		Fragment result = new MultiTrendStatisticFragment();
		Bundle args = new Bundle();
		args.putSerializable(SERVER_DTO_KEY, server);
		args.putString(IESS_KEY, iess);
		args.putLong(FROM_KEY, fromTime);
		args.putLong(TILL_KEY, tillTime);
		args.putSerializable(TYPE_KEY, type);
		args.putLong(GROUP_ID_KEY, groupId);
		args.putBoolean(IS_GENERIC_KEY, isGeneric);
		result.setArguments(args);

		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		server = (ServerDto) getArguments().getSerializable(SERVER_DTO_KEY);
		iess = getArguments().getString(IESS_KEY);
		fromTime = getArguments().getLong(FROM_KEY);
		tillTime = getArguments().getLong(TILL_KEY);
		type = (TrendType) getArguments().getSerializable(TYPE_KEY);
		// The -1 default applies only if the key is absent; newInstance always stores it.
		groupId = getArguments().getLong(GROUP_ID_KEY, -1);
	}

	@Override
	public Loader<LoaderResult<List<ReportDetails>>> onCreateLoader(int id, Bundle args) {
		// The local set shadows the field, which is why the field is written this.iess; the loader
		// gets a single server mapped to a single point.
		Map<ServerDto, Set<String>> iessByServer = new HashMap<>();
		Set<String> iess = new HashSet<>();
		iess.add(this.iess);

		iessByServer.put(this.server, iess);

		List<PointCoordinates> intervals = new ArrayList<>();
		// One interval from fromTime to tillTime, so the loader covers exactly the range shown in
		// the header.
		intervals.add(new PointCoordinates(fromTime, tillTime));
		RangeDetailLoader result = new RangeDetailLoader(groupId, iessByServer, intervals, type, getActivity());
		return result;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.multi_details_fragment, container, false);
		// Must run before the bound fields below are used; they are null until then.
		unbinder = ButterKnife.bind(this, result);
		tvIess.setText(AppUtils.stripPlusSuffix(iess));
		// The server row is shown only for generic statistics; otherwise it is removed from the
		// layout with GONE.
		if (getArguments().getBoolean(IS_GENERIC_KEY)) {
			tvStatisticServer.setText(getString(R.string.server_format, server.getServerName()));
			tvStatisticServer.setVisibility(View.VISIBLE);
		} else {
			tvStatisticServer.setVisibility(View.GONE);
		}

		// the stored times are in seconds
		String dateTimeString = AppUtils.formatDateTime(fromTime * 1000L, true, getActivity());
		tvFrom.setRightText(dateTimeString);
		dateTimeString = AppUtils.formatDateTime(tillTime * 1000L, true, getActivity());
		tvTill.setRightText(dateTimeString);
		return result;
	}

	@Override
	public void onDestroyView() {
		// Uses the same id as initLoader in onViewCreated, so the loader started for this view is
		// the one torn down.
		getLoaderManager().destroyLoader(iess.hashCode());
		unbinder.unbind();
		unbinder = null;
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initLoader reuses an existing loader with this id and redelivers its last result, so a
		// recreated view gets data without a new load.
		getLoaderManager().initLoader(iess.hashCode(), null, this);
	}

	/**
	 * Writes into the DoubleTextView with the given id one block per interval, each a "from" line
	 * and a "to" line. With two intervals the result is "From: a\nTo: b\n\nFrom: c\nTo: d". The
	 * separator is added only between blocks, so there is no trailing blank line, and an empty
	 * list gives an empty string.
	 */
	public final void fillStatisticList(List<TimeInterval> mlist, int id) {
		DoubleTextView rest = (DoubleTextView) getView().findViewById(id);

		StringBuffer statistic = new StringBuffer();
		for (int i = 0; i < mlist.size(); i++) {
			TimeInterval interval = mlist.get(i);
			String from = AppUtils.formatDateTime(interval.getStartTime(), true, getActivity());
			String to = AppUtils.formatDateTime(interval.getEndTime(), true, getActivity());
			statistic.append(getString(R.string.from)).append(": ").
					append(from).append("\n").append(getString(R.string.to)).append(": ").append(to);
			if (i != (mlist.size() - 1)) {
				statistic.append("\n\n");
			}

		}
		rest.setRightText(statistic.toString());

	}

	/**
	 * Fills the rows common to all types, such as the description and the colour dot, then lets
	 * the detail type pick which rows are filled and which are hidden with GONE.
	 */
	public final void showStatistic(ReportDetails stat) {
		((DoubleTextView) getView().findViewById(R.id.tvPointLabel)).
				setRightText(stat.getDescription());

		// The header is only ever made visible here, never hidden, so for other types it keeps its
		// layout visibility.
		if (TrendType.MUTLI.equals(type)) {
			getView().findViewById(R.id.llTimeTrendListHeader).setVisibility(View.VISIBLE);
		}
		ColoredCircleView ccvColor = (ColoredCircleView) getView().findViewById(R.id.ccvColor);
		int activeColorRgba80 = stat.getColor();
		ccvColor.setColor(activeColorRgba80);
		// Forces a redraw so the circle picks up the new colour.
		ccvColor.invalidate();

		if (stat.isEnabled()) {
			getView().findViewById(R.id.llActiveRetry).setVisibility(View.VISIBLE);
		}

		switch (stat.getDetails()) {
			case POINT_TYPE_ANALOG:
			case POINT_TYPE_DOUBLE: {
				((DoubleTextView) getView().findViewById(R.id.tvID)).setRightText(stat.getSubject());
				((DoubleTextView) getView().findViewById(R.id.tvDescription)).setRightText(stat.getNote());
				((DoubleTextView) getView().findViewById(R.id.tvHostName)).setRightText(stat.getOwner());
				((DoubleTextView) getView().findViewById(R.id.tvFormat)).setRightText(
						AppUtils.toSuperSubscriptHtml(stat.getRemark()));
				((DoubleTextView) getView().findViewById(R.id.tvCode)).setRightText(stat.getCode());
				((DoubleTextView) getView().findViewById(R.id.tvCodeType)).setRightText(stat.getCategory());
				((DoubleTextView) getView().findViewById(R.id.tvState)).setRightText(stat.getState());
				// An empty list hides its row instead of showing an empty value.
				if (stat.getIntervals().size() > 0)
				{
					fillStatisticList(stat.getIntervals(), R.id.tvRetryList);
				} else {
					getView().findViewById(R.id.tvRetryList).setVisibility(View.GONE);
				}
				if (stat.getHistory().size() > 0)
				{
					fillStatisticList(stat.getHistory(), R.id.tvTimeList);
				} else {
					getView().findViewById(R.id.tvTimeList).setVisibility(View.GONE);
				}


				// Rows used only by the binary and packed types are hidden here, and tvFormat is
				// explicitly shown.
				getView().findViewById(R.id.tvRegion).setVisibility(View.GONE);
				getView().findViewById(R.id.tvVersion).setVisibility(View.GONE);
				getView().findViewById(R.id.tvExtra).setVisibility(View.GONE);
				getView().findViewById(R.id.tvLevel).setVisibility(View.GONE);
				getView().findViewById(R.id.tvFormat).setVisibility(View.VISIBLE);
				break;
			}
			// Packed points replace the header text with the entry title before continuing with
			// the binary rows.
			case POINT_TYPE_PACKED:
				((TextView) getView().findViewById(R.id.tvIessType)).setText(stat.getTitle());
				// falls through: packed points show the binary fields as well
			case POINT_TYPE_BINARY: {
				((DoubleTextView) getView().findViewById(R.id.tvRegion)).setRightText(stat.getRegion());
				((DoubleTextView) getView().findViewById(R.id.tvVersion)).setRightText(stat.getVersion());
				((DoubleTextView) getView().findViewById(R.id.tvExtra)).setRightText(stat.getExtra());
				((DoubleTextView) getView().findViewById(R.id.tvLevel)).setRightText(Integer.toString(stat.getLevel()));

				// Rows used by the analog and double types are hidden.
				getView().findViewById(R.id.tvID).setVisibility(View.GONE);
				getView().findViewById(R.id.tvDescription).setVisibility(View.GONE);
				getView().findViewById(R.id.tvHostName).setVisibility(View.GONE);
				getView().findViewById(R.id.tvCode).setVisibility(View.GONE);
				getView().findViewById(R.id.tvCodeType).setVisibility(View.GONE);
				getView().findViewById(R.id.tvState).setVisibility(View.GONE);
				getView().findViewById(R.id.tvRetryList).setVisibility(View.GONE);
				getView().findViewById(R.id.tvTimeList).setVisibility(View.GONE);
				break;
			}
			// Only description, host and code are filled; tvFormat is neither filled nor hidden,
			// so it keeps its layout state.
			case POINT_TYPE_INT64: {
				((DoubleTextView) getView().findViewById(R.id.tvDescription)).setRightText(stat.getNote());
				((DoubleTextView) getView().findViewById(R.id.tvHostName)).setRightText(stat.getOwner());
				((DoubleTextView) getView().findViewById(R.id.tvCode)).setRightText(stat.getCode());

				getView().findViewById(R.id.tvID).setVisibility(View.GONE);
				getView().findViewById(R.id.tvCodeType).setVisibility(View.GONE);
				getView().findViewById(R.id.tvState).setVisibility(View.GONE);
				getView().findViewById(R.id.tvRegion).setVisibility(View.GONE);
				getView().findViewById(R.id.tvVersion).setVisibility(View.GONE);
				getView().findViewById(R.id.tvExtra).setVisibility(View.GONE);
				getView().findViewById(R.id.tvLevel).setVisibility(View.GONE);
				getView().findViewById(R.id.tvRetryList).setVisibility(View.GONE);
				getView().findViewById(R.id.tvTimeList).setVisibility(View.GONE);
				break;
			}
			// For any other type, only the common rows set above the switch change.
			default:
				break;
		}
	}


	/**
	 * Wyszukuje na liście statystykę dla wybranego IESS.
	 */
	public final ReportDetails findStatistic(List<ReportDetails> list) {
		// Returns the first entry whose title equals iess, or null when none matches.
		for (ReportDetails item : list) {
			if (item.getTitle().equals(iess)) {
				return item;
			}
		}
		return null;
	}


	@Override
	public void onLoadFinished(Loader<LoaderResult<List<ReportDetails>>> loader, LoaderResult<List<ReportDetails>> loaderResult) {
		// On success the loading indicator is hidden even when no entry matches, which leaves the
		// detail rows unfilled.
		if (loaderResult.hasException()) {
			showError(loaderResult.getException());
		} else {
			getView().findViewById(R.id.ll_loader).setVisibility(View.INVISIBLE);
			ReportDetails statistic = findStatistic(loaderResult.getValue());
			if (statistic != null)
				showStatistic(statistic);
		}
	}

	@Override
	public void onLoaderReset(Loader<LoaderResult<List<ReportDetails>>> loader) {
	}

	/**
	 * Logs under this tag, shows a short failure toast and hides the loading indicator so it does
	 * not keep spinning.
	 */
	public final void showError(Exception exception) {
		Logger2.tag("MultiTrendStatisticFrag");
		Logger2.log("Error while generating statistics for %s", iess);
		Logger2.logException(exception);
		CustomToast.makeCustomText(getActivity(), R.string.statistics_failed, Toast.LENGTH_SHORT).show();
		getView().findViewById(R.id.ll_loader).setVisibility(View.INVISIBLE);

	}



}
