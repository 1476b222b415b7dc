package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.activity.SaveCycleConfigurationActivity;

/**
 * Dagger-android injector that fills the injected members of SaveCycleConfigurationActivity.
 */
public interface SaveCycleConfigurationSubcomponent extends AndroidInjector<SaveCycleConfigurationActivity> {
    abstract class Builder extends AndroidInjector.Builder<SaveCycleConfigurationActivity> {}
}
