package app.di;

import dagger.android.AndroidInjector;

import pl.com.tt.android.edsclient.feature.components.filter.page.event.historical.FilterEventHistoricalPageFragment;

/**
 * Dagger-android injector that fills the injected members of FilterEventHistoricalPageFragment.
 */
public interface FilterEventHistoricalPageSubcomponent
        extends AndroidInjector<FilterEventHistoricalPageFragment> {
    abstract class Builder
            extends AndroidInjector.Builder<FilterEventHistoricalPageFragment> {}
}
