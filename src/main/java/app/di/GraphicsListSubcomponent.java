/*
 * Hands GraphicsListActivity its members from AppComponent: build returns an AndroidInjector
 * lambda that calls static setters on GraphicsListActivityInjector each time inject runs.
 */
package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.activity.GraphicsListActivity;
import pl.com.tt.android.edsclient.activity.GraphicsListActivityInjector;

public interface GraphicsListSubcomponent extends AndroidInjector<GraphicsListActivity> {
    abstract class Builder extends AndroidInjector.Builder<GraphicsListActivity> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * GraphicsListActivityInjector.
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
        public void seedInstance(GraphicsListActivity instance) {
        }

        @Override
        public GraphicsListSubcomponent build() {
            // The component is queried inside the lambda on each inject: setPresenter gets the
            // ConnectionController, setNavigator the preference store.
            return instance -> {
                GraphicsListActivityInjector.setPresenter(instance, AppModule.connectionController(component));
                GraphicsListActivityInjector.setNavigator(instance, AppModule.preferenceStore(component));
            };
        }
    }
}
