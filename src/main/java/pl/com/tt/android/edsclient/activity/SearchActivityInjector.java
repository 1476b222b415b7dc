/*
 * Static setters place dependencies straight into fields of a SearchActivity. Setter names do not
 * follow the fields they write: setFilter stores the SchedulerProvider in schedulers, setPresenter
 * writes profile, setRouter puts the FleetNodeLoader in groupSearch, setDataSource puts the
 * GraphicsLoader in graphicsSearch, setModel puts the EventListLoader in deviceSearch,
 * setController puts the ChartDataLoader in accountSearch, and setNavigator writes preferences.
 * Each call overwrites the field.
 */
package pl.com.tt.android.edsclient.activity;

import app.base.ConnectionController;
import app.prefs.PreferenceStore;
import app.scheduling.SchedulerProvider;
import events.loader.ChartDataLoader;
import events.loader.EventListLoader;
import events.loader.FleetNodeLoader;
import events.loader.GraphicsLoader;

public final class SearchActivityInjector {

    // field injections
    public static void setFilter(SearchActivity instance, SchedulerProvider scheduler) {
        instance.schedulers = scheduler;
    }

    public static void setPresenter(SearchActivity instance, ConnectionController profile) {
        instance.profile = profile;
    }

    /**
     * The FleetNodeLoader ends up in groupSearch, so code reading that field gets this loader.
     */
    public static void setRouter(SearchActivity instance, FleetNodeLoader loader) {
        instance.groupSearch = loader;
    }

    public static void setDataSource(SearchActivity instance, GraphicsLoader loader) {
        instance.graphicsSearch = loader;
    }

    public static void setModel(SearchActivity instance, EventListLoader loader) {
        instance.deviceSearch = loader;
    }

    public static void setController(SearchActivity instance, ChartDataLoader loader) {
        instance.accountSearch = loader;
    }

    public static void setNavigator(SearchActivity instance, PreferenceStore preferences) {
        instance.preferences = preferences;
    }

}
