/*
 * Fills a GraphicsBookmarkFragment with the component's ConnectionController. build() returns an
 * injector lambda that writes the fragment's connectionController field directly each time it is
 * invoked.
 */
package app.di;

import dagger.android.AndroidInjector;

import app.bookmarks.GraphicsBookmarkFragment;

/**
 * Dagger-android injector that fills the injected members of GraphicsBookmarkFragment.
 */
public interface GraphicsBookmarkFragmentSubcomponent extends AndroidInjector<GraphicsBookmarkFragment> {
    abstract class Builder extends AndroidInjector.Builder<GraphicsBookmarkFragment> {}

    /**
     * The builder Dagger would generate: the members come from the component, set as the generated
     * members injector would.
     */
    final class Impl extends Builder {
        private final AppComponent component;

        public Impl(AppComponent component) {
            this.component = component;
        }

        /**
         * The seeded fragment is not stored; the lambda receives it instead.
         */
        @Override
        public void seedInstance(GraphicsBookmarkFragment instance) {
        }

        @Override
        public GraphicsBookmarkFragmentSubcomponent build() {
            return instance -> {
                // This is a direct field write, so the field must be accessible from app.di. The
                // value is looked up fresh from AppModule per call.
                instance.connectionController = AppModule.connectionController(component);
            };
        }
    }
}
