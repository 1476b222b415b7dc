/*
 * Injects a TestServerResultDialogFragment by giving it, through
 * TestServerResultDialogFragmentInjector, the preference store that AppModule takes from the app
 * component as its result listener. The Impl builder holds only the component and seedInstance
 * does nothing, so the fragment passed to the lambda from build is the one injected.
 */
package app.di;

import dagger.android.AndroidInjector;

import app.connection.TestServerResultDialogFragmentInjector;
import pl.com.tt.android.edsclient.feature.accountsettings.servers.details.connection.TestServerResultDialogFragment;

/**
 * Dagger-android injector that fills the injected members of TestServerResultDialogFragment.
 */
public interface TestServerResultDialogSubcomponent extends AndroidInjector<TestServerResultDialogFragment> {
    abstract class Builder extends AndroidInjector.Builder<TestServerResultDialogFragment> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * TestServerResultDialogFragmentInjector.
     */
    final class Impl extends Builder {
        private final AppComponent component;

        public Impl(AppComponent component) {
            this.component = component;
        }

        @Override
        public void seedInstance(TestServerResultDialogFragment instance) {
        }

        @Override
        public TestServerResultDialogSubcomponent build() {
            return instance -> {
                // The preference store is fetched anew for each fragment injected.
                TestServerResultDialogFragmentInjector.setResultListener(instance, AppModule.preferenceStore(component));
            };
        }
    }
}
