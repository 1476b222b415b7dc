/*
 * Injects a ConnectionErrorHandler with the session and preferences of the application component.
 * Impl stores the component. Its build() yields a one-method injector whose body calls
 * ConnectionErrorHandlerInjector twice. The objects are fetched from AppModule at injection time,
 * so nothing is resolved while building.
 */
package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.activity.ConnectionErrorHandler;
import pl.com.tt.android.edsclient.activity.ConnectionErrorHandlerInjector;

/**
 * Dagger-android injector that fills the injected members of ConnectionErrorHandler.
 */
public interface ConnectionErrorHandlerSubcomponent extends AndroidInjector<ConnectionErrorHandler> {
    abstract class Builder extends AndroidInjector.Builder<ConnectionErrorHandler> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * ConnectionErrorHandlerInjector.
     */
    final class Impl extends Builder {
        private final AppComponent component;

        public Impl(AppComponent component) {
            this.component = component;
        }

        /**
         * The seeded handler is ignored; inject receives the handler directly.
         */
        @Override
        public void seedInstance(ConnectionErrorHandler instance) {
        }

        @Override
        public ConnectionErrorHandlerSubcomponent build() {
            return instance -> {
                // Each run looks both values up again, so injecting the same handler twice gives
                // it what the component holds at that moment.
                ConnectionErrorHandlerInjector.injectPresenter(instance, AppModule.connectionController(component));
                ConnectionErrorHandlerInjector.injectNavigator(instance, AppModule.preferenceStore(component));
            };
        }
    }
}
