/*
 * Owns the CycleTrendModel built from the launching intent and the download task that fills it.
 * The constructor builds the model before deriving the refresh interval from its last cycle, then
 * arms the ticker. loadTrend cancels any running PointTrendTask and starts a new one for the
 * cycles the model picks. Task progress and outcomes come back through LoadCallback as statuses on
 * the same LiveData the ticker posts to.
 */
package app.trend.download;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.api.ChartItem;
import app.api.ChartRequest;
import app.api.PointRef;
import app.cycle.PointCoordinates;
import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import app.model.ServerDto;
import app.points.task.PointTrendTask;
import app.report.AppUtils;
import app.report.TrendChartUtils;
import io.reactivex.disposables.CompositeDisposable;
import app.sync2.PollingQueryTask;
import app.sync3.Slots;
import app.viewmodel.LiveDataDownloadStatus;

import java.util.List;
import java.util.concurrent.TimeUnit;

import pl.com.tt.android.edsclient.activity.trends.cycle.CycleTrendActivity;

/**
 * Drives periodic downloads. A 100 ms ticker posts ON_REQUEST_DOWNLOAD every refreshIntervalMs
 * while the latest cycle is active or still needs data, and task callbacks become LiveDataDownloadStatus
 * events.
 */
public class CycleTrendPresenter {

    /**
     * Created in the constructor before anything reads it; the ticker and loadTrend both query it.
     */
    public CycleTrendModel model;
    // asynchronous pull task
    public PointTrendTask task;
    // live results data from last pull task
    public MutableLiveData<LiveDataDownloadStatus<List<Slots>, DownloadEvent>> resultLiveData = new MutableLiveData<>();
    //A group of disposables
    public CompositeDisposable disposables = new CompositeDisposable();


    // refresh interval in ms
    public long refreshIntervalMs = 5000L;
    // callback when task complete
    public LoadCallback callback = new LoadCallback();
    // next refresh time
    public long nextRefreshTime;

    public LiveData<LiveDataDownloadStatus<List<Slots>, DownloadEvent>> getResultLiveData() {
        return resultLiveData;
    }

    public CycleTrendPresenter(Activity activity, Intent intent) {
        // Uses the default 5000 ms because initRefreshInterval has not run yet; checkRefreshState
        // below may pull this back to the current time.
        nextRefreshTime = System.currentTimeMillis() + refreshIntervalMs;
        model = new CycleTrendModel(intent);
        // calculate refresh interval based on the last cycle
        initRefreshInterval(activity);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
        TrendChartUtils.clampTextureSize(displayMetrics.widthPixels);
        // timer setup
        checkRefreshState();
        // start new refresh timer
        startRefreshTimer();

    }

    /**
     * Converts with the system display density and truncates; for example, 4 dp at density 2.625
     * is 10.5, returned as 10.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) (dp * displayMetrics.density);
    }

    public CycleTrendModel getModel() {
        return model;
    }

    @NonNull
    public final ChartRequest createRequest(CycleTrendActivity activity, String iessesKey) {
        ChartRequest request = new ChartRequest();

        ChartItem chartItem = new ChartItem();
        // Only the stripped point key is set on the reference; the other three parts stay null.
        chartItem.setPointId(new PointRef(null, AppUtils.stripPlusSuffix(iessesKey) , null, null));

        request.setItems(new ChartItem[]{chartItem});

        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
        // The pixel count follows the clamped screen width, the same value
        // calculateRefreshInterval uses.
        request.setPixelCount(TrendChartUtils.clampTextureSize(displayMetrics.widthPixels));

        return request;
    }

    public void checkRefreshState() {
        // Setting the next time to now lets the following tick fire a request almost at once,
        // because a tick requires nextRefreshTime to be strictly earlier than the current time.
        if (model.isCurrentCycleActive() || model.shouldFetchLatest()) {
            nextRefreshTime = System.currentTimeMillis();
        } else {
            stopRefreshTimer();
        }
    }

    public final void startRefreshTimer() {
        // Each call adds another interval subscription to disposables. When no refresh is needed,
        // one request is still posted so the finished cycle is loaded once.
        if (model.isCurrentCycleActive() || model.shouldFetchLatest()) {
            // tick every 100 ms
            disposables.add(Observable.interval(100L, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .doOnNext(this::onRefreshTick)
                    .subscribe()
            );
        } else {
            // postValue hands the status to the main thread, so it may be called from any thread.
            resultLiveData.postValue(new LiveDataDownloadStatus<>(DownloadEvent.ON_REQUEST_DOWNLOAD));
        }
    }

    public void loadTrend(CycleTrendActivity activity) {
        // cancel previous task first
        if (task != null) {
            // Cancelling first keeps at most one task tracked by this presenter; a null activity
            // only cancels.
            task.cancel(true);
            task = null;
        }

        if (activity != null) {
            String iesses = model.getIessesKey();
            ServerDto server = model.getServerKey();
            ChartRequest request = createRequest(activity, iesses);

            // While some cycle lacks values, every cycle is requested; otherwise getCyclesToShow
            // gives the part of the latest cycle after its last valued sample.
            List<PointCoordinates> coordinates = model.isComplete() ?
                    model.getCycles() : model.getCyclesToShow();

            task = new PointTrendTask(activity, activity.getDataStore(), server,
                    iesses, coordinates, request, callback);

            // set running flag
            task.setRunning(model.isComplete());
            // start task
            task.execute();
        }
    }


    /**
     * Keeps the task reference, so a later loadTrend cancels it again before replacing it.
     */
    public void cancelLoad() {
        if (task != null) {
            task.cancel(true);
        }
    }

