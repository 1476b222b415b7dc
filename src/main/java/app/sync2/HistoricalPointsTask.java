/*
 * Fetches historical trend data for a set of series from the server and fills a
 * HistoricalPointsState. doInBackground first reads the server time, then calls pollResponse twice
 * over the same window ending at that time. The first call uses a step of 2% of the window and
 * builds a value list per series; the second uses one step spanning the whole window and builds a
 * single value per series. pollResponse registers a tabular query, polls its status while
 * reporting progress, and fetches the table once it succeeds. onPreExecute and onPostExecute relay
 * start, success or error to the callback on the UI thread.
 */
package app.sync2;

import android.content.Context;

import app.api.Duration;
import app.api.Period;
import app.api.ReportRequest;
import app.api.SeriesItem;
import app.api.SeriesQuery;
import app.api.TimeOffset;
import app.core.AppConfig;
import app.core.RequestFactory;
import app.diagram.api.DiagramApi;
import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import app.loaders.ValueResolver;
import app.model.PointTrendState;
import app.model.ServerDto;
import app.base.ConnectionController;
import app.placeholder.RequestStatus;
import app.sync3.Holder;
import app.sync3.Payload;
import app.sync3.Sample;
import logging.Logger2;
import model.AggregationType;
import points.HistoricalPointsState;
import points.TimedValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pl.com.tt.android.edsclient.provider.HistoricalPointsContentProviderImpl;

/**
 * Asynchronously loads historical points.
 */
public class HistoricalPointsTask extends BaseTask<Void, Void, TaskResult<HistoricalPointsState>> {
	/**
	 * The delay before each status check, read once when the class loads.
	 */
	public static final long pollIntervalMs = AppConfig.getAsyncDownloaderRefreshTime();
	public static String logTag = "AsyncHistoricalPoints";
	/**
	 * The window is subtracted from the server time offset, and 2% of it is passed as a step in
	 * seconds.
	 */
	public int timeWindow;
	public AggregationType granularity;
	public Map<String, ReportRequest> series;
	public HistoricalPointsCallback listener;
	public ServerDto session;

	public interface HistoricalPointsCallback {
		void onStart();

		void onError(Exception ex);

		void onSuccess(HistoricalPointsState state);

		void onProgress(int percent, String info);
	}

	public HistoricalPointsTask(Context context, ConnectionController techGroupRepository,
			AggregationType granularity, int timeWindow, PointTrendState trendState, ServerDto session,
			HistoricalPointsCallback listener) {
		super(context, techGroupRepository);
		this.timeWindow = timeWindow;
		this.granularity = granularity;
		// The series map serves two purposes: building the query items, and letting ValueResolver
		// convert measurements in both build methods.
		this.series = trendState.getSeries();
		this.listener = listener;
		this.session = session;
	}

	@Override
	public TaskResult<HistoricalPointsState> doInBackground(Void... voids) {
		final TaskResult<HistoricalPointsState> result = new TaskResult<>();
		// The state is created before the try, so a result always carries it, even one that also
		// holds an exception.
		final HistoricalPointsState state = new HistoricalPointsState(granularity, timeWindow);
		try {
			final DiagramApi api = RequestFactory.createRequest(contextRef.get(), session);
			TaskResult<String> time = techGroupRepository.getAuthToken2(contextRef.get(), session);
			final Holder t = api.getServerTime(time.getResult());

			// Example: with timeWindow 3600, the window is [offset - 3600, offset] and the step is
			// (int) (3600 * 0.02) = 72 seconds. Progress for this call starts at 0.
			TaskResult<Payload> response = pollResponse(t.getValue().getOffset() - timeWindow,
					t.getValue().getOffset(), (int) (timeWindow * 0.02), granularity, series, 0, session);
			Logger2.tag(logTag);
			Logger2.debug("Time interval: " + (t.getValue().getOffset() - timeWindow) + " - "
					+ t.getValue().getOffset());
			// If pollResponse came back without a payload, data is null. buildPointsMap then
			// throws a NullPointerException, which the catch below stores as the task's exception.
			final Payload data = response.getResult();
			state.setPointsByKey(buildPointsMap(data));
			// Checking here stops the second query from being registered after a cancel. The
			// returned result has neither state nor exception.
			if (isCancelled()) {
				return result;
			}
			// The step equals the whole window, so buildValuesMap reads only the first label of
			// this table. Progress for this call starts at 50.
			response = pollResponse(t.getValue().getOffset() - timeWindow, t.getValue().getOffset(), timeWindow,
					granularity, series, 50, session);
			state.setGroupsByKey(buildValuesMap(response.getResult()));
		} catch (Exception ex) {
			Logger2.tag(logTag);
			Logger2.error("Error while executing async task");
			Logger2.tag(logTag);
			Logger2.exception(ex);
			result.setException(ex);
		}
		// The state is set even after an exception. onPostExecute still routes to onError, because
		// isSuccess looks only at the error fields.
		result.setResult(state);
		return result;
	}

