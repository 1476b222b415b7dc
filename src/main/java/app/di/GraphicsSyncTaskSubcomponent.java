/*
 * Prepares a GraphicsSyncTask through AuthTaskAccessor. build() returns an injector that sets two
 * things on the task: the shared ConnectionController from AppModule, and the Android context
 * taken straight from the component.
 */
package app.di;

import dagger.android.AndroidInjector;

import app.base.AuthTaskAccessor;
import app.diagram2.GraphicsSyncTask;

/**
 * Dagger-android injector that fills the injected members of GraphicsSyncTask.
 */
public interface GraphicsSyncTaskSubcomponent extends AndroidInjector<GraphicsSyncTask> {
    abstract class Builder extends AndroidInjector.Builder<GraphicsSyncTask> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * AuthTaskAccessor.
     */
    final class Impl extends Builder {
        private final AppComponent component;

        public Impl(AppComponent component) {
            this.component = component;
        }

        /**
         * The seeded task is ignored; inject supplies the task.
         */
        @Override
        public void seedInstance(GraphicsSyncTask instance) {
        }

        @Override
        public GraphicsSyncTaskSubcomponent build() {
            return instance -> {
                // The controller is set before the context. Both are read from the component each
                // time this injector runs.
                AuthTaskAccessor.setConnectionController(instance, AppModule.connectionController(component));
                // The context comes directly from component.context(), not from any AppModule
                // store.
                AuthTaskAccessor.setContext(instance, component.context());
            };
        }
    }
}
