/*
 * Shows a tabbed pager of graphics built by GraphicsPagerAdapter, and keeps a GraphicsFilter that
 * survives recreation. The intent may carry technological group ids and a title. On first creation
 * the ids narrow the filter, and both ids and title go to the adapter on every creation. The page
 * that registers through onFilterUpdated receives each filter the filter screen returns. Tapped
 * graphics come back through onResultReceived and open in GraphicsActivity.
 */
package pl.com.tt.android.edsclient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import app.base.ConnectionController;
import app.placeholder.DiagramData;
import app.error.LicenseException;
import app.model.ServerDto;
import app.prefs.PreferenceStore;
import dagger.android.AndroidInjection;
import dashboard.FilterListener;
import dashboard.ResultCallback;
import graphics.GraphicsPagerAdapter;
import model.ScreenType;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.filter.graphics.GraphicsFilter;
import pl.com.tt.android.edsclient.feature.components.filter.GraphicsFilterActivity;

/**
 * Written from its callers: the graphics list, a tab of all the logged servers' graphics and a tab
 * of the bookmarked ones; a tapped graphic opens in GraphicsActivity; the filter screen's result
 * reloads the "all" tab.
 */
public class GraphicsListActivity extends BaseActivity implements ResultCallback {

    private static final String SIS_FILTER = "SIS_FILTER";
    /**
     * Request code that lets onActivityResult recognise the answer from the graphics filter
     * screen.
     */
    private static final int RET_GRAPHICS_FILTER = 1339;

    public ConnectionController presenter;
    public PreferenceStore navigator;
    /**
     * Set when a page calls onFilterUpdated, and null before that. A filter returned while it is
     * null is stored but passed to no one.
     */
    public FilterListener filterListener;
    /**
     * Saved in onSaveInstanceState and sent to the filter screen. It is replaced whenever that
     * screen returns a result.
     */
    public GraphicsFilter filter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        setContentView(R.layout.activity_graphics_list);
        super.onCreate(savedInstanceState);
        // Restored from the saved state when there is one; otherwise an empty filter.
        filter = savedInstanceState != null ? (GraphicsFilter) savedInstanceState.getSerializable(SIS_FILTER) : GraphicsFilter.createEmpty();
        // A node's list opens narrowed to its technological groups, as its list page loads it.
        ArrayList<Integer> tgs = getIntent().getIntegerArrayListExtra(GraphicsListActivityIntent.EXTRA_TGS);
        // Only on first creation. After recreation the restored filter may hold edits from the
        // filter screen, and the intent's ids would overwrite them.
        if (savedInstanceState == null && tgs != null) {
            filter.setTargets(tgs);
        }
        // Without a title extra the activity keeps its default title.
        String title = getIntent().getStringExtra(GraphicsListActivityIntent.EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }
        ViewPager pager = findViewById(R.id.graphics_pager);
        // The adapter receives the intent's ids and title on every creation. Later edits travel
        // only in the filter and through filterListener.
        pager.setAdapter(new GraphicsPagerAdapter(getSupportFragmentManager(), tgs, title, this));
        ((TabLayout) findViewById(R.id.graphics_tabs)).setupWithViewPager(pager);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(SIS_FILTER, filter);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_graphics_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_graphics_filter) {
            // The current filter goes to the filter screen, and the edited copy returns in
            // onActivityResult.
            startActivityForResult(new GraphicsFilterActivity.GraphicsFilterIntent(this, filter), RET_GRAPHICS_FILTER);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result changes nothing. Otherwise the new filter is stored so it
        // can be saved, then handed to the registered listener.
        if (requestCode == RET_GRAPHICS_FILTER && resultCode == RESULT_OK && data != null) {
            filter = (GraphicsFilter) data.getSerializableExtra(GraphicsFilterActivity.EXTRA_FILTER);
            if (filterListener != null) {
                filterListener.onFilterSelected(filter);
            }
        }
    }

    @Override
    public void onResultReceived(ServerDto server, String source, String file, String name) {
        // The server, source and file locate the graphic, which opens in the main diagram role.
        startActivity(new GraphicsActivity.GraphicsIntent(this, server, source, file, null, DiagramData.DIAGRAM_ROLE_MAIN));
    }

    @Override
    public void onFilterUpdated(FilterListener listener) {
        filterListener = listener;
    }

    @Override
    public void onSummaryReceived(LicenseException exception) {
        // A licence problem reported by a page goes to the base class handler onIoError.
        onIoError(exception);
    }

    @Override
    public ScreenType getScreenType() {
        return null;
    }

    @Override
    public ConnectionController getAccountService() {
        return presenter;
    }

    @Override
    public PreferenceStore getPreferences() {
        return navigator;
    }

    /** Opens the graphics list for technological groups (a model node's ids) under a title. */
    public static class GraphicsListActivityIntent extends Intent {
        /**
         * Key read in onCreate through this same constant. The title key below works the same way.
         */
        static final String EXTRA_TGS = "INTENT_EXTRA_TG";
        static final String EXTRA_TITLE = "INTENT_EXTRA_TITLE";

        public GraphicsListActivityIntent(Context context, List<Integer> tgIds, String title) {
            super(context, GraphicsListActivity.class);
            // The ids are copied into an ArrayList, the type this extra takes, and a null list
            // stays null.
            putIntegerArrayListExtra(EXTRA_TGS, tgIds == null ? null : new ArrayList<>(tgIds));
            putExtra(EXTRA_TITLE, title);
        }
    }
}
