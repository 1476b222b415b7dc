/*
 * Injects a LoginFragment through LoginFragmentBinder. The lambda from build() binds the
 * component's ConnectionController as the session and its PreferenceStore as the client. Both are
 * fetched from AppModule whenever the injector runs.
 */
package app.di;

import dagger.android.AndroidInjector;

import app.presenter2.LoginFragmentBinder;
import pl.com.tt.android.edsclient.feature.login.LoginFragment;

/**
 * Dagger-android injector that fills the injected members of LoginFragment.
 */
public interface LoginFragmentSubcomponent extends AndroidInjector<LoginFragment> {
    abstract class Builder extends AndroidInjector.Builder<LoginFragment> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * LoginFragmentBinder.
     */
    final class Impl extends Builder {
        private final AppComponent component;

        public Impl(AppComponent component) {
            this.component = component;
        }

        /**
         * The seeded fragment is not kept; inject is handed the fragment.
         */
        @Override
        public void seedInstance(LoginFragment instance) {
        }

        @Override
        public LoginFragmentSubcomponent build() {
            return instance -> {
                // bindSession receives the ConnectionController and bindClient the
                // PreferenceStore, each resolved anew on every call.
                LoginFragmentBinder.bindSession(instance, AppModule.connectionController(component));
                LoginFragmentBinder.bindClient(instance, AppModule.preferenceStore(component));
            };
        }
    }
}
