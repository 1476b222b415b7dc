/*
 * Hands GraphicsFilterFragment its one member from AppComponent: build returns an AndroidInjector
 * lambda that calls GraphicsFilterBinder each time inject runs.
 */
package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.feature.components.filter.page.GraphicsFilterFragment;
import ui.filter2.GraphicsFilterBinder;

public interface GraphicsFilterFragmentSubcomponent
        extends AndroidInjector<GraphicsFilterFragment> {
    abstract class Builder extends AndroidInjector.Builder<GraphicsFilterFragment> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * GraphicsFilterBinder.
     */
    final class Impl extends Builder {
        private final AppComponent component;

        public Impl(AppComponent component) {
            this.component = component;
        }

        /**
         * Keeps nothing from the seeded instance, since the lambda receives its target directly.
         */
        @Override
        public void seedInstance(GraphicsFilterFragment instance) {
        }

        @Override
        public GraphicsFilterFragmentSubcomponent build() {
            // setGraphicsPresenter receives the component's ConnectionController, looked up inside
            // the lambda so each inject queries it anew.
            return instance -> {
                GraphicsFilterBinder.setGraphicsPresenter(instance, AppModule.connectionController(component));
            };
        }
    }
}
