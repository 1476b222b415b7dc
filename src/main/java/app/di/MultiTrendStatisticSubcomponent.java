/*
 * Injects a MultiTrendStatisticActivity via MultiTrendStatisticActivityInjector. build() returns
 * the inject method as a lambda closing over the component. The lambda sets the statistic data
 * source to the ConnectionController and the statistic listener to the PreferenceStore, both
 * fetched from AppModule when it runs.
 */
package app.di;

import dagger.android.AndroidInjector;

import app.ui.injectors.MultiTrendStatisticActivityInjector;
import pl.com.tt.android.edsclient.activity.trends.MultiTrendStatisticActivity;

/**
 * Dagger-android injector that fills the injected members of MultiTrendStatisticActivity.
 */
public interface MultiTrendStatisticSubcomponent extends AndroidInjector<MultiTrendStatisticActivity> {
    abstract class Builder extends AndroidInjector.Builder<MultiTrendStatisticActivity> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * MultiTrendStatisticActivityInjector.
     */
    final class Impl extends Builder {
        private final AppComponent component;

        public Impl(AppComponent component) {
            this.component = component;
        }

        /**
         * The seeded activity is not used; inject receives it.
         */
        @Override
        public void seedInstance(MultiTrendStatisticActivity instance) {
        }

        @Override
        public MultiTrendStatisticSubcomponent build() {
            return instance -> {
                // setStatisticDataSource takes the ConnectionController and setStatisticListener
                // takes the PreferenceStore. The data source is set first on every call.
                MultiTrendStatisticActivityInjector.setStatisticDataSource(instance, AppModule.connectionController(component));
                MultiTrendStatisticActivityInjector.setStatisticListener(instance, AppModule.preferenceStore(component));
            };
        }
    }
}
