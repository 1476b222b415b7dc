package app.di;

import dagger.android.AndroidInjector;

import app.bookmarks.GenericDashboardFragment;

/**
 * Dagger-android injector that fills the injected members of GenericDashboardFragment.
 */
public interface GenericDashboardFragmentSubcomponent extends AndroidInjector<GenericDashboardFragment> {
    abstract class Builder extends AndroidInjector.Builder<GenericDashboardFragment> {}

    /**
     * The builder Dagger would generate: the members come from the component, set as the generated
     * members injector would.
     */
    final class Impl extends Builder {
        private final AppComponent component;

        public Impl(AppComponent component) {
            this.component = component;
        }

        @Override
        public void seedInstance(GenericDashboardFragment instance) {
        }

        @Override
        public GenericDashboardFragmentSubcomponent build() {
            return instance -> {
                app.bookmarks.DashboardFieldSetter.setFilter(instance, AppModule.connectionController(component));
            };
        }
    }
}
