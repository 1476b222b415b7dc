/*
 * Wires a MultiTrendActivity through MultiTrendActivityInjector. The injector from build() sets
 * the trend data source to the component's ConnectionController and the trend listener to its
 * PreferenceStore. Both are resolved in AppModule each time inject is called.
 */
package app.di;

import dagger.android.AndroidInjector;

import app.ui.injectors.MultiTrendActivityInjector;
import pl.com.tt.android.edsclient.activity.trends.MultiTrendActivity;

/**
 * Dagger-android injector that fills the injected members of MultiTrendActivity.
 */
public interface MultiTrendSubcomponent extends AndroidInjector<MultiTrendActivity> {
    abstract class Builder extends AndroidInjector.Builder<MultiTrendActivity> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * MultiTrendActivityInjector.
     */
    final class Impl extends Builder {
        private final AppComponent component;

        public Impl(AppComponent component) {
            this.component = component;
        }

        /**
         * Ignores the seeded activity; the lambda takes it as its parameter.
         */
        @Override
        public void seedInstance(MultiTrendActivity instance) {
        }

        @Override
        public MultiTrendSubcomponent build() {
            return instance -> {
                // The data source is the ConnectionController and the listener is the
                // PreferenceStore, looked up again on every injection.
                MultiTrendActivityInjector.setTrendDataSource(instance, AppModule.connectionController(component));
                MultiTrendActivityInjector.setTrendListener(instance, AppModule.preferenceStore(component));
            };
        }
    }
}
