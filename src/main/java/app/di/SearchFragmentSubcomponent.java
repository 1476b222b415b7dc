package app.di;

import dagger.android.AndroidInjector;

import app.bookmarks.SearchFragment;

/**
 * Dagger-android injector that fills the injected members of SearchFragment.
 */
public interface SearchFragmentSubcomponent extends AndroidInjector<SearchFragment> {
    abstract class Builder extends AndroidInjector.Builder<SearchFragment> {}
}
