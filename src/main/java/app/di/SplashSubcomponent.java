package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.activity.SplashActivity;

/**
 * Dagger-android injector that fills the injected members of SplashActivity.
 */
public interface SplashSubcomponent extends AndroidInjector<SplashActivity> {
    abstract class Builder extends AndroidInjector.Builder<SplashActivity> {}
}