	/**
	 * Registers one diagram query covering every series, then polls until its status is
	 * REQUEST_SUCCESS. Progress is ratio * 50 plus initialPercentProgress, so a ratio of 0.4 with
	 * 50 initial reports 70. Returns a result without a payload when the token check fails, the
	 * server reports the request failed or the task is cancelled.
	 */
	public final TaskResult<Payload> pollResponse(long beginTime, long endTime, int durationSeconds,
			AggregationType aggregationType, Map<String, ReportRequest> seriesToReports, int initialPercentProgress,
			ServerDto session) throws InterruptedException, ConnectionException, LicenseException, WebServiceException {
		TaskResult<String> time = techGroupRepository.getAuthToken2(contextRef.get(), session);
		TaskResult<Payload> result = new TaskResult<>();
		if (!checkResult(result, time)) {
			return result;
		}

		final String token = time.getResult();
		final DiagramApi api = RequestFactory.createRequest(contextRef.get(), session);
		final Period interval = new Period(new TimeOffset(beginTime), new TimeOffset(endTime));
		final Duration step = new Duration(durationSeconds);
		// One item per series, in the map's value iteration order. Only the point id from each
		// ReportRequest is sent.
		SeriesItem[] items = new SeriesItem[seriesToReports.size()];
		int i = 0;
		for (ReportRequest value : seriesToReports.values()) {
			items[i] = new SeriesItem(value.getPointId(), null, aggregationType.getFunctionName(), null);
			i++;
		}
		final long diagramId = api.requestTabular(token,
				new SeriesQuery(interval, step, items));

		boolean pending;
		// The loop sleeps before every status check, including the first, so even an already
		// finished request waits one interval.
		do {
			if (isCancelled()) {
				return result;
			}
			Thread.sleep(pollIntervalMs);
			final Sample statusResponse = api.getRequestStatus(token, diagramId);
			// Every status other than success keeps the loop pending. Failure is handled by the
			// return below, after its progress has been reported.
			pending = !statusResponse.getLocation().equals(RequestStatus.REQUEST_SUCCESS);
			listener.onProgress((int) (statusResponse.getRatio() * 50.0F) + initialPercentProgress,
					statusResponse.getLocation().name());
			if (statusResponse.getLocation().equals(RequestStatus.REQUEST_FAILURE)) {
				return result;
			}
		} while (pending);
		// The token and diagram id from registration are reused to fetch the finished table.
		result.setResult(api.getTabular(token, diagramId));
		return result;
	}

	@Override
	public void onPostExecute(TaskResult<HistoricalPointsState> result) {
		if (result != null) {
			if (result.isSuccess()) {
				listener.onSuccess(result.getResult());
			} else {
				listener.onError(result.getException());
			}
		}
		// Releases the context reference once the callbacks have run.
		contextRef.clear();
	}

	/**
	 * Builds one row per attribute key. Then, for each label i and each column j, it appends a
	 * TimedValue pairing label i's offset with item j's resolved measurement, so item j of every
	 * label is taken to belong to attribute j. Example: 2 attributes and 3 labels give two rows of
	 * 3 values each. Attributes sharing a key collapse into one row, which also lowers ret.size()
	 * and so the number of columns read.
	 */
	public final Map<String, HistoricalPointsContentProviderImpl.CsvRow> buildPointsMap(Payload data) {
		Map<String, HistoricalPointsContentProviderImpl.CsvRow> ret = new HashMap<>();
		for (int i = 0; i < data.getAttributes().length; i++) {
			HistoricalPointsContentProviderImpl.CsvRow row = new HistoricalPointsContentProviderImpl.CsvRow();
			row.setKey(data.getAttributes()[i].getIess());
			row.setValues(new ArrayList<>());
			ret.put(data.getAttributes()[i].getIess(), row);
		}
		for (int i = 0; i < data.getLabels().length; i++) {
			for (int j = 0; j < ret.size(); j++) {
				TimedValue tv = new TimedValue(data.getLabels()[i].getType().getOffset(),
						ValueResolver.resolve(series,
								data.getAttributes()[j].getIess(),
								data.getLabels()[i].getItems()[j].getMeasurement()));

				final HistoricalPointsContentProviderImpl.CsvRow row = ret.get(data.getAttributes()[j].getIess());
				row.addValue(tv);
				ret.put(data.getAttributes()[j].getIess(), row);
			}
		}
		return ret;
	}

	/**
	 * Produces one value per attribute, taken from the first label only. With attributes present
	 * but no labels, getLabels()[0] throws.
	 */
	public final Map<String, TimedValue> buildValuesMap(Payload data) {
		Map<String, TimedValue> ret = new HashMap<>();
		for (int i = 0; i < data.getAttributes().length; i++) {
			TimedValue tv = new TimedValue(data.getLabels()[0].getType().getOffset(),
					ValueResolver.resolve(series,
							data.getAttributes()[i].getIess(),
							data.getLabels()[0].getItems()[i].getMeasurement()));
			ret.put(data.getAttributes()[i].getIess(), tv);
		}
		return ret;
	}

	@Override
	public void onPreExecute() {
		// Runs on the UI thread before doInBackground starts.
		listener.onStart();
	}
}
