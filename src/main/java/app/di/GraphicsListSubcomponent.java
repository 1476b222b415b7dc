package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.activity.GraphicsListActivity;

/**
 * Dagger-android injector that fills the injected members of GraphicsListActivity.
 */
public interface GraphicsListSubcomponent extends AndroidInjector<GraphicsListActivity> {
    abstract class Builder extends AndroidInjector.Builder<GraphicsListActivity> {}
}
