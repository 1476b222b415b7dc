/*
 * Gives a CycleTrendFragment its trend provider through CycleTrendFragmentSetters. The injector
 * returned by build() assembles a TrendCycleLoader at inject time. It uses the shared
 * SchedulerProvider, an EdsRepository over the component's context and shared
 * ConnectionController, and a TrendChartLoader. Only the scheduler provider and session come from
 * the component's store.
 */
package app.di;

import dagger.android.AndroidInjector;

import app.bookmarks.CycleTrendFragmentSetters;
import app.repository.EdsRepository;
import events.loader.TrendChartLoader;
import trend.TrendCycleLoader;
import pl.com.tt.android.edsclient.fragment.CycleTrendFragment;

/**
 * Dagger-android injector that fills the injected members of CycleTrendFragment.
 */
public interface CycleTrendFragmentSubcomponent extends AndroidInjector<CycleTrendFragment> {
    abstract class Builder extends AndroidInjector.Builder<CycleTrendFragment> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * CycleTrendFragmentSetters.
     */
    final class Impl extends Builder {
        private final AppComponent component;

        public Impl(AppComponent component) {
            this.component = component;
        }

        /**
         * Nothing from the seeded fragment is used.
         */
        @Override
        public void seedInstance(CycleTrendFragment instance) {
        }

        @Override
        public CycleTrendFragmentSubcomponent build() {
            return instance -> {
                // What ProvidersModule.provideRepository, provideDataStore and provideDefaultSettings
                // give; ProvidersModule waits for the graphics loader it also provides.
                CycleTrendFragmentSetters.setTrendProvider(instance, new TrendCycleLoader(AppModule.schedulerProvider(component),
                        new EdsRepository(component.context(), AppModule.connectionController(component)),
                        new TrendChartLoader()));
            };
        }
    }
}
