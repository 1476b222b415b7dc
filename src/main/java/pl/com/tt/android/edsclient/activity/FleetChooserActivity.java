/*
 * An activity for picking a fleet map. A ViewPager holds one FleetMapFragment per child of the
 * FleetNode from loader 222, and a list shows the selected points with their values and alarm
 * highlighting. Loader 661 (DetailLoader) fills the list from point trend data, and the keys of
 * the server-group map from loader 1337 mark the rows in alarm. The selected points come from the
 * inherited settings, and onSettingsLoaded and every logged error restart loaders 661 and 1337.
 * The points and alarms services are bound in onResume and unbound in onPause. API errors raise a
 * connection-error notification, and onPointsLoaded clears it.
 */
package pl.com.tt.android.edsclient.activity;

import dagger.android.AndroidInjection;

import timber.log.Timber;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import app.api.ReportRequest;
import app.base.ConnectionController;
import app.bookmarks.FleetMapFragment;
import app.listeners.AlarmsListener;
import app.listeners.ErrorListener;
import app.core.AppConfig;
import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import app.loaders.ChannelMapLoader;
import app.loaders.DetailLoader;
import app.loaders.FleetNodeLoader;
import app.loaders.LoaderResult;
import app.model.PointTrendState;
import app.model.ServerDto;
import app.model.ServerGroup;
import app.placeholder.DiagramData;
import app.prefs.PreferenceStore;
import app.report.AppUtils;
import app.report.GeometryUtils;
import app.report.LogUtils;
import app.services.SyncController;
import app.services.TrendSyncController;
import app.sync3.Profile;

import dashboard.widgets.CustomToast;

import format.RowValueFormatter;

import model.ScreenType;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.utils.NotificationUtils;
import pl.com.tt.android.edsclient.model.FleetNode;
import pl.com.tt.android.edsclient.model.ModelSettingsNode;
import pl.com.tt.android.edsclient.model.StringTriple;
import pl.com.tt.android.edsclient.services.AlarmsServiceImpl;
import pl.com.tt.android.edsclient.services.PointsServiceImpl;
import pl.com.tt.edsmobile.dashboard.table.components.DashboardTable;
import pl.com.tt.edsmobile.dashboard.table.components.internal.ValueView;

