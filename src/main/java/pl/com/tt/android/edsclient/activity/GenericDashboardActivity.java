/*
 * Hosts GenericDashboardFragment and answers its actions. Tapping a group, or its icon, opens that
 * group on the points groups screen. A reorder writes each group's position through the trends
 * provider, and a refresh restarts the fragment's loader.
 */
package pl.com.tt.android.edsclient.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;

import java.util.List;

import app.base.BaseFragmentActivity;
import app.base.ConnectionController;
import app.bookmarks.GenericDashboardFragment;
import app.eds.provider.ProviderClients;
import app.prefs.PreferenceStore;
import app.trend.model.TrendGroup;
import dagger.android.AndroidInjection;
import model.ScreenType;
import pl.com.tt.android.edsclient.R;
import ui.reorder.ReorderAdapter;

/**
 * The generic dashboard screen, opened from the menu: the report groups in the order the user
 * gives them, and a table of their points' values. Its fields are set by
 * GenericDashboardActivityInjector.
 */
public class GenericDashboardActivity extends BaseFragmentActivity
    implements ReorderAdapter.ReorderListener, GenericDashboardFragment.DashboardActionListener {

  /**
   * Supplies the logged account configuration, whose id keys the stored order.
   */
  public ConnectionController settings;
  public PreferenceStore provider;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    AndroidInjection.inject(this);
    super.onCreate(savedInstanceState);
  }

  @Override
  protected Fragment createFragment() {
    return GenericDashboardFragment.newInstance();
  }

  @Override
  public void onIconClick(TrendGroup trend) {
    // An icon tap behaves exactly like a tap on the row.
    onItemClick(trend);
  }

  /** Opens the group on the point groups screen. */
  @Override
  public void onItemClick(TrendGroup trend) {
    startActivity(new PointsGroupsActivity.PointsGroupsIntent(this, trend.getId()));
  }

  /** Stores each group's place in the list as its sort order. */
  @Override
  public void onOrderChanged(List<TrendGroup> items) {
    // The clients are released in finally, so they are freed even when a write fails partway.
    ProviderClients clients = new ProviderClients(this);
    try {
      long configId = settings.getLoggedConfiguration().getAccountConfig().getId();
      // The list index becomes the stored sort value. For items A, B and C in that order, A gets
      // 0, B gets 1 and C gets 2.
      for (int i = 0; i < items.size(); i++) {
        TrendGroup group = items.get(i);
        clients.getTrendsProvider().matchTrend(configId, group.getId(), group.getName(), i);
      }
    } finally {
      clients.releaseClients();
    }
  }

  /** Reloads the groups and downloads their points' values again. */
  @Override
  public void onRefresh() {
    GenericDashboardFragment fragment =
        (GenericDashboardFragment) getSupportFragmentManager().findFragmentById(R.id.container);
    // The fragment must sit in the container and expose its callbacks. restartLoader discards the
    // loader's old data, so everything loads again.
    LoaderManager.getInstance(fragment).restartLoader(23, null, fragment.callbacks);
  }

  @Override
  public ScreenType getScreenType() {
    return null;
  }

  @Override
  public ConnectionController getAccountService() {
    return settings;
  }

  @Override
  public PreferenceStore getPreferences() {
    return provider;
  }
}
