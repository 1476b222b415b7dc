package app.di;

import dagger.android.AndroidInjector;

import app.bookmarks.FleetNodeFragment;

/**
 * Dagger-android injector that fills the injected members of FleetNodeFragment.
 */
public interface FleetNodeFragmentSubcomponent extends AndroidInjector<FleetNodeFragment> {
    abstract class Builder extends AndroidInjector.Builder<FleetNodeFragment> {}
}
