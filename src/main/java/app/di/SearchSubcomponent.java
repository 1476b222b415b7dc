package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.activity.SearchActivity;

/**
 * Dagger-android injector that fills the injected members of SearchActivity.
 */
public interface SearchSubcomponent extends AndroidInjector<SearchActivity> {
    abstract class Builder extends AndroidInjector.Builder<SearchActivity> {}
}
