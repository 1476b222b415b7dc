package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.feature.components.filter.GraphicsFilterActivity;

/**
 * Dagger-android injector that fills the injected members of GraphicsFilterActivity.
 */
public interface GraphicsFilterSubcomponent extends AndroidInjector<GraphicsFilterActivity> {
    abstract class Builder extends AndroidInjector.Builder<GraphicsFilterActivity> {}
}
