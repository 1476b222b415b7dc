/*
 * Fills a SplashNoMultiserverLicenseDialog through LicenseDialogInjector. Impl keeps the
 * application component, and build() returns the inject method as a lambda. That lambda fetches
 * the shared ConnectionController from AppModule at call time and hands it to inject.
 */
package app.di;

import dagger.android.AndroidInjector;

import app.splash2.LicenseDialogInjector;
import pl.com.tt.android.edsclient.feature.splash.summary.SplashNoMultiserverLicenseDialog;

/**
 * Dagger-android injector that fills the injected members of SplashNoMultiserverLicenseDialog.
 */
public interface SplashNoMultiserverLicenseDialogSubcomponent extends AndroidInjector<SplashNoMultiserverLicenseDialog> {
    abstract class Builder extends AndroidInjector.Builder<SplashNoMultiserverLicenseDialog> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * LicenseDialogInjector.
     */
    final class Impl extends Builder {
        private final AppComponent component;

        public Impl(AppComponent component) {
            this.component = component;
        }

        /**
         * The seeded dialog is not stored; inject receives the dialog instead.
         */
        @Override
        public void seedInstance(SplashNoMultiserverLicenseDialog instance) {
        }

        @Override
        public SplashNoMultiserverLicenseDialogSubcomponent build() {
            return instance -> {
                // The ConnectionController is the only value given to this dialog, and it is
                // looked up again on every injection.
                LicenseDialogInjector.inject(instance, AppModule.connectionController(component));
            };
        }
    }
}
