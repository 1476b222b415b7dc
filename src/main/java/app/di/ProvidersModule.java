/*
 * Static providers, each of which constructs a new object on every call with no caching. Five
 * return loaders built with no arguments, provideDataStore wraps a context and controller in an
 * EdsRepository, and provideRepository assembles a TrendCycleLoader. The null-checking factories
 * in this package call three of the loader methods and provideDataStore, while SearchSubcomponent
 * calls provideSyncHelper and provideClock directly.
 */
package app.di;

import android.content.Context;

import androidx.annotation.NonNull;

import app.base.ConnectionController;
import app.data.DataStore;
import app.repository.EdsRepository;
import app.scheduling.SchedulerProvider;
import events.loader.ChartDataLoader;
import events.loader.EventListLoader;
import events.loader.FleetNodeLoader;
import events.loader.GraphicsLoader;
import events.loader.TrendChartLoader;
import trend.TrendCycleLoader;

public class ProvidersModule {

    public static TrendChartLoader provideDefaultSettings() {
        return new TrendChartLoader();
    }

    public static GraphicsLoader provideNetworkState() {
        return new GraphicsLoader();
    }

    public static ChartDataLoader provideLocationHelper() {
        return new ChartDataLoader();
    }

    public static DataStore provideDataStore(@NonNull Context context,
                                             @NonNull ConnectionController connectionController) {
        return new EdsRepository(context, connectionController);
    }

    /**
     * The caller supplies all three parts; nothing here ties the DataStore to the one
     * provideDataStore would build.
     */
    public static TrendCycleLoader provideRepository(
            @NonNull SchedulerProvider schedulerProvider,
            @NonNull DataStore dataStore,
            @NonNull TrendChartLoader chartLoader) {
        return new TrendCycleLoader(schedulerProvider, dataStore, chartLoader);
    }

    public static FleetNodeLoader provideSyncHelper() {
        return new FleetNodeLoader();
    }

    public static EventListLoader provideClock() {
        return new EventListLoader();
    }
}
