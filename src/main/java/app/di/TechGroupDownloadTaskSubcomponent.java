/*
 * Injects a TechGroupDownloadTask with three values from the app component: its connection
 * controller and context through AuthTaskAccessor, then a helper through TaskHelperBinder. The
 * Impl builder keeps only the component and ignores the seeded instance; build returns a lambda
 * that makes the three writes in this order.
 */
package app.di;

import dagger.android.AndroidInjector;

import app.base.AuthTaskAccessor;
import app.sync2.TaskHelperBinder;
import app.sync2.TechGroupDownloadTask;

/**
 * Dagger-android injector that fills the injected members of TechGroupDownloadTask.
 */
public interface TechGroupDownloadTaskSubcomponent extends AndroidInjector<TechGroupDownloadTask> {
    abstract class Builder extends AndroidInjector.Builder<TechGroupDownloadTask> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * AuthTaskAccessor and TaskHelperBinder.
     */
    final class Impl extends Builder {
        private final AppComponent component;

        public Impl(AppComponent component) {
            this.component = component;
        }

        @Override
        public void seedInstance(TechGroupDownloadTask instance) {
        }

        @Override
        public TechGroupDownloadTaskSubcomponent build() {
            return instance -> {
                AuthTaskAccessor.setConnectionController(instance, AppModule.connectionController(component));
                AuthTaskAccessor.setContext(instance, component.context());
                // The helper slot gets the result of a second
                // AppModule.connectionController(component) call, not the value passed on the line
                // above.
                TaskHelperBinder.setHelper(instance, AppModule.connectionController(component));
            };
        }
    }
}
