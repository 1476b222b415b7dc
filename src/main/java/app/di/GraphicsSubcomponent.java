package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.activity.GraphicsActivity;

/**
 * Dagger-android injector that fills the injected members of GraphicsActivity.
 */
public interface GraphicsSubcomponent extends AndroidInjector<GraphicsActivity> {
    abstract class Builder extends AndroidInjector.Builder<GraphicsActivity> {}
}
