/*
 * Gives a PointListFragment one value through PointListFragmentAccessor. build() returns an
 * injector lambda over the stored component. When called, it fetches the ConnectionController from
 * AppModule and passes it to setValue.
 */
package app.di;

import dagger.android.AndroidInjector;

import app.bookmarks.PointListFragmentAccessor;
import pl.com.tt.android.edsclient.fragment.PointListFragment;

/**
 * Dagger-android injector that fills the injected members of PointListFragment.
 */
public interface PointListFragmentSubcomponent extends AndroidInjector<PointListFragment> {
    abstract class Builder extends AndroidInjector.Builder<PointListFragment> {}

    /**
     * The builder Dagger would generate: the members come from the component through
     * PointListFragmentAccessor.
     */
    final class Impl extends Builder {
        private final AppComponent component;

        public Impl(AppComponent component) {
            this.component = component;
        }

        /**
         * The seeded fragment is ignored; inject receives the fragment.
         */
        @Override
        public void seedInstance(PointListFragment instance) {
        }

        @Override
        public PointListFragmentSubcomponent build() {
            return instance -> {
                // setValue receives the shared ConnectionController, resolved fresh on each call.
                // Nothing else is injected into this fragment.
                PointListFragmentAccessor.setValue(instance, AppModule.connectionController(component));
            };
        }
    }
}
