/*
 * Static setters for MultiTrendActivity: setTrendDataSource stores a ConnectionController in
 * dataProvider, and setTrendListener stores a PreferenceStore in cacheStore.
 */
package app.ui.injectors;

import app.base.ConnectionController;
import app.prefs.PreferenceStore;

import pl.com.tt.android.edsclient.activity.trends.MultiTrendActivity;

public final class MultiTrendActivityInjector {
  public static void setTrendDataSource(MultiTrendActivity instance, ConnectionController value) {
    instance.dataProvider = value;
  }

  public static void setTrendListener(MultiTrendActivity instance, PreferenceStore value) {
    instance.cacheStore = value;
  }
}
