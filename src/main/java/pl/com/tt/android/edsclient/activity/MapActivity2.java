/*
 * Shows one fleet node's map image with a marker overlay for each child node, a grid of range
 * tabs, an icon for the chosen range, and a scrolling ticker of summary values, and keeps them
 * updated from the server. On a fresh start, loader 0 fetches the node and its ranges.
 * onNodeLoaded then resolves the cached map path on an io thread and starts a MapImageLoadTask,
 * whose onLoadSuccess places the markers and starts loader 1 (alarm groups) and loader 2 (trend
 * values). Loader results flow into updateAlarmState and onPointTrendLoaded, which push highlights
 * and values into the RangePager, the range items, the ticker and the map view. Across
 * configuration changes, onRetainCustomNonConfigurationInstance packs the screen into a
 * FleetRangeState, and onCreate rebuilds the views from it instead of loading again. The points
 * and alarms services are bound in onResume and unbound in onPause, and their sync controllers
 * arrive through the onConnected callbacks.
 */
package pl.com.tt.android.edsclient.activity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import dagger.android.AndroidInjection;

import timber.log.Timber;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.api.ReportRequest;
import app.base.ConnectionController;
import app.callback.CallbackAdapter;
import app.core.AppConfig;
import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import app.listeners.ErrorListener;
import app.listeners.AlarmsListener;
import app.loaders.ChannelMapLoader;
import app.loaders.DetailLoader;
import app.loaders.FleetRangeLoader;
import app.loaders.LoaderResult;
import app.model.MapSelectionPoint;
import app.model.NodeRangeSet;
import app.model.PointTrendState;
import app.model.ServerDto;
import app.model.ServerGroup;
import app.overlay.FleetNodeOverlay;
import app.overlay.Region;
import app.overlay.MapImage;
import app.overlay.RegionMapView;
import app.overlay.NodeTypesNodeArgs;
import app.prefs.PreferenceStore;
import app.range.FleetRangeState;
import app.range.RangeIconView;
import app.range.RangeListItem;
import app.range.RangePager;
import app.report.AppUtils;
import app.report.BitmapLoader;
import app.services.SyncController;
import app.services.TrendSyncController;
import app.sync2.MapImageLoadTask;
import app.sync3.Profile;
import dashboard.widgets.AlarmIconView;
import dashboard.widgets.CustomToast;
import model.BroadcastType;
import model.ScreenType;
import format.RowValueFormatter;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.LockableScrollView;
import pl.com.tt.android.edsclient.components.stockexchange.StockExchangeApi;
import pl.com.tt.android.edsclient.components.utils.NotificationUtils;
import pl.com.tt.android.edsclient.model.FleetNode;
import pl.com.tt.android.edsclient.model.RangeNode;
import pl.com.tt.android.edsclient.model.StringTriple;
import pl.com.tt.android.edsclient.services.AlarmsServiceImpl;
import pl.com.tt.android.edsclient.services.PointsServiceImpl;
import pl.com.tt.edsmobile.dashboard.table.components.DashboardTable;

/**
 * Acts as the map image task's callback, the marker click listener, the receiver of errors and
 * alarms, the callback for both service connections, and the touch callback of the locked scroll
 * view.
 */
