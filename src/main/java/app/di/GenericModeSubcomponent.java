package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.activity.GenericModeActivity;

/**
 * Dagger-android injector that fills the injected members of GenericModeActivity.
 */
public interface GenericModeSubcomponent extends AndroidInjector<GenericModeActivity> {
    abstract class Builder extends AndroidInjector.Builder<GenericModeActivity> {}
}
