/*
 * Fetches trend data for each selected point through the api and stores it in the trends provider.
 * doInBackground first runs prepare, gets a token, then handles each point in turn: it writes that
 * point's from..till period into the shared filter, submits a request and polls its status until
 * it succeeds, fails or the task is cancelled. After the last point it looks up the point entries
 * whose iess matches the group name. publishResult then saves those entries and all collected
 * slots, and it depends on entries having been set just before.
 */
package app.points.task;

import android.content.Context;

import app.api.ChartRequest;
import app.api.ItemRequest;
import app.api.ReportRequest;
import app.api.Period;
import app.api.TimeOffset;
import app.base.ConnectionController;
import app.eds.provider.ModelContentProvider;
import app.eds.provider.ProviderClients;
import app.eds.provider.TrendsContentProvider;
import app.core.RequestFactory;
import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import app.model.ServerDto;
import app.placeholder.RequestStatus;
import app.report.AppUtils;
import app.sync2.PollingQueryTask;
import app.sync2.TaskResult;
import app.sync3.Sample;
import app.sync3.Slots;

import app.cycle.PointCoordinates;

import trend.PointTrendKind;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Pobiera dane dla iessów punktów przez api.
 * Pobiera je z czasokształtu dla wszystkich iessów punktów
 */
public class PointTrendTask extends PollingQueryTask<ChartRequest, List<Slots>> implements Serializable{


    /**
     * Used twice: stripped of its plus suffix to build the point lookup regex, and as the group
     * key when values are saved.
     */
    public String groupName;
    /**
     * Each element yields one trend request. With an empty list percentPart becomes float Infinity
     * without an exception, the loop is skipped and an empty list is published.
     */
    public List<PointCoordinates> points;
    /** The point as the server describes it, registered as its trend before the cycles' values are stored. */
    public Map<ServerDto, List<ReportRequest>> entries;
    /**
     * Defaults to false, so prepare does nothing unless setRunning(true) was called before the
     * task ran.
     */
    public boolean running;



    /**
     * konstruktor
     * @param context The application context.
     * @param service The service instance to use in requests.
     * @param account The account instance to use in requests.
     * @param groupName name of point groups
     * @param points selected points
     * @param filter the chart request
     * @param listener The listener to notify during the task progress.
     */
    public PointTrendTask(Context context, ConnectionController service, ServerDto account,
                          String groupName,List<PointCoordinates> points, ChartRequest filter,
                          PollListener<List<Slots>> listener) {
        super(context, service, account, filter, listener);
        this.groupName = groupName;
        this.points = points;
    }

    @Override
    public TaskResult<List<Slots>> doInBackground(Void... params) {

        // Runs before any network call, so the model uri is set even when the token step fails.
        prepare();
        publishProgress(0.0f);
        TaskResult<List<Slots>> result = new TaskResult<>();
        try {
            TaskResult<String> iessResult = techGroupRepository.getAuthToken2(contextRef.get(), account);
            // When the token result is rejected or the task is cancelled, the result is returned
            // without a value and nothing is published.
            if (checkResult(result, iessResult) && !isCancelled()) {
                String iess = iessResult.getResult();
                diagramApi = RequestFactory.createRequest(contextRef.get(), account);

                List<Slots> resultList = new ArrayList<>(points.size());
                // Each point gets an equal share of progress: with 4 points and status ratio 0.5
                // at i=2, progress is (2+0.5)*0.25=0.625.
                float percentPart = 1f / this.points.size();
                for (int i=0; i<points.size(); i++) {

                    PointCoordinates point  = this.points.get(i);
                    TimeOffset beginTime = new TimeOffset(point.getFrom());
                    TimeOffset endTime = new TimeOffset(point.getTill());
                    Period period = new Period(beginTime, endTime);

                    // The filter is one shared object, so its period must be set right before each
                    // submit; the request takes the current point's period.
                    this.filter.setPeriod(period);

                    long requestId = submitRequest(this.filter, iess);
                    while (true) {
                        // The sleep comes before the first status check, so each point takes at
                        // least one REFRESH_TIME.
                        Thread.sleep(REFRESH_TIME);
                        Sample status = diagramApi.getRequestStatus(iess, requestId);

                        float progress = (i+ status.getRatio()) * percentPart;
                        publishProgress(progress);

                        boolean pending = status.getLocation() != RequestStatus.REQUEST_SUCCESS;

                        // Failure or cancellation returns at once; slots already gathered for
                        // earlier points are neither set on the result nor saved.
                        if (status.getLocation().equals(RequestStatus.REQUEST_FAILURE)
                                || isCancelled()) {
                            return result;
                        }
                        else if (!pending) {
                            List<Slots> valueRecords = fetchResult(requestId, iess);
                            resultList.addAll(valueRecords);
                            break;
                        }
                    }
                }
                ItemRequest pointRequest = new ItemRequest();
                pointRequest.setIessRegex(AppUtils.buildRegex(Collections.singleton(AppUtils.stripPlusSuffix(groupName))));
                entries = Collections.singletonMap(account, diagramApi.getPoints(iess, pointRequest, null, null, null).getSections());
                publishResult(resultList);
                result.setResult(resultList);
            }
        } catch (WebServiceException e) {
            // Exception types map onto result kinds: WebServiceException to a timeout error,
            // ConnectionException to an api error, LicenseException to an io error.
            result.setTimeoutError(e);
        } catch (ConnectionException e) {
            result.setApiError(e);
        } catch (LicenseException e) {
            result.setIoError(e);
        } catch(InterruptedException e) {
            // Restores the interrupt flag and returns null instead of a result.
            Thread.currentThread().interrupt();
            result = null;
        } catch (Exception e) {
            result.setException(e);
        }
        return result;
    }

    /// Gdy flaga jest ustawiona, przygotowuje wartości trendu punktów w modelu
    @Override
    public void prepare() {

        if (!running) {
            return;
        }

        ProviderClients providerClients = new ProviderClients(contextRef.get());
        try {
            ModelContentProvider modelContentProvider = providerClients.getModelProvider();
            if (!isCancelled()) {
                modelContentProvider.setUri("point_trend_value", PointTrendKind.uri);
            }
        } finally {
            // Clients are released even when getModelProvider or setUri throws.
            providerClients.releaseClients();
        }
    }

    /// Zapisuje wartości punktów, które zostały wczytane
    @Override
    public void publishResult(List<Slots> resultList) {
        ProviderClients providerClients = new ProviderClients(contextRef.get());
        try {
            TrendsContentProvider trendsContentProvider = providerClients.getTrendsProvider();
            // Saves nothing if cancelled; entries go in before the values.
            if (!isCancelled()){
                trendsContentProvider.saveEntries(entries);
                trendsContentProvider.saveValues(account, groupName, resultList);
            }
        } finally {
            providerClients.releaseClients();
        }
    }

    @Override
    public long submitRequest(ChartRequest filter, String iess)
            throws ConnectionException, LicenseException, WebServiceException {
        return diagramApi.requestTrend(iess, filter);
    }

    @Override
    public List<Slots> fetchResult(long requestId, String iess)
            throws ConnectionException, LicenseException, WebServiceException {
        // Each request yields one Slots, wrapped in a list so doInBackground can addAll it.
        Slots slotsList = diagramApi.getTrend(iess, requestId);
        List<Slots> result = new ArrayList<>(1);
        result.add(slotsList);
        return result;
    }

    /**
     * Has effect only if called before the task runs, since prepare reads the flag at the start of
     * doInBackground.
     */
    public void setRunning(boolean running) {
        this.running = running;
    }
}
