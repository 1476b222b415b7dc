/*
 * Injects a ServerConnectionViewModel with the application component's context through
 * ServerConnectionViewModelInjector. The lambda returned by build() reads component.context() on
 * each call and sets it on the view model passed in.
 */
package app.di;

import dagger.android.AndroidInjector;

import app.connection.ServerConnectionViewModel;
import app.connection.ServerConnectionViewModelInjector;

/**
 * Dagger-android injector that fills the injected members of ServerConnectionViewModel.
 */
public interface ServerConnectionViewModelSubcomponent extends AndroidInjector<ServerConnectionViewModel> {
    abstract class Builder extends AndroidInjector.Builder<ServerConnectionViewModel> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * ServerConnectionViewModelInjector.
     */
    final class Impl extends Builder {
        private final AppComponent component;

        public Impl(AppComponent component) {
            this.component = component;
        }

        /**
         * Not used; the view model reaches the injector as its argument.
         */
        @Override
        public void seedInstance(ServerConnectionViewModel instance) {
        }

        @Override
        public ServerConnectionViewModelSubcomponent build() {
            return instance -> {
                // The context is the only value set, taken directly from the component rather than
                // from AppModule.
                ServerConnectionViewModelInjector.setContext(instance, component.context());
            };
        }
    }
}