public class MapActivity2 extends SettingsBaseActivity implements MapImageLoadTask.MapImageCallback,
    FleetNodeOverlay.Listener, ErrorListener, AlarmsListener,
    PointsServiceImpl.ServiceConnector.ConnectionCallback, AlarmsServiceImpl.AlarmsServiceConnection.ConnectionListener, LockableScrollView.TouchCallback {

  /**
   * Carries the node name and map index as extras; buildNodeArgs reads them back and throws when
   * the index extra is absent, because its default of -1 is treated as missing.
   */
  public static class MapActivity2Intent extends Intent {

    public MapActivity2Intent(Context packageContext, String nodeName, int mapIndex) {
      super(packageContext, MapActivity2.class);
      putExtra("INTENT_EXTRA_NODE_NAME", nodeName);
      putExtra("INTENT_EXTRA_NODE_INDEX", mapIndex);
    }
  }

  public View nextButton;

  public View previousButton;

  /**
   * Kept so that onPause can cancel it and onResume can start a new task with the same width,
   * height and map path.
   */
  public MapImageLoadTask mapImageTask;

  public RegionMapView mapView;

  public ConnectionController connection;

  /**
   * Holds the result of rangePager.selectDefault(); when it is false, onResume and onLoadSuccess
   * hide both the tab grid and the ranges container, and it is saved in the retained state.
   */
  public boolean enabled;

  /**
   * Null until loader 0 delivers or retained state is restored; reloadLoaders, getPointIds,
   * getEventIds and onResume check it before doing their work.
   */
  public FleetNode fleetNode;

  /**
   * Created once in bindServices and reused on each later resume; unbindServices only unbinds
   * connections that exist.
   */
  public PointsServiceImpl.ServiceConnector pointsConnection;

  public AlarmsServiceImpl.AlarmsServiceConnection alarmsConnection;

  /**
   * Set by onConnected once the points service connects; restartServiceLifecycle and
   * releaseTrendSync skip it while it is null.
   */
  public SyncController syncController;

  /**
   * Set by the trend onConnected callback; null until the alarms service connection reports it.
   */
  public TrendSyncController trendSyncController;

  /**
   * Last trend state applied to the view; it is seeded from the loaded node, replaced on every
   * non-null trend result, and saved for recreation.
   */
  public PointTrendState trendState;

  public ProgressBar progressBar;

  public PreferenceStore preferences;

  /**
   * Widok zawierający zakładki.
   */
  public GridLayout gridLayout;

  /**
   * Mapa indeksowana nazwami zakładek.
   */
  public Map<String, RangeListItem> rangeItems;

  /**
   * Węzeł floty używany przy wyznaczaniu nazwy do wyświetlenia.
   */
  public FleetNode currentNode;

  /**
   * Pasek w którym się znajdują dane zakładek - widok zakładek oraz widok ikony
   */
  public LinearLayout rangesContainer;

  /**
   * Aktywna gałąź zakładek
   */
  public RangeIconView rangeIcon;

  /**
   * Zmienna do obsługi błędów.
   */
  public boolean canShowError = true;

  /**
   * Czy przewijanie paska informacji zostało już uruchomione.
   */
  public boolean stockInitialized = false;

  /**
   * Pager zakładek aktualnie ustawiony na jakiejś gałęzi zakładek.
   */
  public RangePager rangePager;

  /**
   * Skala gęstości ekranu. Używane do ustawienia rozmiarów każdej z zakładek z osobna.
   */
  public static float density;

  /**
   * Ticker whose cells come from updateStockExchange, whose values come from updateTrendCells, and
   * whose alarm marks come from updateAlarmState; its cell tags are also part of the names
   * requested in getDownloadedIessMap.
   */
  public StockExchangeApi stockExchange;

  /**
   * Asynchroniczne pobieranie zakładek.
   */
  public final LoaderManager.LoaderCallbacks<LoaderResult<NodeRangeSet>> rangesLoaderCallbacks
      = new LoaderManager.LoaderCallbacks<LoaderResult<NodeRangeSet>>() {
    @Override
    public Loader<LoaderResult<NodeRangeSet>> onCreateLoader(int id, Bundle args) {
      // The args are the bundle from buildNodeArgs, so the keys here must match the keys written
      // there.
      final int mapIndex = args.getInt("MAP_INDEX");
      final String nodeName = args.getString("NODE_NAME");
      // Ranges are requested from the first logged-in server only.
      return new FleetRangeLoader(MapActivity2.this, nodeName, mapIndex, connection.getFirstLoggedServer().getId());
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<NodeRangeSet>> loader, LoaderResult<NodeRangeSet> data) {
      // A failed load only shows an error; no node is set, so later reloadLoaders calls do nothing
      // until a node arrives.
      if (data.hasException()) {
        showLoadError(data.getException());
      } else {
        MapActivity2.this.onNodeLoaded(data.getValue());
      }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<NodeRangeSet>> loader) {
      // do nothing.
    }
  };

  /**
   * Asynchroniczne pobieranie aktualnych wartości na aktywnych alarmach.
   */
  public final LoaderManager.LoaderCallbacks<LoaderResult<PointTrendState>> trendLoaderCallbacks
      = new LoaderManager.LoaderCallbacks<LoaderResult<PointTrendState>>() {
    @Override
    public Loader<LoaderResult<PointTrendState>> onCreateLoader(int id, Bundle args) {
      // getDownloadedIessMap holds at most one entry, keyed by the first logged-in server; when no
      // server is logged in, the map is empty and null ids are passed to the loader.
      final Map<ServerDto, Set<String>> allSelected = getDownloadedIessMap();
      final Set<String> selectedPointIds;
      // W mapie zawsze będzie jeden wpis.
      final Iterator<Map.Entry<ServerDto, Set<String>>> iterator = allSelected.entrySet().iterator();
      if (iterator.hasNext()) {
        selectedPointIds = iterator.next().getValue();
      } else {
        selectedPointIds = null;
      }
      return new DetailLoader(MapActivity2.this, selectedPointIds, connection.getFirstLoggedServer().getId());
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<PointTrendState>> loader, LoaderResult<PointTrendState> data) {
      if (data.hasException()) {
        showLoadError(data.getException());
      } else {
        // A successful result updates the pager, the map and the ticker through
        // onPointTrendLoaded.
        MapActivity2.this.onPointTrendLoaded(data.getValue());
      }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<PointTrendState>> loader) {
      // do nothing.
    }
  };

  /**
   * Asynchroniczne pobieranie grup alarmów.
   */
  public final LoaderManager.LoaderCallbacks<LoaderResult<Map<String, ServerGroup>>> channelLoaderCallbacks
      = new LoaderManager.LoaderCallbacks<LoaderResult<Map<String, ServerGroup>>>() {
    @Override
    public Loader<LoaderResult<Map<String, ServerGroup>>> onCreateLoader(int id, Bundle args) {
      // Requests alarm groups for the alarm ids gathered from the node's direct children.
      return new ChannelMapLoader(MapActivity2.this.getPointIds(), MapActivity2.this);
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<Map<String, ServerGroup>>> loader, LoaderResult<Map<String, ServerGroup>> data) {
      if (data.hasException()) {
        showLoadError(data.getException());
      } else {
        // Each successful result recomputes the alarm highlights from scratch in updateAlarmState.
        updateAlarmState(data.getValue());
      }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<Map<String, ServerGroup>>> loader) {
      // do nothing
    }
  };

  /**
   * One listener instance is shared by every range item created in createRangeItems.
   */
  public final View.OnClickListener rangeClickListener = new View.OnClickListener() {
    @Override
    public void onClick(final View v) {
      onRangeItemClick(v);
    }
  };


  public final View.OnClickListener nextClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      onNextClick(v);
    }
  };

  public final View.OnClickListener previousClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      onPreviousClick(v);
    }
  };

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    // Injection runs before the layout is set and before the base class onCreate.
    AndroidInjection.inject(this);
    setContentView(R.layout.activity_fleet_map2);
    super.onCreate(savedInstanceState);

    previousButton = findViewById(R.id.previousRange);
    nextButton = findViewById(R.id.nextRange);
    mapView = (RegionMapView) findViewById(R.id.fleet);
    progressBar = (ProgressBar) findViewById(R.id.progressBar);
    gridLayout = (GridLayout) findViewById(R.id.rangeList);
    stockExchange = (StockExchangeApi) findViewById(R.id.stockExchange);
    rangesContainer = (LinearLayout) findViewById(R.id.rangePanel);

    previousButton.setOnClickListener(previousClickListener);
    nextButton.setOnClickListener(nextClickListener);

    //obliczenie gęstości
    final DisplayMetrics metrics = getResources().getDisplayMetrics();
    // Stored in a static field and used to turn 45 dp into pixels for each range item and for the
    // range icon.
    density = metrics.density;

    // The view with this id is cast to LockableScrollView; user scrolling is locked, and its
    // touches reach onTouchPressed and onTouchReleased, which control the ticker.
    View rangePanel = findViewById(2131362735);
    LockableScrollView scrollView = (LockableScrollView) rangePanel;
    scrollView.setIsScrollable(false);
    scrollView.setLockableScrollViewCallback(this);

    // sprawdzenie zapisanego stanu
    final Object retainedState = getLastCustomNonConfigurationInstance();
    // A non-null value is the FleetRangeState returned by onRetainCustomNonConfigurationInstance,
    // so the screen is rebuilt from it without running loader 0.
    if (retainedState != null) {
      final FleetRangeState state = (FleetRangeState) retainedState;
      enabled = state.isEnabled();
      fleetNode = state.getFleet();
      // The pager is rebuilt from the saved node and ranges; the offset passed here is reset and
      // stepped back below.
      rangePager = new RangePager(fleetNode, state.getRanges(), state.getPosition());
      updateStockExchange(fleetNode.getSummaryNodes());
      // Marked as started so that onResume restarts ticker scrolling at once, instead of waiting
      // for the first trend update.
      stockInitialized = true;
      createRangeItems(state.getRanges());

      // Two rows of tabs: for example, 5 items give ceil(5 / 2.0) = 3 columns.
      gridLayout.setColumnCount((int) Math.ceil(rangeItems.size() / 2.0f));
      // Hidden first; the saved grid visibility is applied a few lines further on.
      gridLayout.setVisibility(View.INVISIBLE);

      // zaktualizowanie informacji o aktywnej zakładce
      addRangeIcon(state.getLabel(), state.getRanges());

      previousButton.setOnClickListener(previousClickListener);
      nextButton.setOnClickListener(nextClickListener);

      // ustawienie widocznosci gridu
      if (state.getCount() == View.VISIBLE) {
        // The saved count holds the grid's visibility at save time, so an open tab grid stays open
        // after rotation.
        gridLayout.setVisibility(View.VISIBLE);
      } else {
        gridLayout.setVisibility(View.INVISIBLE);
      }

      // foto aktualnej floty
      final MapImage adapter;
      try {
        // On IOException a toast is shown and the rest of the restore is skipped, including
        // markers, pager offset, trend values and sync restart.
        adapter = state.getMapState().createAdapter(getResources());
      } catch (IOException e) {
        showMapLoadError(e);
        return;
      }
      // The adapter is attached to the view and then set on it, the same order used in
      // onLoadSuccess.
      adapter.attachTo(mapView);
      mapView.setAdapter(adapter);

      // punkty na tapecie
      for (final NodeTypesNodeArgs regionState : state.getRegionStates()) {
        // Click listeners were cleared when the state was saved, so they are set again here; each
        // restored region is cast to FleetNodeOverlay before it joins the pager.
        final Region overlay = regionState.restore(null, getLayoutInflater());
        overlay.setClickListener(this);
        final FleetNodeOverlay fleetNodeOverlay = (FleetNodeOverlay) overlay;
        rangePager.addItem(fleetNodeOverlay);

        mapView.addRegion(overlay);
      }

      //zaktualizowanie informacji o przewinięciu
      if (rangeIcon.getName() != null) {
        // A non-null saved label selects that range in the pager; a null one hides the ranges
        // container.
        rangePager.showRange(rangeIcon.getName());
      } else {
        rangesContainer.setVisibility(View.INVISIBLE);
      }
      // The saved position is the pager's offset. The pager is reset to page 0 and stepped forward
      // until it is back at that offset; the pages repeat after at most maxColumns steps.
      final int range = state.getPosition();
      rangePager.setOffset(0);
      for (int r = 0; r < rangePager.maxColumns && rangePager.getOffset() != range; ++r) {
        rangePager.nextPage();
      }
      // Navigation is updated only after the offset has been restored, because isOverflow depends
      // on the pager state.
      updateNavigationVisibility();


      // Wczytanie trendu
      trendState = state.getMode();
      // The saved trend values are applied at once, so the overlays show values before the first
      // sync result arrives.
      onPointTrendLoaded(trendState);

      // Synchronizacja z serwerem.
      refreshAll();
      // Redraw after the trend styling and marker setup have been applied.
      mapView.redraw();
    } else {
      // pobiera dane flot i zakładek z bazy
      final Bundle data = buildNodeArgs();
      // Loader 0 loads the node and its ranges; buildNodeArgs throws when the intent has no map
      // index.
      getSupportLoaderManager().initLoader(0, data, rangesLoaderCallbacks);
    }
  }

  @Override
  public ConnectionController getAccountService() {
    return connection;
  }

  @Override
  public ScreenType getScreenType() {
    return ScreenType.MAP;
  }

  @Override
  public PreferenceStore getPreferences() {
    return preferences;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getSettingsTitle() {
    return fleetNode.getName();
  }

  @Override
  public void onSettingsLoaded() {
    // Makes onPrepareOptionsMenu run again, so the search and sort items get their visibility from
    // AppConfig.
    ActivityCompat.invalidateOptionsMenu(this);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onApiError(final ConnectionException ex) {
    // Logs only when the debug flag is set; the toast and the notification happen in every case.
    if (DebugFlags.LOG_ERRORS) {
      Timber.tag("MapActivity2");
      Timber.e("onConnectionError()");
      Timber.tag("MapActivity2");
      Timber.e(ex);
    }
    // runOnUiThread runs the toast at once when already on the main thread and posts it otherwise.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        showConnectionError(ex);
      }
    });
    // The connection error notification stays until onPointsLoaded cancels it.
    NotificationUtils.setConnectionErrorNotification(getApplicationContext());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onTouchReleased() {
    // Releasing a touch on the locked scroll view pauses the ticker, while pressing stops it.
    stockExchange.pauseScrolling();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onTouchPressed() {
    stockExchange.stopScrolling();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onConnected(final SyncController syncController) {
    this.syncController = syncController;
    // Registers this activity with the controller; releaseTrendSync makes the paired canSync call
    // on pause.
    this.syncController.canRetry(this);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onLoadStarted() {
    // Shows the spinner and hides the ranges until showContent reverses both.
    progressBar.setVisibility(View.VISIBLE);
    rangesContainer.setVisibility(View.INVISIBLE);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onError(final Exception e) {
    if (DebugFlags.LOG_ERRORS) {
      Timber.tag("MapActivity2");
      Timber.e("onAlarmsDownloadException");
      Timber.tag("MapActivity2");
      Timber.e(e);
    }
    // A points service error is answered by restarting the loaders on the main thread;
    // reloadLoaders does nothing while fleetNode is null.
    retryOnUiThread(e);
  }

  /**
   * Uruchamia w wątku ui ponowne pobranie danych z serwera.
   *
   * @param exception wyjątek
   */
  public final void retryOnUiThread(final Exception exception) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Restarts loaders 1 and 2 when a node is loaded, so both alarm groups and trend values
        // are fetched again.
        reloadLoaders();
      }
    });
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onDownloadError(final Exception e) {
    if (DebugFlags.LOG_ERRORS) {
      Timber.tag("MapActivity2");
      Timber.e("onPointsDownloadException");
      Timber.tag("MapActivity2");
      Timber.e(e);
    }
    // The same retry path as onError, used for alarm download errors.
    retryOnUiThread(e);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onLoadError(final Exception ex) {
    showMapLoadError(ex);
  }

  /**
   * Shared by the map task's error callback and by the restore path in onCreate when the saved map
   * state cannot be turned into an adapter.
   */
  public final void showMapLoadError(final Exception ex) {
    if (DebugFlags.LOG_ERRORS) {
      Timber.tag("MapActivity2");
      Timber.e("errorLoadingMap");
      Timber.tag("MapActivity2");
      Timber.e(ex);
    }
    CustomToast.makeCustomText(MapActivity2.this, R.string.BAPPERR_MAPLOAD, Toast.LENGTH_LONG).show();
  }

  /**
   * Wywoływana po zakończeniu ładowania mapy.
   *
   * @param mapAdapter adapter do ładowania kolejnych regionów
   */
  @Override
  public void onLoadSuccess(final MapImage mapAdapter) {
    // The adapter must be attached to and set on the view before markers are added as regions.
    mapAdapter.attachTo(this.mapView);
    this.mapView.setAdapter(mapAdapter);
    final LayoutInflater inflater = getLayoutInflater();

    // configuracja wartości floty.
    this.enabled = this.rangePager.selectDefault();
    for (int i = 0; i < fleetNode.childCount(); ++i) {
      FleetNode currentNode = fleetNode.getChild(i);
      Float[] location = currentNode.getLocation();
      int[] mapSize = mapAdapter.getMapSize();
      // Locations are fractions of the map size: with a 800x600 map and a location of (0.25, 0.5),
      // the marker goes to (200, 300); the int cast truncates.
      int mapX = (int) (mapSize[0] * location[0]);
      int mapY = (int) (mapSize[1] * location[1]);

      final String nodeName = currentNode.getName();
      final String nodeType = currentNode.getType();
      final String nodeCaption = currentNode.getCaption();
      final String tooltip = currentNode.getTooltipRelation();
      FleetNodeOverlay marker = new FleetNodeOverlay(mapX, mapY, inflater, this, nodeName, nodeType, nodeCaption, this.enabled, tooltip);
      // Each marker joins both the pager, which pages and styles it, and the map view, which draws
      // it and routes clicks to onRegionClick.
      this.rangePager.addItem(marker);

      marker.setClickListener(this);
      this.mapView.addRegion(marker);
    }

    // Evaluated again now that the markers are in the pager; this value is saved and later checked
    // by onResume.
    this.enabled = this.rangePager.selectDefault();
    updateNavigationVisibility();
    // Replaces the spinner with the ranges panel, which is hidden again just below when no default
    // was selected.
    showContent();

    if (!this.enabled) {
      this.rangesContainer.setVisibility(View.INVISIBLE);
    }

    //Uaktualnienie wartości na aktywnych kafelkach
    onPointTrendLoaded(this.trendState);

    // rysuje bazowanie obrazki.
    mapView.redraw();

    // Starts loaders 1 and 2 for the new markers and restarts both sync schedules; the schedule
    // restarts do nothing until the controllers have connected.
    reloadLoaders();
    restartServiceLifecycle();
    restartTrendLifecycle();
  }

  /**
   * Metoda pobiera teren i sprawdza czy istnieje taki plik w pamięci.
   *
   * @return pobrana ścieżka.
   */
  private String getCachePathFor(final String fileName) {
    // Called on the io scheduler from onNodeLoaded, so the cache lookup stays off the main thread.
    return BitmapLoader.getInstance(this).getCachePath(fileName);
  }

  /**
   * Obsługa zdarzenia wybrania przycisku kolejnej tapety.
   *
   * @param v widok klikniety (przycisk).
   */
  private void onNextClick(final View v) {
    // After the page changes, trend values are reloaded and the sync schedules restarted, so the
    // newly shown items get fresh values.
    rangePager.nextPage();

    refreshAll();
    mapView.redraw();
  }

  /**
   * Obsługa zdarzenia wybrania przycisku poprzedniej tapety.
   *
   * @param v widok klikniety (przycisk).
   */
  private void onPreviousClick(final View v) {
    // Same refresh sequence as onNextClick, stepping in the other direction.
    rangePager.previousPage();

    refreshAll();
    mapView.redraw();
  }

  /**
   * Reakcja na kliknięcie w zakładkę.
   *
   * @param v widok kliknięty.
   */
  private void onRangeItemClick(final View v) {
    // Only range items carry rangeClickListener, so the view is cast to RangeListItem; its name
    // and alarm flag are copied to the range icon.
    final AlarmIconView rangeButton = (RangeListItem) v;
    final String rangeName = rangeButton.getName();
    rangeIcon.updateState(rangeName, rangeButton.isInAlarm());
    rangePager.showRange(rangeName);

    // The grid is toggled after the selection, so picking a tab from the open grid closes it.
    toggleRangesVisibility();
    updateNavigationVisibility();

    refreshAll();
    mapView.redraw();
  }

  /**
   * Aktualizacja widoczności przycisków nawigacji.
   */
  public final void updateNavigationVisibility() {
    // Navigation buttons appear only when the pager reports overflow.
    if (this.rangePager.isOverflow()) {
      showNavigation();
    } else {
      hideNavigation();
    }
  }

  public final void showNavigation() {
    // Only switches between INVISIBLE and VISIBLE, so a button set to GONE stays GONE;
    // hideNavigation follows the same rule in reverse.
    if (this.previousButton.getVisibility() == View.INVISIBLE) {
      this.previousButton.setVisibility(View.VISIBLE);
    }

    if (this.nextButton.getVisibility() == View.INVISIBLE) {
      this.nextButton.setVisibility(View.VISIBLE);
    }
  }

  public final void hideNavigation() {
    if (this.previousButton.getVisibility() == View.VISIBLE) {
      this.previousButton.setVisibility(View.INVISIBLE);
    }

    if (this.nextButton.getVisibility() == View.VISIBLE) {
      this.nextButton.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Wywoływana po kliknięciu ikony na pasku zakładek - przełącza widoczność zakładek.
   *
   * @param iconView przycisk pagera zakładek
   */
  private void onRangeIconClick(final View iconView) {
    toggleRangesVisibility();
  }

  /**
   * Przełączenie widoczności listy zakładek.
   */
  public final void toggleRangesVisibility() {
    final int visibility = gridLayout.getVisibility();

    // Toggles only between VISIBLE and INVISIBLE; a GONE grid is left unchanged.
    if (visibility == View.VISIBLE) {
      gridLayout.setVisibility(View.INVISIBLE);
    } else if (visibility == View.INVISIBLE) {
      gridLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Wyświetlenie początkowej wersji zakładek tapety.
   */
  public final void showContent() {
    // Called once the map has loaded, and from onResume whenever a node is present.
    progressBar.setVisibility(View.INVISIBLE);
    rangesContainer.setVisibility(View.VISIBLE);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onPointsLoaded(final ServerDto server, final Profile profile) {
    // Anulowanie alarmu.
    NotificationUtils.cancelConnectionErrorNotification(getApplicationContext());
    //Reset flagi do wyświetlania błedów.
    canShowError = true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onTimeoutError(final WebServiceException ex) {
    if (DebugFlags.LOG_ERRORS) {
      Timber.tag("MapActivity2");
      Timber.e("onWebServiceException()");
      Timber.tag("MapActivity2");
      Timber.e(ex);
    }
    // Shows at most one toast per run of web service errors. The flag is cleared before posting,
    // so calls that arrive before the toast runs add no more. onPointsLoaded re-arms it.
    if (canShowError) {
      // Cleared before posting, so calls arriving before the toast runs do not queue more toasts.
      canShowError = false;
      // Serwer cos wybuchł. Mozemy zwrocic blad WebServer.
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          showWebServiceErrorToast();
        }
      });
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onRegionClick(final Region source) {
    final FleetNodeOverlay fleetNodeOverlay = ((FleetNodeOverlay) source);
    // The server address comes from the clicked marker, while the level and name passed on come
    // from the displayed fleetNode.
    final String serverName = fleetNodeOverlay.getServerAddress();
    final int range = fleetNode.getLevel();
    final String photo = fleetNode.getName();
    startActivity(new FleetNodeActivity.FleetNodeViewIntent(MapActivity2.this, photo, range, serverName));
  }

  public final void createRangeItems(final List<RangeNode> rangeNodes) {
    final int padding = getResources().getDimensionPixelSize(R.dimen.fleet_padding);
    // Insertion order follows the ranges list, and onNodeLoaded relies on it to pick the first
    // tab; a repeated range name replaces the map entry, while both views stay in the grid.
    rangeItems = new LinkedHashMap<>(rangeNodes.size());
    for (int i = 0; i < rangeNodes.size(); i += 1) {
      final RangeNode range = rangeNodes.get(i);

      // Ranges not meant for the map view get no item, so they are also left out of the ranges
      // saved in the retained state.
      if (range.getShowInMapView()) {
        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
        layoutParams.setMargins(padding, padding, padding, padding);

        ImageView rangeIcon = RangeListItem.create(MapActivity2.this, range);
        rangeIcon.setOnClickListener(rangeClickListener);

        gridLayout.addView(rangeIcon, layoutParams);
        rangeItems.put(range.getName(), (RangeListItem) rangeIcon);

        // ustawienie grafiki 45x45 dp
        rangeIcon.getLayoutParams().height = (int) (45 * density);
        // Set after addView on the params the view now holds; with density 2.0, for example, each
        // side becomes (int) 90.0 = 90 pixels.
        rangeIcon.getLayoutParams().width = (int) (45 * density);
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onConnected(final TrendSyncController controller) {
    this.trendSyncController = controller;
    // Registers with the trend controller; releaseTrendSync makes the matching canSyncTrend call
    // on pause.
    this.trendSyncController.canRetryTrend(this);
  }

  /**
   * Przetworzenie danych dotyczących pobranych alarmów.
   *
   * @param groups grupy punktów.
   */
  public final void updateAlarmState(final Map<String, ServerGroup> groups) {
    final Set<String> inAlarmPointIds = new HashSet<>();
    final Set<String> inAlarmNodeNames = new HashSet<>();
    final Set<String> activeAlarmRanges = new HashSet<>();
    Set<String> selectedRanges = null;

    // Tu powinien byc tylko jeden obieg
    for (Map.Entry<ServerDto, Set<String>> serviceRanges : getDownloadedIessMap().entrySet()) {
      selectedRanges = serviceRanges.getValue();
    }
    final Set<String> inactiveAlarmRanges = new HashSet<>();
    // Splits the requested names by whether a group came back for them: with selected {A, B, C}
    // and group keys {A}, active is {A} and inactive is {B, C}.
    for (String range : selectedRanges) {
      if (groups.containsKey(range)) {
        activeAlarmRanges.add(range);
      } else {
        inactiveAlarmRanges.add(range);
      }
    }
    // Collects the range name of each alarmed point for the tab flags, and the display name chosen
    // by resolveDisplayName for the pager selection.
    for (ServerGroup group : groups.values()) {
      for (int i = 0; i < group.getItems().size(); i++) {
        final MapSelectionPoint point = group.getItems().get(i);
        inAlarmPointIds.add(point.getRangeName());
        String displayName = resolveDisplayName(point.getPointName());
        inAlarmNodeNames.add(displayName);
      }
    }

    // The pager gets the alarmed node names, highlights for names with no group, and exclusions
    // for names that have a group.
    rangePager.updateSelection(inAlarmNodeNames);
    rangePager.applyHighlights(inactiveAlarmRanges);
    rangePager.applyExclusions(activeAlarmRanges);

    for (Map.Entry<String, RangeListItem> entry : rangeItems.entrySet()) {
      // A tab is marked in alarm only when some alarmed point's range name equals its key.
      entry.getValue().setInAlarm(inAlarmPointIds.contains(entry.getKey()));
    }

    // The range icon exists only after addRangeIcon, which onNodeLoaded calls only when at least
    // one tab was created.
    if (rangeIcon != null) {
      rangeIcon.setInAlarm(inAlarmPointIds.contains(rangeIcon.getName()));
    }

    // Inactive alarms are cleared before the active ones are set.
    stockExchange.clearAlarms(inactiveAlarmRanges);
    stockExchange.setAlarms(activeAlarmRanges);

    // Przemalowanie persony
    mapView.redraw();
  }

  /**
   * Wybranie nazwy flotysklej do wyswietlenia.
   *
   * @param pointName Nazwa wlasnie zaalarmowanego kanalu.
   * @return Nazwa do wyswietlenia.
   */
  public final String resolveDisplayName(final String pointName) {
    // selectNodeByName leaves the parent of the matching node in currentNode; when nothing
    // matches, currentNode keeps its earlier value.
    selectNodeByName(fleetNode, pointName);
    // Climbs to the ancestor at level 2: for a match whose parent is at level 4, the loop steps
    // twice, and that level 2 node's name is returned.
    while (currentNode.getLevel() > 2) {
      currentNode = currentNode.getParent();
    }
    if (currentNode.getLevel() == 1) {
      // A parent at level 1 means the point sits directly under the top, so its own name is shown.
      return pointName;
    } else {
      return currentNode.getName();
    }
  }

  /**
   * Aktualizacja zawartości pola informacji.
   *
   * @param cells zmienne informacji.
   */
  public final void updateStockExchange(final List<StringTriple> cells) {
    // An empty list hides the view with this id and leaves the ticker's earlier cells in place;
    // otherwise the view is shown and the cells are replaced.
    if (cells.size() == 0) {
      findViewById(2131362735).setVisibility(View.GONE);
      return;
    } else {
      findViewById(2131362735).setVisibility(View.VISIBLE);
    }

    // One cell per summary node, in list order; the tag is later matched by updateTrendCells and
    // collected by getDownloadedIessMap.
    final List<StockExchangeApi.Cell> stockExchangeCells = new ArrayList<>(cells.size());
    for (int i = 0; i < cells.size(); i += 1) {
      final StockExchangeApi.Cell cell = new StockExchangeApi.Cell();
      final StringTriple item = cells.get(i);
      // The model's summary node is (label, unit, point id).
      cell.setTag(item.getThird());
      cell.setPrefix(item.getFirst());
      cell.setUnit(item.getSecond());
      stockExchangeCells.add(cell);
    }

    stockExchange.setCells(stockExchangeCells);
  }

  /**
   * Anulowanie zadania wczytywania mapy.
   */
  public final void cancelImageTask() {
    if (mapImageTask != null) {
      // Cancels with interruption and detaches this activity as the task's listener; the task
      // object is kept so onResume can restart it.
      mapImageTask.cancel(true);
      mapImageTask.setListener(null);
    }
  }

  @Override
  public void onPause() {
    // Services are unbound and sync registrations released on each pause; onResume binds again.
    unbindServices();

    releaseTrendSync();

    if (isFinishing()) {
      // The bitmap adapter is recycled only when finishing; on a configuration change it must
      // survive for onRetainCustomNonConfigurationInstance.
      final MapImage adapter = (MapImage) mapView.getAdapter();
      if (adapter != null) {
        adapter.recycle();
      }
    }
    // Runs on every pause; onResume starts an unfinished load again. A rotation during map
    // loading therefore leaves no adapter to retain, and the new instance loads the node again.
    cancelImageTask();

    // onResume starts scrolling again only once stockInitialized is set.
    stockExchange.stopScrolling();

    super.onPause();
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Both the search and the sort items are shown only when AppConfig enables points groups; the
    // menu must contain both ids, since the found items are used without a null check.
    MenuItem searchItem = menu.findItem(R.id.search);
    searchItem.setVisible(AppConfig.isUsePointsGroup());

    MenuItem demandItem = menu.findItem(R.id.sort);
    demandItem.setVisible(AppConfig.isUsePointsGroup());

    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public void onResume() {
    // Scrolling resumes only after the ticker has received its first values, or after state was
    // restored.
    if (stockInitialized) {
      stockExchange.startScrolling();
    }
    if (fleetNode != null) {
      showContent();
    }
    // Keeps the tabs hidden when the pager had no default selection.
    if (!enabled) {
      gridLayout.setVisibility(View.INVISIBLE);
      rangesContainer.setVisibility(View.INVISIBLE);
    }
    // A map load that the last pause cancelled starts again, with the same size and file.
    if (mapImageTask != null && mapImageTask.isCancelled() && mapView.getAdapter() == null) {
      // Checked only when no adapter exists yet, so a finished load is not repeated.
      mapImageTask = new MapImageLoadTask(this, mapImageTask.width, mapImageTask.height, mapImageTask.mapPath, getApplicationContext());
      mapImageTask.execute();
    }
    bindServices();
    // Each resume refreshes alarm groups and trend values, but only once a node is present.
    reloadLoaders();
    super.onResume();
  }

  /**
   * Wyszukanie rodzica węzła o podanej nazwie; znaleziony rodzic trafia do currentNode.
   *
   * @param node aktualna flotasklenio
   * @param name nazwa szukanej flotysklej
   * @return korzeń floty
   */
  public final FleetNode selectNodeByName(final FleetNode node, final String name) {
    // Visits every descendant depth-first and sets currentNode to the parent of each child with a
    // matching name, so the last match in traversal order wins; the return value is the root
    // fleetNode, not the match.
    for (FleetNode n : node.getChildren()) {
      if (n.getName().equals(name)) {
        currentNode = node;
      }
      selectNodeByName(n, name);
    }
    return fleetNode;
  }

  /**
   * Powiązanie z usługami pobierającymi dane o punktach oraz o alarmach.
   */
  public final void bindServices() {
    final Intent pointService = new Intent(this, PointsServiceImpl.class);
    if (pointsConnection == null) {
      // Connections are created on the first bind and reused by later resumes, so the same objects
      // are passed to unbindService.
      pointsConnection = new PointsServiceImpl.ServiceConnector(this);
    }
    // BIND_AUTO_CREATE starts each service if it is not already running.
    this.bindService(pointService, this.pointsConnection, BIND_AUTO_CREATE);

    final Intent alarmService = new Intent(this, AlarmsServiceImpl.class);
    if (alarmsConnection == null) {
      alarmsConnection = new AlarmsServiceImpl.AlarmsServiceConnection(this);
    }
    this.bindService(alarmService, this.alarmsConnection, BIND_AUTO_CREATE);
  }

  /**
   * Pobieranie parametrów flotasklenio z intencji.
   *
   * @return pakiet z nazwą flotysklej
   */
  public final Bundle buildNodeArgs() {
    final Bundle data = new Bundle();
    final String nodeName = getIntent().getStringExtra("INTENT_EXTRA_NODE_NAME");
    // A missing index falls back to -1 and is rejected; a missing name is passed on as null.
    final int mapIndex = getIntent().getIntExtra("INTENT_EXTRA_NODE_INDEX", -1);
    if (mapIndex == -1) {
      throw new IllegalArgumentException("Nie podano indeksu wybranej floty w intencie!");
    }
    // The loader reads these keys, which differ from the intent extra keys.
    data.putString("NODE_NAME", nodeName);
    data.putInt("MAP_INDEX", mapIndex);
    return data;
  }

  /**
   * Odłączenie się od usług pobierających dane o punktach oraz o alarmach.
   */
  public final void unbindServices() {
    if (pointsConnection != null) {
      unbindService(this.pointsConnection);
    }
    if (alarmsConnection != null) {
      unbindService(this.alarmsConnection);
    }
  }

  @Override
  public Object onRetainCustomNonConfigurationInstance() {
    final MapImage adapter = (MapImage) mapView.getAdapter();

    // Returns null until the node, map adapter, pager and items all exist, so a rotation before
    // the map has loaded makes the new instance load from scratch.
    if (fleetNode == null || adapter == null || rangePager == null || rangeItems == null) {
      return null;
    }

    final FleetRangeState state = new FleetRangeState();

    // zapisanie stanu aktualnej mapy
    adapter.attachTo(null);
    // The adapter is detached from the old view before its state is taken, so the new instance can
    // attach it to its own map view.
    state.setMapState(adapter.getState());

    // zapisanie stanu nakładki punktów na aktualnej mapie
    final Collection<Region> regions = mapView.getRegions();
    // A HashSet keeps no order, and states that are equal collapse into one.
    final Collection<NodeTypesNodeArgs> regionStates = new HashSet<>(regions.size());
    for (final Region region : regions) {
      // Listeners are cleared so the saved regions hold no reference to this activity; onCreate
      // sets them again.
      region.setClickListener(null);
      regionStates.add(region.toRegion());
    }

    // stan połączenia
    state.setEnabled(enabled);

    // stan nawigacji
    state.setRegionStates(regionStates);
    state.setFleet(fleetNode);

    // Only ranges that have a tab are saved, in tab order, so the restored pager and grid use that
    // reduced list.
    final List<RangeNode> ranges = new ArrayList<>(rangeItems.size());
    for (Map.Entry<String, RangeListItem> kvp : rangeItems.entrySet()) {
      ranges.add(kvp.getValue().getRangeNode());
    }
    state.setRanges(ranges);

    // The grid visibility and label are saved only when a range icon exists; otherwise the label
    // stays null and the restored ranges container is hidden.
    if (rangeIcon != null) {
      state.setCount(gridLayout.getVisibility());
      state.setLabel(rangeIcon.getName());
    }
    // The pager offset is saved so that onCreate can step the pager back to the same page.
    state.setPosition(rangePager.getOffset());

    state.setMode(trendState);

    return state;
  }

  /**
   * Aktualizacja zawartości panelu z grafiką aktywnej floty.
   *
   * @param dto informacje o aktualnej florze
   */
  public final void onNodeLoaded(NodeRangeSet dto) {
    this.fleetNode = dto.getNode();
    updateStockExchange(dto.getNode().getSummaryNodes());

    // A new pager starts at offset 0 and holds no markers until onLoadSuccess adds them.
    this.rangePager = new RangePager(fleetNode, dto.getRanges(), 0);

    // Only stored here; it is applied in onLoadSuccess, after the markers it styles exist.
    trendState = dto.getSource();

    // Utworzenie zakladek.
    createRangeItems(dto.getRanges());
    gridLayout.setColumnCount((int) Math.ceil(rangeItems.size() / 2.0f));
    // Tabs start hidden; the range icon toggles them.
    gridLayout.setVisibility(View.INVISIBLE);

    // zaznaczenie alarmu na pierwszej zakladce
    if (rangeItems.size() > 0) {
      // The first tab in insertion order becomes the selected range shown on the icon.
      Map.Entry<String, RangeListItem> entry = rangeItems.entrySet().iterator().next();
      addRangeIcon(entry.getKey(), dto.getRanges());
    }

    // Wyswietlenia mapy.
    final int fleetMapWidth = mapView.getWidth();
    // The size is read on the main thread before the async step and stored in the task, so
    // onResume can start it again with the same size.
    final int fleetMapHeight = mapView.getHeight();
    final String mapFileName = AppUtils.beforeFirstDot(fleetNode.getMapBackground());
    // Ścieżka do mapy jest wyznaczana w tle, a zadanie wczytania mapy startuje w wątku głównym.
    Observable.fromCallable(() -> getCachePathFor(mapFileName)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackAdapter<String>() {
      @Override
      public void onNext(String value) {
        // Runs on the main thread, so the task is created and executed there.
        mapImageTask = new MapImageLoadTask(MapActivity2.this, fleetMapWidth, fleetMapHeight, value, getApplicationContext());
        mapImageTask.execute();

        // zniszczenie loadera
        getSupportLoaderManager().destroyLoader(0);
        // Loader 0 is destroyed so it does not deliver the node again, and the subscription is
        // disposed after its single value.
        if (!isDisposed()) {
          dispose();
        }
      }
    });
  }

  /**
   * Aktualizacja wartości punktów na alarmach.
   *
   * @param pointTrendState Aktualny stan punktów w ostatnim kroku synchronizacji.
   */
  public final void onPointTrendLoaded(final PointTrendState pointTrendState) {
    // A null state is ignored, so the previous values stay on screen.
    if (pointTrendState != null) {
      // Aktualizacja wartości punktów na widoku.
      rangePager.applyStyle(pointTrendState);
      mapView.redraw();
      updateTrendCells(pointTrendState);
      // Stored last, so the saved state holds the most recently applied values.
      this.trendState = pointTrendState;
    }
  }

  /**
   * Dodanie widoku aktualnie wybranej gałęzi zakładek.
   *
   * @param rangeName nazwa aktualnie wybranej gałęzi.
   * @param ranges zakładki.
   */
  public final void addRangeIcon(String rangeName, List<RangeNode> ranges) {
    // Stworzenie ikony.
    rangeIcon = RangeIconView.create(this, rangeName, ranges);
    // Tapping the range icon toggles the tab grid.
    rangeIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onRangeIconClick(v);
      }
    });

    // Looks up the same container as rangesContainer; the icon goes in at child index 1, as a 45
    // dp square with vertical margins.
    final LinearLayout rangePanel = (LinearLayout) findViewById(R.id.rangePanel);

    // ustawienie rozmiaru
    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (45 * density), (int) (45 * density));
    final int margin = getResources().getDimensionPixelSize(R.dimen.fleet_padding);
    params.setMargins(0, margin, 0, margin);

    // dodanie
    rangePanel.addView(rangeIcon, 1, params);
  }

  /**
   * Builds one update per series request, with a marker state computed from the period, sort
   * index, flags and loading state, and a formatted value; each update is keyed by the point's
   * iess so it reaches the ticker cell with that tag.
   */
  public final void updateTrendCells(PointTrendState pointTrendState) {
    final BroadcastType chosenTime = pointTrendState.getPeriod();
    final Integer sortIndex = pointTrendState.getSortIndex();
    final boolean isDailyReport = pointTrendState.isLoading();
    final Map<String, Boolean> invalidCells = pointTrendState.getFlags();
    final List<StockExchangeApi.CellUpdate> cells = new ArrayList<>();
    for (final ReportRequest request : pointTrendState.getSeries().values()) {
      final DashboardTable.Marker state = RowValueFormatter.createMarker(request,
          chosenTime,
          sortIndex,
          invalidCells,
          isDailyReport);
      final String valueString = RowValueFormatter.format(request, 2);
      final StockExchangeApi.CellUpdate cell = new StockExchangeApi.CellUpdate(
          request.getPointId().getIess(),
          valueString,
          state);
      cells.add(cell);
    }

    stockExchange.setUpdatedCells(cells);

    // Uruchomienie przewijania na tapecie
    if (!stockInitialized) {
      // Scrolling is started only by the first update, and later updates just replace the values.
      stockExchange.startScrolling();
      stockInitialized = true;
    }
  }

  @Override
  public Set<Integer> getPointIds() {
    // Returns the union of the alarm ids of the node's direct children, or an empty set before a
    // node is loaded; duplicate ids collapse.
    if (fleetNode == null) {
      return Collections.emptySet();
    } else {
      Set<Integer> allEvents = new HashSet<>();
      for (int i = 0; i < fleetNode.childCount(); i++) {
        allEvents.addAll(fleetNode.getChild(i).getTgAlarm());
      }
      return allEvents;
    }
  }

  @Override
  public List<Integer> getEventIds() {
    if (fleetNode != null) {
      // Event ids come straight from the node, or an empty list before one is loaded.
      return fleetNode.getTg();
    } else {
      return Collections.emptyList();
    }
  }

  @Override
  public Map<ServerDto, Set<String>> getDownloadedIessMap() {
    // The names include every pager key plus every ticker tag; without a pager the set stays empty
    // but is still stored.
    Map<ServerDto, Set<String>> selectedRangeName = new HashMap<>();
    Set<String> rangeNames = new HashSet<>();

    if (rangePager != null) {
      rangeNames.addAll(rangePager.getKeys());
      //Braterstwo punktów
      for (int i = 0; i < stockExchange.getCells().size(); i++) {
        rangeNames.add(stockExchange.getCells().get(i).getTag());
      }
    }
    // Only the first logged-in server is used, so the map holds one entry or none.
    final Iterator<ServerDto> servicesIterator = connection.getLoggedServers().iterator();
    if (servicesIterator.hasNext()) {
      selectedRangeName.put(servicesIterator.next(), rangeNames);
    }

    return selectedRangeName;
  }

  @Override
  public Set<String> getNames() {
    return Collections.emptySet();
  }

  @Override
  public void onLayoutChanged() {
    // Layout changes only trigger a redraw of the map.
    mapView.redraw();
  }

  public final void reloadLoaders() {
    // Before a node is loaded there are no point ids to request, so both loaders are skipped.
    if (fleetNode != null) {
      // Odświeżenie grup alarmów
      restartRangeLoader();

      // Odświeżenie wartości alarmów
      restartTrendLoader();
    }
  }

  /**
   * Uaktualnienie grupy alarmów. (rozmiar grupy alarmu oraz typ alarmu.
   */
  public final void restartRangeLoader() {
    // restartLoader discards any running alarm group load, and the new loader reads the current
    // ids from getPointIds.
    getSupportLoaderManager().restartLoader(1, null, channelLoaderCallbacks);
  }

  /**
   * Uaktualnienie wartości na widoku.
   */
  public final void restartTrendLoader() {
    // The trend loader rebuilds its id set from the pager and ticker each time it is restarted.
    getSupportLoaderManager().restartLoader(2, null, trendLoaderCallbacks);
  }

  /**
   * Reloads only trend values (loader 2), not alarm groups, and then restarts both sync schedules.
   */
  public final void refreshAll() {
    restartTrendLoader();
    restartServiceLifecycle();
    restartTrendLifecycle();
  }

  public final void restartServiceLifecycle() {
    // Does nothing until the points service connection has delivered its controller.
    if (this.syncController != null) {
      this.syncController.restartSchedule();
    }
  }

  public final void restartTrendLifecycle() {
    if (this.trendSyncController != null) {
      this.trendSyncController.restartSchedule();
    }
  }

  /**
   * Undoes the registrations made in both onConnected callbacks; called on pause and after license
   * errors.
   */
  public final void releaseTrendSync() {
    if (trendSyncController != null) {
      trendSyncController.canSyncTrend(this);
    }

    if (syncController != null) {
      syncController.canSync(this);
    }
  }

  @Override
  public void onLoadCancelled() {
  }

  private void showConnectionError(ConnectionException ex) {
    // A socket timeout cause gives its own long toast, and any other connection error gives a
    // short one.
    if (ex.getCause() instanceof SocketTimeoutException) {
      CustomToast.makeCustomText(MapActivity2.this, R.string.SocketTimeoutException, Toast.LENGTH_LONG).show();
    } else {
      CustomToast.makeCustomText(MapActivity2.this, R.string.ConnectionException, Toast.LENGTH_SHORT).show();
    }
  }

  private void showWebServiceErrorToast() {
    CustomToast.makeCustomText(MapActivity2.this, R.string.BAPPERR_WEB_SERVICE, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onIoError(final LicenseException ex) {
    // After logging, the map load is cancelled and the sync registrations released before the base
    // class handles the license error.
    if (DebugFlags.LOG_LICENCE) {
      Timber.tag("MapActivity2");
      Timber.e("onLicenceException()");
      Timber.tag("MapActivity2");
      Timber.e(ex);
    }
    cancelImageTask();

    releaseTrendSync();

    super.onIoError(ex);
  }
}
