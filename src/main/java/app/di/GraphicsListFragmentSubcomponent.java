/*
 * Gives a GraphicsListFragment one dependency through GraphicsListFragmentInjector. The lambda
 * returned by build() is the inject method. When run, it fetches the component's
 * ConnectionController and passes it to setSettings.
 */
package app.di;

import dagger.android.AndroidInjector;

import graphics.GraphicsListFragment;
import graphics.GraphicsListFragmentInjector;

/**
 * Dagger-android injector that fills the injected members of GraphicsListFragment.
 */
public interface GraphicsListFragmentSubcomponent extends AndroidInjector<GraphicsListFragment> {
    abstract class Builder extends AndroidInjector.Builder<GraphicsListFragment> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * GraphicsListFragmentInjector.
     */
    final class Impl extends Builder {
        private final AppComponent component;

        public Impl(AppComponent component) {
            this.component = component;
        }

        /**
         * Empty; the fragment reaches the injector as the inject argument.
         */
        @Override
        public void seedInstance(GraphicsListFragment instance) {
        }

        @Override
        public GraphicsListFragmentSubcomponent build() {
            return instance -> {
                // The object passed to setSettings is the shared ConnectionController, resolved on
                // this call.
                GraphicsListFragmentInjector.setSettings(instance, AppModule.connectionController(component));
            };
        }
    }
}
