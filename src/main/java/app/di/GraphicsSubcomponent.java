/*
 * Hands GraphicsActivity its members from AppComponent: build returns an AndroidInjector lambda
 * that calls static setters on GraphicsActivityInjector each time inject runs.
 */
package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.activity.GraphicsActivity;
import pl.com.tt.android.edsclient.activity.GraphicsActivityInjector;

public interface GraphicsSubcomponent extends AndroidInjector<GraphicsActivity> {
    abstract class Builder extends AndroidInjector.Builder<GraphicsActivity> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * GraphicsActivityInjector.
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
        public void seedInstance(GraphicsActivity instance) {
        }

        @Override
        public GraphicsSubcomponent build() {
            // The component is queried inside the lambda on each inject: injectPresenter gets the
            // ConnectionController, injectNavigator the preference store.
            return instance -> {
                GraphicsActivityInjector.injectPresenter(instance, AppModule.connectionController(component));
                GraphicsActivityInjector.injectNavigator(instance, AppModule.preferenceStore(component));
            };
        }
    }
}
