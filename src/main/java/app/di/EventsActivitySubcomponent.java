/*
 * Hands EventsActivity its members from AppComponent: build returns an AndroidInjector lambda that
 * calls static setters on EventsActivityInjector each time inject runs.
 */
package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.activity.EventsActivity;
import pl.com.tt.android.edsclient.activity.EventsActivityInjector;

public interface EventsActivitySubcomponent extends AndroidInjector<EventsActivity> {
    abstract class Builder extends AndroidInjector.Builder<EventsActivity> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * EventsActivityInjector.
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
        public void seedInstance(EventsActivity instance) {
        }

        @Override
        public EventsActivitySubcomponent build() {
            // The component is queried inside the lambda on each inject: setPresenter gets the
            // ConnectionController, setNavigator the preference store.
            return instance -> {
                EventsActivityInjector.setPresenter(instance, AppModule.connectionController(component));
                EventsActivityInjector.setNavigator(instance, AppModule.preferenceStore(component));
            };
        }
    }
}
