/*
 * Hosts two filter fragments, a date page and a historical page, placed once in fixed containers
 * and found again by tag on each menu action. Apply first checks the date range, then lets both
 * pages write into the shared filter and returns it; reset clears the filter in place and pushes
 * it back into both pages without closing. The filter comes in and goes out under EXTRA_FILTER,
 * the key handed to the base class.
 */
package pl.com.tt.android.edsclient.feature.components.filter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import dagger.android.AndroidInjection;
import model.ScreenType;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.filter.SearchFilter;
import pl.com.tt.android.edsclient.feature.components.filter.page.event.date.FilterDatePageFragment;
import pl.com.tt.android.edsclient.feature.components.filter.page.event.historical.FilterEventHistoricalPageFragment;

/**
 * Written from its callers: the event filter, a date page (range and limit) over a page of IESS,
 * categories, point types, priorities and technological groups. Apply returns the filter as
 * EXTRA_FILTER unless the date range is refused; reset restores the defaults.
 */
public class EventFilterActivity extends FilterHostActivity<SearchFilter> {

    /**
     * Key passed to the base constructor and used by EventFilterIntent, so input and result share
     * it.
     */
    public static final String EXTRA_FILTER = "INTENT_EXTRA_FILTER";
    private static final String DATE_PAGE = "date_page";
    private static final String HISTORICAL_PAGE = "historical_page";

    public EventFilterActivity() {
        super(EXTRA_FILTER);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        setContentView(R.layout.activity_event_filter);
        // Restoring runs before super.onCreate, so the filter is in place when the base class's
        // creation runs.
        restoreFilter(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Only on first creation; after recreation the fragment manager restores both pages under
        // the same tags that onOptionsItemSelected looks up.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.event_filter_date_page, FilterDatePageFragment.newInstance(), DATE_PAGE)
                    .add(R.id.event_filter_historical_page, FilterEventHistoricalPageFragment.newInstance(), HISTORICAL_PAGE)
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_event_filter, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both pages are looked up on every menu click, including items handled by the base class.
        FilterDatePageFragment datePage = (FilterDatePageFragment) getSupportFragmentManager().findFragmentByTag(DATE_PAGE);
        FilterEventHistoricalPageFragment historicalPage = (FilterEventHistoricalPageFragment) getSupportFragmentManager().findFragmentByTag(HISTORICAL_PAGE);
        if (item.getItemId() == R.id.menu_filter_apply) {
            // A refused range leaves the filter untouched and the screen open, and the click still
            // counts as handled.
            if (datePage.validateDateRange()) {
                // The date page writes first, then the historical page, into the same filter
                // object before it is returned.
                datePage.onFilterSelected(filter);
                historicalPage.onFilterSelected(filter);
                returnFilter();
            }
            return true;
        } else if (item.getItemId() == R.id.menu_filter_reset) {
            // The pages are refreshed from the reset filter, so what they show matches it while
            // the screen stays open.
            filter.reset();
            datePage.onFilterUpdated(filter);
            historicalPage.onFilterUpdated(filter);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public ScreenType getScreenType() {
        return ScreenType.EVENTS;
    }

    /** Opens the filter on a copy of the given filter (it comes back as EXTRA_FILTER). */
    public static class EventFilterIntent extends Intent {
        public EventFilterIntent(Context context, SearchFilter filter) {
            super(context, EventFilterActivity.class);
            putExtra(EXTRA_FILTER, filter);
        }
    }
}
