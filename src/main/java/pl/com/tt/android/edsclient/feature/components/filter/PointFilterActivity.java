/*
 * Hosts the point filter page. On a first start onCreate puts the page into the scroll view's
 * content under a tag. After recreation the fragment manager brings it back under that tag. The
 * single "filter" menu action has the page write its state into the shared filter and then returns
 * that filter as the result. The header text travels in the opening intent and is read from it on
 * each call.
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
import pl.com.tt.android.edsclient.feature.components.filter.page.PointFilterFragment;

/**
 * Written from its callers: the point filter screen. PointFilterFragment edits a copy of the
 * list's filter; "filter" hands it back to the list (INTENT_EXTRA_FILTER), Back leaves the list's
 * filter as it was.
 */
public class PointFilterActivity extends FilterHostActivity<SearchFilter> {

    private static final String EXTRA_FILTER = "INTENT_EXTRA_FILTER";
    private static final String EXTRA_HEADER = "INTENT_EXTRA_HEADER";
    private static final String FRAG_TAG = "point_filter_fragment_tag";

    public PointFilterActivity() {
        super(EXTRA_FILTER);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        setContentView(R.layout.activity_content);
        restoreFilter(savedInstanceState);
        // restoreFilter runs before super.onCreate, so a page restored there already finds the
        // filter.
        super.onCreate(savedInstanceState);
        // A restored page is already in the container. Replacing it again would drop the restored
        // page and its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.scrollview_content, PointFilterFragment.newInstance(), FRAG_TAG)
                    .commit();
        }
    }

    public String getHeader() {
        // This is null when the intent was built without a header.
        return getIntent().getStringExtra(EXTRA_HEADER);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_point_filter, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_filter) {
            // The cast and the lookup rely on onCreate having placed a PointFilterFragment under
            // FRAG_TAG.
            PointFilterFragment fragment = (PointFilterFragment) getSupportFragmentManager().findFragmentByTag(FRAG_TAG);
            // The page writes its views into the same filter object before it is returned, so the
            // result matches the screen.
            fragment.onFilterSelected(filter);
            returnFilter();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public ScreenType getScreenType() {
        return ScreenType.POINTS_LIST;
    }

    public static class PointFilterIntent extends Intent {
        /**
         * The filter and the header go in under keys private to this class, so this constructor is
         * the only way to fill them.
         */
        public PointFilterIntent(Context context, SearchFilter filter, String header) {
            super(context, PointFilterActivity.class);
            putExtra(EXTRA_FILTER, filter);
            putExtra(EXTRA_HEADER, header);
        }
    }
}
