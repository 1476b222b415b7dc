package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.activity.Splash2Activity;

/**
 * Dagger-android injector that fills the injected members of Splash2Activity.
 */
public interface Splash2Subcomponent extends AndroidInjector<Splash2Activity> {
    abstract class Builder extends AndroidInjector.Builder<Splash2Activity> {}
}
