/*
 * Builds trend cycle chart elements for a server as a reactive request. createRequest first asks
 * the DataStore for the account's server time, then for each emitted value asks cycleCalculator
 * for chart elements using the site, cycles and view bounds. Params bundles these four inputs in
 * final fields and exposes them through static getters. Because the chart request is chained with
 * flatMap, it starts only after the server time arrives, and an error from getServerTime ends the
 * stream without calling loadTrendChart.
 */
package trend;

import androidx.annotation.NonNull;

import app.model.PointTrendDto;
import app.model.ServerDto;
import app.scheduling.SchedulerProvider;
import app.sync3.Holder;

import dashboard.widgets.ViewBounds;

import events.loader.TrendChartLoader;

import model.PointGroupRepository;

import presenter.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import app.data.DataStore;

import java.util.List;

import pl.com.tt.android.edsclient.components.charts.TrendCycleChartView;

public class TrendCycleLoader extends BasePresenter<TrendCycleLoader.Params, List<TrendCycleChartView.ChartElement>> {
    @NonNull
    public final DataStore repository;
    @NonNull
    public final TrendChartLoader cycleCalculator;

    public static class Params {
        @NonNull
        public final ServerDto account;
        @NonNull
        public final PointGroupRepository site;
        @NonNull
        public final List<PointTrendDto> cycles;
        @NonNull
        public final ViewBounds filter;

        public Params(@NonNull ServerDto account, @NonNull PointGroupRepository site, @NonNull List<PointTrendDto> cycles, @NonNull ViewBounds filter) {
            this.account = account;
            this.site = site;
            this.cycles = cycles;
            this.filter = filter;
        }

        public static List getCycles(Params dbParams) {
            return dbParams.cycles;
        }

        public static PointGroupRepository getSite(Params dbParams) {
            return dbParams.site;
        }

        public static ServerDto getAccount(Params dbParams) {
            return dbParams.account;
        }

        public static ViewBounds getFilter(Params dbParams) {
            return dbParams.filter;
        }
    }

    public TrendCycleLoader(@NonNull SchedulerProvider schedulerProvider, @NonNull DataStore repository, @NonNull TrendChartLoader trendChartLoader) {
        super(schedulerProvider);
        this.repository = repository;
        this.cycleCalculator = trendChartLoader;
    }

    private ObservableSource buildCycleRequest(Params params, Holder holder) {
        return this.cycleCalculator.loadTrendChart(Params.getSite(params), Params.getCycles(params), Params.getFilter(params), holder);
    }

    @Override
    public Observable<List<TrendCycleChartView.ChartElement>> createRequest(@NonNull final Params params) {
        // Each server-time emission starts its own chart request, and flatMap merges their results
        // into the returned Observable.
        return this.repository.getServerTime(Params.getAccount(params)).flatMap(holder -> buildCycleRequest(params, holder));
    }
}