public class FleetChooserActivity extends SettingsBaseActivity
    implements LoaderManager.LoaderCallbacks<LoaderResult<FleetNode>>, ErrorListener,
    AlarmsListener, PointsServiceImpl.ServiceConnector.ConnectionCallback,
    AlarmsServiceImpl.AlarmsServiceConnection.ConnectionListener, ViewPager.OnPageChangeListener {
  private PointsListAdapter listAdapter;
  private ListView listView;
  private TrendSyncController pointsService;
  private SyncController alarmsService;
  private PointsServiceImpl.ServiceConnector pointsConnection;
  private AlarmsServiceImpl.AlarmsServiceConnection alarmsConnection;
  private FleetNode fleet;
  private ViewPager pager;
  /**
   * Limits the timeout toast to the first timeout in a run of failures; onPointsLoaded sets it
   * back to true.
   */
  private boolean firstError = true;
  ConnectionController session;
  PreferenceStore userSession;
  /**
   * Maps a point key (the third part of a StringTriple) to its display name (the first part).
   * collectSelectedKeys fills it and bindRow reads it, so rows get names only after
   * collectSelectedKeys has run.
   */
  private HashMap<String, String> displayNames = new HashMap<String, String>();

  private final LoaderManager.LoaderCallbacks<LoaderResult<PointTrendState>> fleetLoaderCallbacks =
    new LoaderManager.LoaderCallbacks<LoaderResult<PointTrendState>>() {

    @Override
    public Loader<LoaderResult<PointTrendState>> onCreateLoader(final int id, final Bundle args) {
      // Only the first map entry is read. Every entry holds an equal set built by
      // collectSelectedKeys, so any entry serves, and building the map also fills displayNames.
      // With no logged server, serverNodes stays null.
      Set<String> serverNodes = null;
      for (final Map.Entry<ServerDto, Set<String>> serverNodesPair : getDownloadedIessMap().entrySet()) {
        serverNodes = serverNodesPair.getValue();
        break;
      }
      return new DetailLoader(getApplicationContext(), serverNodes,
          session.getFirstLoggedServer().getId());
    }

    @Override
    public void onLoadFinished(final Loader<LoaderResult<PointTrendState>> arg0,
        final LoaderResult<PointTrendState> result) {
      if (result.hasException()) {
        showLoadError(result.getException());
      } else {
        listAdapter.setData(result.getValue());
      }
    }

    @Override
    public void onLoaderReset(final Loader<LoaderResult<PointTrendState>> arg0) {
      // NOOP
    }
  };

  private final LoaderManager.LoaderCallbacks<LoaderResult<Map<String, ServerGroup>>> valuesLoaderCallbacks =
    new LoaderManager.LoaderCallbacks<LoaderResult<Map<String, ServerGroup>>>() {

      @Override
      public Loader<LoaderResult<Map<String, ServerGroup>>> onCreateLoader(final int arg0,
          final Bundle arg1) {
        // The loader queries the ids in the settings' map-selection list, which getPointIds
        // returns (empty when there are no settings).
        return new ChannelMapLoader(getPointIds(), FleetChooserActivity.this);
      }

      @Override
      public void onLoadFinished(final Loader<LoaderResult<Map<String, ServerGroup>>> arg0,
          final LoaderResult<Map<String, ServerGroup>> result) {
        if (result.hasException()) {
          showLoadError(result.getException());
        } else {
          // The keys of the result become the alarm keys, so a row is marked as an alarm when its
          // key appears in this map.
          applyValues(result.getValue());
        }
      }

      @Override
      public void onLoaderReset(final Loader<LoaderResult<Map<String, ServerGroup>>> arg0) {
      }
    };

  class PointsListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private PointTrendState data;
    private List<ReportRequest> items;
    private Set<String> alarmKeys;

    public PointsListAdapter(final Context ctx) {
      items = Collections.emptyList();
      alarmKeys = Collections.emptySet();
      inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
      return items.size();
    }

    @Override
    public ReportRequest getItem(final int index) {
      return items.get(index);
    }

    @Override
    public long getItemId(final int index) {
      // The id is the hash of the point's key, so two items with equal keys get the same id.
      final int hash = getItem(index).getPointId().getIess().hashCode();
      return hash;
    }

    @Override
    public View getView(final int pos, final View old, final ViewGroup parent) {
      View rowLayout = old;
      RowHolder holder;
      // A row is inflated only when there is no recycled view; its holder is stored in the view
      // tag, so findViewById runs once per row view.
      if (rowLayout == null) {
        rowLayout = inflater.inflate(R.layout.fleet_chooser_list_item, null, false);
        holder = createHolder(rowLayout);
        rowLayout.setTag(holder);
      } else {
        holder = (RowHolder) rowLayout.getTag();
      }
      bindRow(holder, getItem(pos));
      return rowLayout;
    }

    /**
     * Builds the items in the order of the settings selection. For each selected triple it takes
     * the first series whose key equals the triple's third part, and skips selections with no
     * match. Example: selections [A, C] against series {A, B, C} give items [A, C]. With no
     * settings, the list stays empty and no change is notified.
     */
    public void setData(final PointTrendState data) {
      this.data = data;
      this.items = new ArrayList<ReportRequest>();
      final ModelSettingsNode settings = getSettings();
      if (settings == null) {
        return;
      }
      for (final StringTriple selected : settings.getMapSelectionPoints()) {
        for (final ReportRequest point : data.getSeries().values()) {
          if (selected.getThird().equals(point.getPointId().getIess())) {
            items.add(point);
            break;
          }
        }
      }
      notifyDataSetChanged();
    }

    public void setAlarmKeys(final Set<String> keys) {
      alarmKeys = keys;
      notifyDataSetChanged();
    }

    private RowHolder createHolder(final View rowLayout) {
      final RowHolder holder = new RowHolder();
      holder.nameView = (TextView) rowLayout.findViewById(R.id.pointName);
      holder.valueView = (ValueView) rowLayout.findViewById(R.id.pointValue);
      holder.unitView = (TextView) rowLayout.findViewById(R.id.pointUnit);
      return holder;
    }

    private void bindRow(final RowHolder holder, final ReportRequest item) {
      final String key = item.getPointId().getIess();
      holder.nameView.setText(displayNames.get(key));
      holder.unitView.setText(RowValueFormatter.formatUnit(item));
      holder.valueView.setText(RowValueFormatter.format(item, 2));
      // The marker uses the period, sort index, flags and loading state of the whole
      // PointTrendState, so every row shares them.
      holder.valueView.setMarker(RowValueFormatter.createMarker(item, data.getPeriod(), data.getSortIndex(), data.getFlags(), data.isLoading()));
      if (alarmKeys.contains(key)) {
        holder.valueView.setValueSeverity(DashboardTable.Severity.ALARM);
      } else {
        holder.valueView.setValueSeverity(DashboardTable.Severity.NORMAL);
      }
    }
  }

  private static class RowHolder {
    TextView nameView;
    ValueView valueView;
    TextView unitView;
  }

  @Override
  protected void onPause() {
    // Service connections follow visibility: unbound on every pause, bound again in onResume.
    unbindServices();
    releaseSubscriptions();
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    bindServices();
  }

  @Override
  public boolean onPrepareOptionsMenu(final Menu menu) {
    menu.findItem(R.id.menu_bookmarks).setVisible(AppConfig.isUsePointsGroup());
    menu.findItem(R.id.menu_help).setVisible(AppConfig.isUsePointsGroup());
    return super.onPrepareOptionsMenu(menu);
  }

  private void bindServices() {
    final Intent pointsService = new Intent(this, PointsServiceImpl.class);
    // The connection objects are created once and reused, so unbindService always gets the same
    // object that was bound.
    if (pointsConnection == null) {
      pointsConnection = new PointsServiceImpl.ServiceConnector(this);
    }
    bindService(pointsService, pointsConnection, BIND_AUTO_CREATE);
    final Intent alarmsService = new Intent(this, AlarmsServiceImpl.class);
    if (alarmsConnection == null) {
      alarmsConnection = new AlarmsServiceImpl.AlarmsServiceConnection(this);
    }
    bindService(alarmsService, alarmsConnection, BIND_AUTO_CREATE);
  }

  private void unbindServices() {
    if (pointsConnection != null) {
      unbindService(pointsConnection);
    }
    if (alarmsConnection != null) {
      unbindService(alarmsConnection);
    }
  }

  private Set<String> collectSelectedKeys() {
    final Set<String> selected = new HashSet<String>();
    // With no settings the result is empty and displayNames is left unchanged.
    if (settings != null) {
      final List<StringTriple> list = settings.getMapSelectionPoints();
      for (int i = 0; i < list.size(); i++) {
        selected.add(list.get(i).getThird());
        displayNames.put(list.get(i).getThird(), list.get(i).getFirst());
      }
    }
    return selected;
  }

  // region UiHelper

  @Override
  public String getSettingsTitle() {
    // Needs both the pager and fleet set: the title is the name of the fleet child on the current
    // page.
    final int pos = pager.getCurrentItem();
    return fleet.getChild(pos).getName();
  }

  private void onRefreshSelected() {
    final Set<ServerDto> servers =
      GeometryUtils.filterComplete(session.getLoggedServers());

    // Graphics open only when exactly one server is configured and at least one logged server
    // passes filterComplete; any other case shows a toast.
    final boolean oneServer = (session.getAllServersToLogIn().size() == 1);
    if (oneServer && servers.size() > 0) {
      final ServerDto singleServer = servers.iterator().next();
      openGraphics(singleServer);
    } else {
      Toast.makeText(this, getString(R.string.errorNoActionAvailable),
          Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public Set<Integer> getPointIds() {
    Set<Integer> ids = new HashSet<Integer>();
    if (settings != null) {
      final List<Integer> list = settings.getMapSelectionTg();
      ids.addAll(list);
    }
    return ids;
  }

  private void applyValues(final Map<String, ServerGroup> alarmsMap) {
    listAdapter.setAlarmKeys(alarmsMap.keySet());
  }

  public ModelSettingsNode getSettings() {
    return settings;
  }

  private void setupPager() {
    // The adapter is created once, from the first fleet result; later results update the fleet
    // field but keep the existing adapter.
    if (pager.getAdapter() == null) {
      final FleetPagerAdapter adapter = new FleetPagerAdapter(getSupportFragmentManager(), fleet);
      pager.setAdapter(adapter);
    }
  }

  private void releaseSubscriptions() {
    if (pointsService != null) {
      pointsService.canSyncTrend(this);
    }

    if (alarmsService != null) {
      alarmsService.canSync(this);
    }
  }

  private void logError(final Exception error) {
    LogUtils.logError("FleetChooserActivity", error, "Error");
    // Each logged error also restarts the loaders on the UI thread, so a failure leads to a reload
    // when settings exist.
    runOnUiThread(new Runnable() {

      @Override
      public void run() {
        restartLoaders();
      }
    });

  }

  private void ensureNodesLoaded() {
    // Needs settings to be non-null. With no selected points, the empty view shows its text
    // instead of the progress bar.
    if (settings.getMapSelectionPoints().size() == 0) {
      setEmptyState(View.VISIBLE, View.INVISIBLE);
    }
  }

  // endregion

  // region Activity callbacks
  @Override
  public void onCreate(final Bundle savedInstanceState) {
    AndroidInjection.inject(this);

    setContentView(R.layout.fleet_chooser_activity);

    super.onCreate(savedInstanceState);

    listView = (ListView) findViewById(R.id.fleetChooserList);
    View emptyView = findViewById(R.id.emptyView);
    listView.setEmptyView(emptyView);
    // At first the empty view shows progress and hides its text until the settings decide whether
    // anything is selected.
    setEmptyState(View.INVISIBLE, View.VISIBLE);
    listAdapter = new PointsListAdapter(this);
    listView.setAdapter(listAdapter);

    pager = (ViewPager) findViewById(R.id.activity_fleet);
    pager.addOnPageChangeListener(this);

    // Loader ids: 222 for the fleet tree, handled by this activity, and 661 and 1337 for the inner
    // callbacks. restartLoaders uses the same ids, so they must stay in step.
    getSupportLoaderManager().initLoader(222, null, this);
    getSupportLoaderManager().initLoader(661, null, fleetLoaderCallbacks);
    getSupportLoaderManager().initLoader(1337, null, valuesLoaderCallbacks);
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    final int itemId = item.getItemId();
    if (itemId == R.id.menu_graphics) {
      onRefreshSelected();
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  // endregion

  // region Loader callbacks
  @Override
  public void onLoadFinished(
          final Loader<LoaderResult<FleetNode>> arg0, final LoaderResult<FleetNode> result) {
    if (result.hasException()) {
      showLoadError(result.getException());
    } else {
      fleet = result.getValue();
      setupPager();
    }
  }

  @Override
  public Loader<LoaderResult<FleetNode>> onCreateLoader(final int id, final Bundle params) {
    return new FleetNodeLoader(null, getApplicationContext());
  }

  @Override
  public void onLoaderReset(final Loader<LoaderResult<FleetNode>> loader) {
  }

  // endregion

  // region ErrorListener callbacks

  @Override
  public void onTimeoutError(final WebServiceException error) {
    logError(error);
    // Only the first timeout since the last successful points load shows a message; every timeout
    // is still logged.
    if (firstError) {
      firstError = false;
      runOnUiThread(new Runnable() {

        @Override
        public void run() {
          showTimeoutMessage();
        }
      });
    }
  }

  @Override
  public void onDownloadError(final Exception error) {
    logError(error);
    CustomToast.makeCustomText(this, R.string.fetch_notification_error,
        Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onError(final Exception error) {
    logError(error);
  }

  private void showTimeoutMessage() {
    CustomToast.makeCustomText(this, R.string.errorPointsDownloadTimeout,
        Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onApiError(final ConnectionException error) {
    logError(error);
    runOnUiThread(new Runnable() {

      @Override
      public void run() {
        showConnectionErrorToast(error);
      }

    });
    // The notification stays until onPointsLoaded cancels it after a successful download.
    NotificationUtils.setConnectionErrorNotification(getApplicationContext());
  }

  private void showConnectionErrorToast(final ConnectionException error) {
    // A timeout cause gets the long connect-timeout toast; any other cause gets the short
    // unable-to-connect toast.
    if (error.getCause() instanceof SocketTimeoutException) {
      CustomToast.makeCustomText(this, R.string.loginErrorConnectTimeout,
          Toast.LENGTH_LONG).show();
    } else {
      CustomToast.makeCustomText(this, R.string.loginErrorUnableToConnect,
          Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onIoError(final LicenseException error) {
    LogUtils.logError("FleetChooserActivity", error, "onLicenseException()");
    // Subscriptions are released before the dialog, and showLicenseError restarts the loaders and
    // picks the message from the license status.
    releaseSubscriptions();
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        showLicenseError(error);
      }
    });
  }

  private void showLicenseError(final LicenseException error) {
    restartLoaders();
    showErrorDialogWithTitle(R.string.titleError, AppUtils.getLicenseStatusMessageId(error
        .getStatus()));
  }

  // endregion

  // region DownloadListener callbacks

  @Override
  public void onPointsLoaded(final ServerDto server, final Profile profile) {
    Timber.tag("FleetChooserActivity");
    Timber.d("Download points success");
    NotificationUtils.cancelConnectionErrorNotification(getApplicationContext());
    firstError = true;
  }

  // endregion

  // region ChooserCallbacks
  @Override
  public Map<ServerDto, Set<String>> getDownloadedIessMap() {
    // Each logged server maps to its own freshly built set of selected keys; building it also
    // refreshes displayNames as a side effect.
    final Map<ServerDto, Set<String>> result = new HashMap<ServerDto, Set<String>>();
    for (final ServerDto server : session.getLoggedServers()) {
      result.put(server, collectSelectedKeys());
    }
    return result;
  }

  @Override
  public List<Integer> getEventIds() {
    // Returns the settings list itself rather than a copy, and throws NullPointerException if
    // settings are not yet set.
    return settings.getMapSelectionTg();
  }

  @Override
  public Set<String> getNames() {
    return collectSelectedKeys();
  }

  @Override
  public ConnectionController getAccountService() {
    return session;
  }

  @Override
  public ScreenType getScreenType() {
    return ScreenType.MAP_CHOOSER;
  }

  @Override
  public PreferenceStore getPreferences() {
    return userSession;
  }
  // endregion

  // region ConnectionCallback, ConnectionListener
  @Override
  public void onConnected(final TrendSyncController service) {
    Timber.tag("FleetChooserActivity");
    Timber.d("Points service connected");
    pointsService = service;
    // On connection this activity is passed to canRetryTrend; releaseSubscriptions later passes it
    // to canSyncTrend.
    pointsService.canRetryTrend(this);
  }

  @Override
  public void onConnected(final SyncController sc) {
    alarmsService = sc;
    alarmsService.canRetry(this);
  }

  // endregion

  // region Nested classes

  public class FleetPagerAdapter extends FragmentPagerAdapter {

    /**
     * The adapter keeps the fleet it was created with, so page count and titles follow that tree.
     */
    private FleetNode fleet;

    public FleetPagerAdapter(final FragmentManager fm, final FleetNode fleet) {
      super(fm);
      this.fleet = fleet;
    }

    @Override
    public Fragment getItem(final int index) {
      final FleetNode child = fleet.getChild(index);
      return FleetMapFragment.newInstance(child.getName(), child.getMapIcon(), index);
    }

    @Override
    public int getCount() {
      return fleet.childCount();
    }

    @Override
    public CharSequence getPageTitle(final int position) {
      return fleet.getChild(position).getName();
    }
  }

  // endregion

  @Override
  public void onPageScrollStateChanged(final int state) {
  }

  @Override
  public void onPageScrolled(final int position,
      final float positionOffset, final int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(final int position) {
    Timber.tag("FleetChooserActivity");
    Timber.d("onPageSelected %d", position);
    // Invalidating the menu makes onPrepareOptionsMenu run again for the newly selected page.
    ActivityCompat.invalidateOptionsMenu(this);
  }

  @Override
  public void onSettingsLoaded() {
    // The empty-state check runs first, then both data loaders restart so they use the new
    // selection.
    ensureNodesLoaded();
    restartLoaders();
  }

  /**
   * The first argument sets the visibility of the empty-view text, the second that of its progress
   * bar.
   */
  public void setEmptyState(final int visibility, final int visibility2) {
    listView.getEmptyView().findViewById(R.id.emptyViewTv).setVisibility(visibility);
    listView.getEmptyView().findViewById(R.id.emptyViewProgress).setVisibility(visibility2);
  }

  private void restartLoaders() {
    if (settings != null) {
      // An existing loader is restarted so it queries again with the current settings; a missing
      // one is created with initLoader.
      final Loader<LoaderResult<PointTrendState>> loader = getSupportLoaderManager().getLoader(661);
      if (loader != null) {
        getSupportLoaderManager().restartLoader(661, null, fleetLoaderCallbacks);
      } else {
        getSupportLoaderManager().initLoader(661, null, fleetLoaderCallbacks);
      }

      final Loader<LoaderResult<Map<String, ServerGroup>>> loaderV = getSupportLoaderManager().getLoader(1337);
      if (loaderV != null) {
        getSupportLoaderManager().restartLoader(1337, null, valuesLoaderCallbacks);
      } else {
        getSupportLoaderManager().initLoader(1337, null, valuesLoaderCallbacks);
      }
    }
  }

  public void openGraphics(final ServerDto server) {
    // Opens the server's home graphic, given by its source and file names, in the main diagram
    // role.
    startActivity(new GraphicsActivity.GraphicsIntent(
        this,
        server,
        server.getHomeGraphicSourceName(),
        server.getHomeGraphicFileName(),
        null,
        DiagramData.DIAGRAM_ROLE_MAIN));
  }
}