    public final void initRefreshInterval(Activity activity) {
        List<PointCoordinates> cycles = model.getCycles();
        // Needs at least one cycle from the intent; an empty list makes the index -1, and get
        // throws IndexOutOfBoundsException.
        PointCoordinates lastCycle = cycles.get(cycles.size() - 1);
        long duration = lastCycle.getTill() - lastCycle.getFrom();
        refreshIntervalMs = calculateRefreshInterval(activity, duration);
    }

    /**
     * Calculate refresh interval for trend download based on pixel ratio
     *
     * @return refresh interval in millis
     */
    public final long calculateRefreshInterval(Activity activity, long duration) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
        // Number of 4 dp steps across the clamped width; for example, a clamped width of 1080 px
        // at density 2.625 gives 1080 / 10 = 108 steps.
        float pixelSecond = (float) TrendChartUtils.clampTextureSize(displayMetrics.widthPixels) / dpToPx(4);
        // Seconds per step times 1000, with a floor of 5000 ms. A 3600 s cycle over 108 steps
        // gives 33333 ms; a 300 s cycle gives 2777 ms, which is raised to 5000.
        return (long) Math.max(duration / pixelSecond * 1000f, 5000L);
    }

    public void stopRefreshTimer() {
        // clear disposes the ticker subscriptions but keeps the container usable, so
        // startRefreshTimer can add a new one later.
        disposables.clear();
    }

    private void onRefreshTick(Long tick) {
        long now = System.currentTimeMillis();
        // nextRefreshTime is advanced before the model is checked, so one request goes out per
        // interval. For example, with 5000 ms and a due time passed at 10050, the next is due at
        // 15050. The ticker stops itself once neither condition holds.
        if (nextRefreshTime < now) {
            nextRefreshTime = now + refreshIntervalMs;
            if (model.isCurrentCycleActive() || model.shouldFetchLatest()) {
                resultLiveData.postValue(new LiveDataDownloadStatus<>(DownloadEvent.ON_REQUEST_DOWNLOAD));
            } else {
                stopRefreshTimer();
            }
        }
    }

    /**
     * Adapts task callbacks to statuses on resultLiveData, which postValue accepts from any
     * thread. onTimeoutError maps to ON_WEB_SERVICE_EXCEPTION, onIoError to ON_LICENSE_EXCEPTION
     * and onApiError to ON_CONNECTION_ERROR.
     */
    public class LoadCallback implements PollingQueryTask.PollListener<List<Slots>> {

        @Override
        public void onStart() {
            resultLiveData.postValue(new LiveDataDownloadStatus<>(DownloadEvent.ON_START_DOWNLOAD));
        }

        @Override
        public void onProgress(Float progress) {
            // Progress is truncated to an int, so 42.9 posts 42.
            resultLiveData.postValue(new LiveDataDownloadStatus<>(progress.intValue(), DownloadEvent.ON_UPDATE));
        }

        @Override
        public void onResult(List<Slots> result) {
            resultLiveData.postValue(new LiveDataDownloadStatus<>(result, DownloadEvent.ON_SUCCESS));
        }

        @Override
        public void onError(final Exception e) {
            resultLiveData.postValue(new LiveDataDownloadStatus<>(e, DownloadEvent.ON_ERROR));
        }

        @Override
        public void onNullResult() {
            // A null task result is reported as a cancellation, which only hides the progress
            // dialog.
            resultLiveData.postValue(new LiveDataDownloadStatus<>(DownloadEvent.ON_CANCELED));
        }

        @Override
        public void onNoResult() {
            // Maps to ON_SERVER_FAILURE, which the downloader shows as the generic download error
            // toast.
            resultLiveData.postValue(new LiveDataDownloadStatus<>(DownloadEvent.ON_SERVER_FAILURE));
        }

        @Override
        public void onTimeoutError(final WebServiceException exception) {
            resultLiveData.postValue(new LiveDataDownloadStatus<>(DownloadEvent.ON_WEB_SERVICE_EXCEPTION));
        }

        @Override
        public void onIoError(final LicenseException exception) {
            resultLiveData.postValue(new LiveDataDownloadStatus<>(DownloadEvent.ON_LICENSE_EXCEPTION));
        }

        @Override
        public void onApiError(final ConnectionException exception) {
            resultLiveData.postValue(new LiveDataDownloadStatus<>(DownloadEvent.ON_CONNECTION_ERROR));
        }
    }
}
