package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.feature.components.filter.page.GraphicsFilterFragment;

/**
 * Dagger-android injector that fills the injected members of GraphicsFilterFragment.
 */
public interface GraphicsFilterFragmentSubcomponent
        extends AndroidInjector<GraphicsFilterFragment> {
    abstract class Builder extends AndroidInjector.Builder<GraphicsFilterFragment> {}
}
