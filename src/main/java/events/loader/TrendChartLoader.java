/*
 * Builds trend chart elements with a TrendChartTask and exposes them as an Observable that emits
 * one list and then completes, or fails with the task's exception. loadTrendChart cancels any task
 * still held in the public field, and the new task starts only on subscription. onError and
 * onResult clear the field whatever task it holds. onCancel clears it only when it still holds its
 * own task and emits nothing.
 */
package events.loader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.model.PointTrendDto;
import app.sync2.TrendChartTask;
import app.sync3.Holder;
import dashboard.widgets.ViewBounds;
import model.PointGroupRepository;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.List;

import pl.com.tt.android.edsclient.components.charts.TrendCycleChartView;

public class TrendChartLoader {

    @Nullable
    public TrendChartTask task;

    public Observable<List<TrendCycleChartView.ChartElement>> loadTrendChart(
            @NonNull PointGroupRepository repter,
            @NonNull List<PointTrendDto> tnds,
            @NonNull ViewBounds time,
            @NonNull Holder ts) {
        // Inline cancel of the earlier task; this loader has no separate cancelTask method.
        if (task != null) {
            task.cancel(true);
            task = null;
        }

        // Deferred until subscription, so each subscriber runs its own TrendChartTask.
        return Observable.create(emitter -> executeTask(repter, tnds, time, ts, emitter));
    }

    private void executeTask(PointGroupRepository repter,
                             List<PointTrendDto> tnds,
                             ViewBounds time,
                             Holder ts,
                             ObservableEmitter emitter) {
        // One-slot array recording this call's task so onCancel can tell it from a newer one.
        final TrendChartTask[] own = new TrendChartTask[1];
        task = new TrendChartTask(repter, tnds, time, ts, new TrendChartTask.TrendChartListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancel() {
                // Clears the field only for its own task, so a cancel from a replaced task leaves
                // the current one running.
                if (task != null && task == own[0]) {
                    task.cancel(true);
                    task = null;
                }
            }

            @Override
            public void onError(@NonNull Exception e) {
                if (task != null) {
                    task.cancel(true);
                    task = null;
                }
                // The emitter is only used while isDisposed() returns false. Errors go to onError.
                if (!emitter.isDisposed()) {
                    emitter.onError(e);
                }
            }

            @Override
            public void onResult(List<TrendCycleChartView.ChartElement> result) {
                if (task != null) {
                    task.cancel(true);
                    task = null;
                }
                if (!emitter.isDisposed()) {
                    // A result is passed to onNext, then onComplete is called. onCancel calls neither.
                    emitter.onNext(result);
                    emitter.onComplete();
                }
            }
        });
        // Filled before execute so onCancel has its task to compare.
        own[0] = task;
        task.execute();
    }
}
