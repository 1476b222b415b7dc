/*
 * Shows trend statistics in a swipeable pager. It reads a group id, a map from server to iess
 * strings, time ranges and a trend type from the launching intent. The map is flattened into
 * server/iess pairs, and one fragment page is built per pair, or per time range for CYCLE. A
 * loader then computes a List<ReportDetails> for the whole selection. When that load succeeds, the
 * share menu item is enabled, and sharing passes those details to a chooser.
 * MultiTrendStatisticIntent writes the extras under the same keys that onCreate reads.
 */
package pl.com.tt.android.edsclient.activity.trends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import app.prefs.PreferenceStore;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import model.ScreenType;
import model.TrendType;

import app.report.AppUtils;
import app.loaders.LoaderResult;
import app.loaders.RangeDetailLoader;

import app.model.ServerDto;

import app.model3.ReportDetails;

import app.report.ReportUtils;

import app.cycle.PointCoordinates;

import dagger.android.AndroidInjection;

import logging.Logger2;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.activity.BaseActivity;
import pl.com.tt.android.edsclient.components.viewpageindicator.LinePageIndicator;
import pl.com.tt.android.edsclient.fragment.MultiTrendStatisticFragment;

import dashboard.widgets.CustomToast;

import app.base.ConnectionController;

public class MultiTrendStatisticActivity extends BaseActivity {
    @BindView(R.id.vpStatistics)
    public ViewPager vpStatistics;

    @BindView(R.id.lpiStatistics)
    public LinePageIndicator lpiStatistics;

    public Unbinder unbinder;

    public TrendType type;
    public long groupId;
    /**
     * Empty defaults avoid null before onCreate runs; onCreate replaces the map and list with
     * intent extras, which are null if the extra is absent.
     */
    public List<ReportDetails> statistics = Collections.emptyList();
    public Map<ServerDto, Set<String>> iessesByServer = Collections.emptyMap();
    public List<PointCoordinates> timestamps = Collections.emptyList();

    /**
     * False until the first successful load; onPrepareOptionsMenu uses it to enable menuShare.
     */
    public boolean statisticsReady = false;

    public LoaderManager.LoaderCallbacks<LoaderResult<List<ReportDetails>>> statisticsLoaderCallbacks = new LoaderManager.LoaderCallbacks<LoaderResult<List<ReportDetails>>>() {

        @NonNull
        @Override
        public Loader<LoaderResult<List<ReportDetails>>> onCreateLoader(int i, @Nullable Bundle bundle) {
            // The loader captures the field values at creation time, so onCreate must read the
            // intent extras before initLoader runs.
            return new RangeDetailLoader(groupId, iessesByServer, timestamps, type, MultiTrendStatisticActivity.this);
        }

        @Override
        public void onLoadFinished(@NonNull Loader<LoaderResult<List<ReportDetails>>> loader, @NonNull LoaderResult<List<ReportDetails>> listLoaderResult) {
            // On error statisticsReady stays false, so sharing stays disabled and statistics keeps
            // its empty list.
            if (listLoaderResult.hasException()) showError(listLoaderResult.getException());
            else {
                // The flag is set and a menu rebuild is requested so onPrepareOptionsMenu
                // re-enables share; the loaded list is stored right after in the same main-thread
                // callback.
                statisticsReady = true;
                invalidateOptionsMenu();

                statistics = listLoaderResult.getValue();
            }
        }

        @Override
        public void onLoaderReset(@NonNull Loader<LoaderResult<List<ReportDetails>>> loader) {

        }
    };

    public ConnectionController appComponent;
    public PreferenceStore trendSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        setContentView(R.layout.activity_multitrend_statistics);

        // Binding through MultiTrendStatisticActivity_ViewBinding fills vpStatistics and
        // lpiStatistics from the layout set just above; the Unbinder is released in onDestroy.
        unbinder = ButterKnife.bind(this);
        super.onCreate(savedInstanceState);

        // These unchecked casts expect the types that MultiTrendStatisticIntent puts under the
        // same keys; a missing map makes buildEntries throw NullPointerException.
        iessesByServer = (Map<ServerDto, Set<String>>) getIntent().getSerializableExtra(IESSES_BY_SERVER_KEY);
        timestamps = (List<PointCoordinates>) getIntent().getSerializableExtra(TIMESTAMPS_KEY);
        type = (TrendType) getIntent().getSerializableExtra(TYPE_KEY);
        // Defaults to -1 when the intent has no group id.
        groupId = getIntent().getLongExtra(GROUP_ID_KEY, -1);

