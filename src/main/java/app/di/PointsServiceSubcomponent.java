package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.services.PointsServiceImpl;

/**
 * Dagger-android injector that fills the injected members of PointsServiceImpl.
 */
public interface PointsServiceSubcomponent extends AndroidInjector<PointsServiceImpl> {
    abstract class Builder extends AndroidInjector.Builder<PointsServiceImpl> {}
}
