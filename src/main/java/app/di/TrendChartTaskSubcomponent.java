/*
 * Injects a TrendChartTask by binding the app component's context to it through TaskContextBinder.
 * The Impl builder keeps only the component and ignores seedInstance, so build returns a lambda
 * that acts on whatever task it is handed.
 */
package app.di;

import dagger.android.AndroidInjector;

import app.sync2.TaskContextBinder;
import app.sync2.TrendChartTask;

/**
 * Dagger-android injector that fills the injected members of TrendChartTask.
 */
public interface TrendChartTaskSubcomponent extends AndroidInjector<TrendChartTask> {
    abstract class Builder extends AndroidInjector.Builder<TrendChartTask> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * TaskContextBinder.
     */
    final class Impl extends Builder {
        private final AppComponent component;

        public Impl(AppComponent component) {
            this.component = component;
        }

        @Override
        public void seedInstance(TrendChartTask instance) {
        }

        @Override
        public TrendChartTaskSubcomponent build() {
            return instance -> {
                // The context is the only value this injector sets on the task.
                TaskContextBinder.bindContext(instance, component.context());
            };
        }
    }
}