        // Pages are built from the flattened pairs plus the same timestamps list and type that the
        // loader later uses.
        TrendPagerAdapter adapter = new TrendPagerAdapter(getSupportFragmentManager(), buildEntries(),
                this.timestamps, this.type);
        vpStatistics.setAdapter(adapter);
        lpiStatistics.setViewPager(vpStatistics);
        lpiStatistics.setSelectedColor(ContextCompat.getColor(this, R.color.stats_graph_color));
        // Loader id 30 must match the id destroyed in onDestroy.
        getSupportLoaderManager().initLoader(30, null, statisticsLoaderCallbacks);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_report_fragment, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Produces one entry per server/iess pair in the map's iteration order. For example, {A:{x,y},
     * B:{z}} gives A-x, A-y, B-z, three entries. An empty map gives an empty list.
     */
    public final List<Map.Entry<ServerDto, String>> buildEntries() {
        List<Map.Entry<ServerDto, String>> entries = new ArrayList<>();
        for (ServerDto account : iessesByServer.keySet()) {
            for (String iess : iessesByServer.get(account)) {
                entries.add(new AbstractMap.SimpleEntry<>(account, iess));
            }
        }

        return entries;
    }

    @Override
    public void onDestroy() {
        // Destroys loader 30 so its result is not kept for a later instance, then drops the map
        // and the view bindings before super.onDestroy.
        getSupportLoaderManager().destroyLoader(30);

        iessesByServer = null;

        unbinder.unbind();
        unbinder = null;
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menuShare:
                // Shares whatever statistics holds; the item is enabled only after a successful
                // load, so normally this is the loaded list.
                shareStatistics(statistics);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menuShare);
        // Share stays disabled until statisticsReady is set by a successful load.
        item.setEnabled(statisticsReady);

        // Assumes the inflated menu_report_fragment contains menuToggleOverlay; findItem would
        // return null otherwise and setEnabled would throw.
        menu.findItem(R.id.menuToggleOverlay).setEnabled(true);

        return super.onPrepareOptionsMenu(menu);
    }

    public final void showError(Exception exception) {
        Logger2.tag("MultiTrendStatisticActi");
        Logger2.logMessage("Error while generating statistics");
        Logger2.tag("MultiTrendStatisticActi");
        Logger2.logException(exception);

        CustomToast.makeCustomText(this, R.string.chart_load_error, Toast.LENGTH_SHORT).show();
    }

    public final void shareStatistics(List<ReportDetails> details) {
        // The share intent built by ReportUtils from the details and trend type is wrapped in a
        // chooser with the share_statistics_chooser title.
        startActivity(Intent.createChooser(
                ReportUtils.createPointsShareIntent(details, type, this), getString(R.string.share_statistics_chooser)
        ));
    }

    @Override
    public ConnectionController getAccountService() {
        return appComponent;
    }

    @Override
    public ScreenType getScreenType() {
        return ScreenType.TREND_STATISTICS;
    }

    @Override
    public PreferenceStore getPreferences() {
        return trendSource;
    }

    /**
     * An inner, non-static class, so getItem and getPageTitle read groupId, appComponent and
     * vpStatistics from the enclosing activity.
     */
    public class TrendPagerAdapter extends FragmentPagerAdapter {
        public List<Map.Entry<ServerDto, String>> entries;
        public List<PointCoordinates> timestamps;
        public TrendType type;

        public TrendPagerAdapter(FragmentManager fm, List<Map.Entry<ServerDto, String>> entries, List<PointCoordinates> timestamps, TrendType type) {
            super(fm);
            this.entries = entries;
            this.timestamps = timestamps;
            this.type = type;
        }

        @Override
        public int getCount() {
            // CYCLE gives one page per time range, so 3 timestamps give 3 pages; every other type
            // gives one page per flattened entry.
            if (TrendType.CYCLE.equals(type)) {
                // For cycle trend, entries ArrayList stores only one entry
                return timestamps.size();
            } else {
                return entries.size();
            }
        }

        @Override
        public Fragment getItem(int position) {
            ServerDto server;
            String iess;
            PointCoordinates timestamp;

            // CYCLE pairs timestamps[position] with the first entry; the other types pair
            // entries[position] with the first time range. This needs a non-empty entries list for
            // CYCLE and a non-empty timestamps list otherwise, or get(0) throws
            // IndexOutOfBoundsException.
            if (TrendType.CYCLE.equals(type)) {
                server = entries.get(0).getKey();
                iess = entries.get(0).getValue();
                timestamp = timestamps.get(position);
            } else {
                server = entries.get(position).getKey();
                iess = entries.get(position).getValue();
                timestamp = timestamps.get(0);
            }

            // The generic-mode flag is read from appComponent's logged configuration each time a
            // page fragment is created.
            return MultiTrendStatisticFragment.newInstance(groupId, server, iess,
                    timestamp.getFrom(), timestamp.getTill(), type,
                    appComponent.getLoggedConfiguration().getAccountConfig().isGenericMode());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // CYCLE titles are 1-based, so position 0 formats as 1. MUTLI returns null for the
            // current page and otherwise the iess with its plus suffix stripped. SINGLE has no
            // title, and any other type throws IllegalArgumentException.
            switch (type) {
                case CYCLE:
                    return String.format(getResources().getText(R.string.statistics_cycle_page).toString(), position + 1);
                case MUTLI:
                    // No title in center
                    if (vpStatistics.getCurrentItem() == position)
                        return null;
                    else
                        return AppUtils.stripPlusSuffix(entries.get(position).getValue());
                case SINGLE:
                    return null;
                default:
                    throw new IllegalArgumentException("Brak okre\u015blonego tytu\u0142u dla typu: " + type);
            }
        }
    }

    private static final String TIMESTAMPS_KEY = "TIMESTAMPS_KEY";
    private static final String IESSES_BY_SERVER_KEY = "IESSES_BY_SERVER_KEY";
    private static final String TYPE_KEY = "TYPE_KEY";
    private static final String GROUP_ID_KEY = "GROUP_ID_KEY";

    /**
     * Builds the intent this activity expects; timestamps and the map are cast to Serializable, so
     * non-serializable implementations throw ClassCastException here.
     */
    public static class MultiTrendStatisticIntent extends Intent {
        public MultiTrendStatisticIntent(long groupId, Map<ServerDto, Set<String>> iessesByServer, List<PointCoordinates> timestamps, TrendType type, Context context) {
            super(context, MultiTrendStatisticActivity.class);
            this.putExtra(GROUP_ID_KEY, groupId);
            this.putExtra(TIMESTAMPS_KEY, (Serializable) timestamps);
            this.putExtra(IESSES_BY_SERVER_KEY, (Serializable) iessesByServer);
            this.putExtra(TYPE_KEY, type);
        }
    }
}
