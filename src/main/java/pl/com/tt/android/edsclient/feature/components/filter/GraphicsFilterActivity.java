/*
 * Hosts the graphics filter page and runs its two menu actions. On a first start onCreate adds the
 * single page under a tag. Apply makes the page write its views into the shared filter and then
 * returns it. Reset clears the filter in place, redraws the page and keeps the screen open. After
 * recreation the fragment manager restores the page, so it is found again by the same tag.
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
import pl.com.tt.android.edsclient.components.filter.graphics.GraphicsFilter;
import pl.com.tt.android.edsclient.feature.components.filter.page.GraphicsFilterFragment;

/**
 * Written from its callers: the graphics filter (technological groups, sources, name and file
 * patterns) on one page. Apply returns the filter as EXTRA_FILTER; reset clears it.
 */
public class GraphicsFilterActivity extends FilterHostActivity<GraphicsFilter> {

    public static final String EXTRA_FILTER = "INTENT_EXTRA_GRAPHICS_FILTER";
    private static final String PAGE = "graphics_filter_page";

    public GraphicsFilterActivity() {
        super(EXTRA_FILTER);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity is injected before the layout and super.onCreate, and restoreFilter runs
        // before super.onCreate, so restored pages find both the injected services and the filter.
        AndroidInjection.inject(this);
        setContentView(R.layout.activity_fragment_container);
        restoreFilter(savedInstanceState);
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager has already restored the page under PAGE. Adding
        // it again would put a second page in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, GraphicsFilterFragment.newInstance(), PAGE).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_event_filter, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The cast assumes the page under PAGE is always a GraphicsFilterFragment, which onCreate
        // guarantees.
        GraphicsFilterFragment page = (GraphicsFilterFragment) getSupportFragmentManager().findFragmentByTag(PAGE);
        if (item.getItemId() == R.id.menu_filter_apply) {
            // The page writes its views into the filter first, so the returned filter holds what
            // is on screen.
            page.applyFilter(filter);
            returnFilter();
            return true;
        } else if (item.getItemId() == R.id.menu_filter_reset) {
            // The filter is cleared in place rather than replaced, so the page, which holds the
            // same object through getFilter, sees the cleared values when it refreshes.
            filter.clear();
            page.refreshViews();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public ScreenType getScreenType() {
        return null;
    }

    /** Opens the filter on a copy of the given filter (it comes back as EXTRA_FILTER). */
    public static class GraphicsFilterIntent extends Intent {
        public GraphicsFilterIntent(Context context, GraphicsFilter filter) {
            super(context, GraphicsFilterActivity.class);
            putExtra(EXTRA_FILTER, filter);
        }
    }
}
