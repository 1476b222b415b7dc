/*
 * Downloads trend data and tabular aggregation series for several point models, then writes them
 * into the trends content provider. doInBackground first runs one trend request per model and
 * groups the resulting slots by server. It stores those slots through the TrendType sink, then
 * runs one tabular request per non-VAL aggregation of each model and stores each payload. Every
 * server request is asynchronous: the task submits it, polls its status at a fixed interval, and
 * then reads the data. Progress is reported to the listener after the trend phase and after each
 * tabular request. Errors are packed into the TaskResult, and onPostExecute passes them to the
 * listener.
 */
package app.sync2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.api.ChartItem;
import app.api.ChartRequest;
import app.api.Duration;
import app.api.Period;
import app.api.PointRef;
import app.api.SeriesItem;
import app.api.SeriesQuery;
import app.api.TimeOffset;
import app.base.ConnectionController;
import app.core.AppConfig;
import app.core.RequestFactory;
import app.diagram.api.DiagramApi;
import app.eds.provider.ModelContentProvider;
import app.eds.provider.ProviderClients;
import app.eds.provider.TrendsContentProvider;
import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import logging.Logger2;
import app.model.ServerDto;
import app.placeholder.RequestStatus;
import app.report.LogUtils;
import app.sync3.Payload;
import app.sync3.Sample;
import app.sync3.Slots;
import app.trend.model.PointGroupValueTable;
import app.trend.task.TrendTaskListener;
import trend.PointTrendKind;
import dashboard.widgets.CustomToast;
import model.AggregationType;
import model.TrendType;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.trends.TabularRequestModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiTrendTabularDownloadTask extends BaseTask<Void, Void, TaskResult<Void>> {


    /**
     * Read once, when the class is initialised; both polling loops sleep this many milliseconds
     * before each status check.
     */
    public static final long POLL_INTERVAL = AppConfig.getAsyncDownloaderRefreshTime();

    public final TrendTaskListener listener;
    public final List<TabularRequestModel> models;
    /**
     * Receives the downloaded trend slots in saveTrends and writes them to the provider under
     * trendId.
     */
    public final TrendType sink;
    public final long trendId;
    public final long fromDate;
    public final long toDate;
    public final int resolution;
    public final long maxRows;
    /**
     * Reassigned for every model and every tabular request, so it only refers to the server of the
     * most recent call.
     */
    public DiagramApi service;
    /**
     * Starts at 1 so that the finished trend phase counts as the first of the requests steps; each
     * tabular request adds 1.
     */
    public float progress = 1.0f;


    public MultiTrendTabularDownloadTask(Context context, ConnectionController connection, long trendId, TrendType sink, TrendTaskListener listener, List<TabularRequestModel> models,
                                         long fromDate, long toDate, long maxRows, int resolution) {
        super(context, connection);
        this.sink = sink;
        this.trendId = trendId;
        this.listener = listener;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.resolution = resolution;
        this.models = models;
        this.maxRows = maxRows;
    }

    /**
     * Invoked through a Handler on the main looper, because the toast is shown from there and not
     * from the background thread.
     */
    private void showOutOfMemoryToast() {
        CustomToast.makeCustomText(contextRef.get(), R.string.report_oom_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public TaskResult<Void> doInBackground(Void... params) {
        // The extra 1 stands for the whole trend phase. For example, two models with aggregations
        // {VAL, MIN, MAX} give countRequests() = 4 and requests = 5, so progress reads 20% after
        // the trends and then 40, 60, 80 and 100%.
        int requests = countRequests() + 1;
        TaskResult<Void> result = new TaskResult<>();
        try {
            // The trend phase must run before the tabular loop, because the first progress step
            // assumes it is finished.
            Map<ServerDto, List<Slots>> mRes = collectSeriesByDevice();
            saveTrends(mRes);
            listener.setProgress(progress / (float) requests * 100.0f);

            for (TabularRequestModel model : models) {
                for (AggregationType aggType : model.getAggregationFunctions()) {
                    // VAL is skipped here and in countRequests alike, so the number of steps
                    // matches the progress denominator.
                    if (aggType != AggregationType.VAL) {
                        progress += 1.0f;
                        Payload tResult = fetchSeries(model, aggType);
                        listener.setProgress(progress / (float) requests * 100.0f);
                        // tResult is null when the token could not be obtained, the request
                        // failed, or the task was cancelled; it is passed on to storeTabular
                        // unchanged.
                        storeTabular(tResult, aggType, model.getServerDto());
                    }
                }
            }
            // Runs only after all tabular data is stored, so observers of the point-group-value
            // URI see one change notification for the whole batch.
            contextRef.get().getContentResolver().notifyChange(PointGroupValueTable.pointGroupValueUri, null, false);
        } catch (OutOfMemoryError oom) {
            Logger2.logHeader("MultiTrendTabularDownlo");
            Logger2.logText("Error - out of memory");
            Logger2.logHeader("MultiTrendTabularDownlo");
            Logger2.logThrowable(oom);
            // No error is set on result for an out-of-memory error; the user is told through a
            // toast instead.
            new Handler(Looper.getMainLooper()).post(this::showOutOfMemoryToast);
        } catch (WebServiceException wsEx) {
            LogUtils.logError("MultiTrendTabularDownlo", wsEx, "Error - web service");
            result.setTimeoutError(wsEx);
        } catch (ConnectionException apiEx) {
            LogUtils.logError("MultiTrendTabularDownlo", apiEx, "Error - connection");
            result.setApiError(apiEx);
        } catch (LicenseException ioEx) {
            LogUtils.logError("MultiTrendTabularDownlo", ioEx, "Error - license");
            result.setIoError(ioEx);
        } catch (InterruptedException interruptEx) {
            Thread.currentThread().interrupt();
            Logger2.logHeader("MultiTrendTabularDownlo");
            Logger2.logHeader("MultiTrendTabularDownlo");
            Logger2.logThrowable(interruptEx);
        } catch (Exception ex) {
            LogUtils.logError("MultiTrendTabularDownlo", ex, "Error");
            result.setException(ex);
        }
        return result;
    }

    /**
     * Submits one tabular request for the model's point, aggregated by aggType over fromDate to
     * toDate, waits for it to finish, and returns its payload. It returns null if the token cannot
     * be obtained, if the server reports REQUEST_FAILURE, or if the task is cancelled while it
     * polls.
     */
    public final Payload fetchSeries(TabularRequestModel model, AggregationType aggType) throws InterruptedException, ConnectionException, LicenseException, WebServiceException {
        SeriesQuery seriesQuery = buildQuery(model.getIess(), aggType);
        service = RequestFactory.createRequest(contextRef.get(), model.getServerDto());

        TaskResult<String> tokenResult = techGroupRepository.getAuthToken2(contextRef.get(), model.getServerDto());
        if (!tokenResult.hasException() && tokenResult.isSuccess()) {
            String token = tokenResult.getResult();

            long requestId = service.requestTabular(token, seriesQuery);

            // Poll until the request completes; a failure or cancellation yields no data
            while (true) {
                // The task sleeps before every status probe, so the first check comes at least
                // POLL_INTERVAL after submission and each loop pass adds one interval.
                Thread.sleep(POLL_INTERVAL);
                Sample probe = service.getRequestStatus(token, requestId);
                boolean isPending = probe.getLocation() != RequestStatus.REQUEST_SUCCESS;

                if (probe.getLocation().equals(RequestStatus.REQUEST_FAILURE) || isCancelled()) {
                    return null;
                }

                if (!isPending) {
                    break;
                }

            }
            // Reached only after the status is REQUEST_SUCCESS.
            return service.getTabular(token, requestId);
        }
        return null;
    }

    /**
     * Requests the chart trend of each model in list order and returns the slots grouped by the
     * model's ServerDto. A model whose token cannot be obtained is skipped without an error.
     */
    public final Map<ServerDto, List<Slots>> collectSeriesByDevice() throws InterruptedException, ConnectionException, LicenseException, WebServiceException {
        Map<ServerDto, List<Slots>> slots = new HashMap<>();
        for (TabularRequestModel model : models) {
            service = RequestFactory.createRequest(contextRef.get(), model.getServerDto());

            TaskResult<String> tokenResult = techGroupRepository.getAuthToken2(contextRef.get(), model.getServerDto());
            if (!tokenResult.hasException() && tokenResult.isSuccess()) {
                String token = tokenResult.getResult();
                long requestId = service.requestTrend(token, buildRequest(model));
                // Poll until the request completes, fails or the task is cancelled
                while (true) {
                    Thread.sleep(POLL_INTERVAL);
                    Sample probe = service.getRequestStatus(token, requestId);
                    boolean isPending = probe.getLocation() != RequestStatus.REQUEST_SUCCESS;

                    if (probe.getLocation().equals(RequestStatus.REQUEST_FAILURE) || isCancelled()) {
                        // Failure or cancellation only ends the loop; unlike fetchSeries, the
                        // trend is still read below.
                        break;
                    }

                    if (!isPending) {
                        break;
                    }
                }
                Slots result = service.getTrend(token, requestId);
                // Models that share a ServerDto key (by its equals/hashCode) go into one list, in
                // model order.
                if (slots.get(model.getServerDto()) == null) {
                    List<Slots> l = new ArrayList<>();
                    l.add(result);
                    slots.put(model.getServerDto(), l);
                } else {
                    slots.get(model.getServerDto()).add(result);
                }
            }
        }
        return slots;
    }

    /**
     * Counts the aggregation entries other than VAL across all models; this equals the number of
     * fetchSeries calls doInBackground makes.
     */
    public final int countRequests() {
        int requests = 0;
        for (TabularRequestModel model : models) {
            AggregationType[] aggs = model.getAggregationFunctions();
            for (AggregationType t : aggs) {
                if (t != AggregationType.VAL) {
                    requests++;
                }
            }
        }
        return requests;
    }


    /**
     * The first matching branch wins, so a result that carries several errors is reported as io,
     * then api, then timeout, then general exception.
     */
    @Override
    public void onPostExecute(TaskResult<Void> result) {
        if (result == null) {
            listener.onNullResult();
        } else if (result.isSuccess()) {
            listener.onSuccess(null);
        } else if (result.hasIoError()) {
            listener.onIoError(result.getIoError());
        } else if (result.hasApiError()) {
            listener.onApiError(result.getApiError());
        } else if (result.hasTimeoutError()) {
            listener.onTimeoutError(result.getTimeoutError());
        } else if (result.hasException()) {
            listener.onException(result.getException());
        } else {
            listener.onUnknownError();
        }
    }

    /**
     * Writes every grouped slot through sink.storeSlots under trendId. The clients are opened here
     * and released in the finally block on every path, including the early return on cancellation.
     */
    public final void saveTrends(Map<ServerDto, List<Slots>> result) {
        ProviderClients clients = null;
        try {
            clients = new ProviderClients(contextRef.get());
            ModelContentProvider modelContentProvider = clients.getModelProvider();
            // Cancellation is checked separately before the URI setup and before the store loop,
            // so a cancel between them skips the storing.
            if (!isCancelled()) {
                modelContentProvider.setUri("point_group_value", PointGroupValueTable.pointGroupValueUri);
                modelContentProvider.setUri("point_trend_value", PointTrendKind.uri);
            }
            if (!isCancelled()) {
                clients.releaseClients();
            } else {
                return;
            }
            TrendsContentProvider trendsContentProvider = clients.getTrendsProvider();
            // Servers are visited in HashMap order, which is not the order of the models.
            for (ServerDto s : result.keySet()) {
                for (Slots slot : result.get(s)) {
                    sink.storeSlots(s, trendId, slot, trendsContentProvider);
                }
            }
        } finally {
            if (clients != null) {
                clients.releaseClients();
            }
        }
    }

    /**
     * The query names the point only by iess and asks for aggregationType's function over
     * [fromDate, toDate], with maxRows wrapped as the Duration.
     */
    public final SeriesQuery buildQuery(String iess, AggregationType aggregationType) {
        Period period = new Period(new TimeOffset(fromDate), new TimeOffset(toDate));
        PointRef pointRef = new PointRef(null, iess, null, null);
        SeriesItem item = new SeriesItem(pointRef, null, aggregationType.getFunctionName(), null);
        return new SeriesQuery(period, new Duration(maxRows), item);
    }

    /**
     * Builds a single-item chart request for the model's point over the same period as the tabular
     * queries.
     */
    public final ChartRequest buildRequest(TabularRequestModel model) {
        ChartRequest request = new ChartRequest();

        Period period = new Period(new TimeOffset(fromDate), new TimeOffset(toDate));

        PointRef pointRef = new PointRef(null, model.getIess(), null, null);

        ChartItem item = new ChartItem(pointRef, null);

        request.setPeriod(period);
        // The resolution field controls how many pixels, and so samples, the server is asked for.
        request.setPixelCount(resolution);
        request.setItems(new ChartItem[]{item});
        return request;
    }

    /**
     * Stores one aggregation payload under trendId and the account's id, using a fresh provider
     * client that is always released.
     */
    public final void storeTabular(Payload chart, AggregationType aggregationType, ServerDto account) {
        ProviderClients clients = null;
        try {
            clients = new ProviderClients(contextRef.get());
            TrendsContentProvider trendsContentProvider = clients.getTrendsProvider();
            trendsContentProvider.setTrendData(trendId, account.getId(), chart, aggregationType);
        } finally {
            if (clients != null) {
                clients.releaseClients();
            }
        }
    }

    /**
     * Runs on the UI thread before doInBackground, so the listener learns of the start before any
     * progress is reported.
     */
    @Override
    public void onPreExecute() {
        listener.onStarted();
    }
}
