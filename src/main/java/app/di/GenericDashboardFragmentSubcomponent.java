package app.di;

import dagger.android.AndroidInjector;

import app.bookmarks.GenericDashboardFragment;

/**
 * Dagger-android injector that fills the injected members of GenericDashboardFragment.
 */
public interface GenericDashboardFragmentSubcomponent extends AndroidInjector<GenericDashboardFragment> {
    abstract class Builder extends AndroidInjector.Builder<GenericDashboardFragment> {}
}
