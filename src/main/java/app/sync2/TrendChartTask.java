/*
 * Builds one ChartElement per trend sample in the background and returns the list to a
 * TrendChartListener. Each sample gets a horizontal slice of the given ViewBounds, a line path
 * from the scaling function's first series, min and max values, and a vertical position for the
 * offset held in scaleSettings. The constructor injects the context and rejects a null listener
 * and any scaling function other than MIN_MAX or MIN_MAX_ALL.
 */
package app.sync2;

import android.content.Context;
import android.graphics.Path;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import app.model.PointTrendDto;
import app.report.TrendChartUtils;
import app.sync3.Holder;
import dashboard.widgets.ViewBounds;
import model.PointGroupRepository;
import pl.com.tt.android.edsclient.EdsClientApplication;
import pl.com.tt.android.edsclient.components.charts.TrendCycleChartView.ChartElement;

public class TrendChartTask extends AsyncTask<Void, Void, TaskResult<List<ChartElement>>> {

    public PointGroupRepository scaleFunction;

    public TrendChartListener listener;
    public List<PointTrendDto> samples;

    public ViewBounds stats;
    public Holder scaleSettings;
    @Inject
    public Context context;

    public TrendChartTask(PointGroupRepository scaleFunction, List<PointTrendDto> samples, ViewBounds stats, Holder scaleSettings, TrendChartListener listener) {
        EdsClientApplication.appComponent.inject(this);

        if (!PointGroupRepository.MIN_MAX.equals(scaleFunction) && !PointGroupRepository.MIN_MAX_ALL.equals(scaleFunction)) {
            throw new IllegalArgumentException("Nieprawidłowa funkcja skalowania: " + scaleFunction);
        }
        if (listener == null) {
            throw new IllegalArgumentException("Callback nie może być null'em!");
        }

        this.listener = listener;
        this.scaleFunction = scaleFunction;
        this.samples = samples;
        this.stats = stats;
        this.scaleSettings = scaleSettings;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        this.listener.onStart();
    }

    @Override
    public void onPostExecute(TaskResult<List<ChartElement>> taskResult) {
        // Success goes to onResult and a stored exception to onError; null maps to onCancel.
        if (taskResult == null) {
            this.listener.onCancel();
        } else if (taskResult.isSuccess()) {
            this.listener.onResult(taskResult.getResult());
        } else if (taskResult.hasException()) {
            this.listener.onError(taskResult.getException());
        }
        super.onPostExecute(taskResult);
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        this.listener.onCancel();
    }

    @Override
    public TaskResult<List<ChartElement>> doInBackground(Void... voids) {
        TaskResult<List<ChartElement>> taskResult = new TaskResult<>();

        try {
            // Width is split evenly across samples; for example, width 300 with 3 samples gives
            // cells of 100.
            float cellSize = stats.getWidth() / samples.size();

            List<ChartElement> results = new ArrayList<>(samples.size());

            // A working copy of stats, changed on each iteration, so stats itself keeps its
            // original edges.
            ViewBounds bounds = new ViewBounds();
            bounds.setWidth(stats.getWidth());
            bounds.setHeight(stats.getHeight());
            bounds.setLeft(stats.getLeft());
            bounds.setTop(stats.getTop());
            bounds.setBottom(stats.getBottom());
            bounds.setRight(stats.getRight());

            int counter = 0;
            for (PointTrendDto trendElement : this.samples) {
                ChartElement chartElement = new ChartElement();
                chartElement.setStartTime(trendElement.getFrom());
                chartElement.setEndTime(trendElement.getTill());

                // Each sample gets its own horizontal cell of the chart
                bounds.setRight(stats.getRight() + (counter * cellSize));
                // Right grows by one cell per sample while left starts at the far end and shrinks.
                // With cells of 100 and 3 samples, counter 0 gives right + 0 and left + 200, and
                // counter 2 gives right + 200 and left + 0.
                bounds.setLeft(stats.getLeft() + ((samples.size() - (counter + 1)) * cellSize));

                // From and till are scaled by 1000, so a sample from 5 to 8 is passed as 5000 to
                // 8000, both as the data range and as the visible range; only the first series'
                // line path is kept.
                Path pathData = scaleFunction.buildSeriesData(context, trendElement, samples,
                        trendElement.getFrom() * 1000L,
                        trendElement.getTill() * 1000L,
                        trendElement.getFrom() * 1000L,
                        trendElement.getTill() * 1000L,
                        bounds).get(0).getLinePath();

                chartElement.setPath(pathData);
                chartElement.setMaxValue(scaleFunction.computeMaxValue(trendElement, samples));
                chartElement.setMinValue(scaleFunction.computeMinValue(trendElement, samples));
                // Every element gets the same timestamp, the scaleSettings offset.
                chartElement.setTimestamp(this.scaleSettings.getValue().getOffset());

                // The offset, also scaled by 1000, is mapped onto the current cell's inner height
                // between the sample's from and till, then shifted by the chart top.
                float timeOffset = (float) TrendChartUtils.timeToPixelOffset(this.scaleSettings.getValue().getOffset() * 1000L, bounds.computeInnerHeight(), trendElement.getFrom() * 1000L, trendElement.getTill() * 1000L);
                chartElement.setValue(stats.getTop() + timeOffset);

                results.add(chartElement);

                counter++;
            }

            taskResult.setResult(results);
        } catch (Exception ex) {
            taskResult.setException(ex);
        }

        return taskResult;
    }

    public interface TrendChartListener {
        void onStart();

        void onError(Exception ex);

        void onResult(List<ChartElement> results);

        void onCancel();
    }
}
