/*
 * Static setters for MultiTrendStatisticActivity: setStatisticDataSource puts a
 * ConnectionController into the appComponent field, and setStatisticListener puts a
 * PreferenceStore into the trendSource field.
 */
package app.ui.injectors;

import app.base.ConnectionController;
import app.prefs.PreferenceStore;

import pl.com.tt.android.edsclient.activity.trends.MultiTrendStatisticActivity;

public final class MultiTrendStatisticActivityInjector {
  public static void setStatisticDataSource(MultiTrendStatisticActivity instance,
      ConnectionController value) {
    instance.appComponent = value;
  }

  public static void setStatisticListener(MultiTrendStatisticActivity instance,
      PreferenceStore value) {
    instance.trendSource = value;
  }
}
