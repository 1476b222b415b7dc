/*
 * The constructor fills bindings, mapping each class to a supplier of its subcomponent builder,
 * and then builds objectInjector over that map. Each Impl receives the component and asks
 * AppModule for the values it injects. inject(EdsClientApplication) gives the application three
 * more dispatching injectors over the same bindings, while inject(Object) and the two dialog
 * helpers go through objectInjector. The lookup is by the instance's exact class name, so a
 * subclass of a bound class is not injected.
 */
package app.di;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.account.ResultRequestTask;
import app.account.StringRequestTask;
import app.bookmarks.GenericDashboardFragment;
import app.connection.ServerConnectionViewModel;
import app.core.InjectorBinder;
import app.diagram2.GraphicsSyncTask;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

import pl.com.tt.android.edsclient.EdsClientApplication;
import pl.com.tt.android.edsclient.activity.ChooseAccountActivity;
import pl.com.tt.android.edsclient.activity.ConnectionErrorHandler;
import pl.com.tt.android.edsclient.activity.EventsActivity;
import pl.com.tt.android.edsclient.activity.DownloaderTestActivity;
import pl.com.tt.android.edsclient.activity.GenericDashboardActivity;
import pl.com.tt.android.edsclient.activity.FleetChooserActivity;
import pl.com.tt.android.edsclient.activity.GraphicsActivity;
import pl.com.tt.android.edsclient.activity.MapActivity2;
import pl.com.tt.android.edsclient.activity.PointInfoActivity;
import pl.com.tt.android.edsclient.activity.PointListActivity;
import pl.com.tt.android.edsclient.activity.PointsGroupsActivity;
import pl.com.tt.android.edsclient.fragment.PointsGroupsFragment;
import app.dialog.DeletePointsDialogFragment;
import pl.com.tt.android.edsclient.activity.Splash2Activity;
import pl.com.tt.android.edsclient.activity.SplashActivity;
import pl.com.tt.android.edsclient.feature.about.AboutActivity;
import pl.com.tt.android.edsclient.feature.about.AboutFragment;
import pl.com.tt.android.edsclient.feature.components.filter.EventFilterActivity;
import pl.com.tt.android.edsclient.feature.components.filter.page.event.historical.FilterEventHistoricalPageFragment;
import pl.com.tt.android.edsclient.feature.login.LoginFragment;
import pl.com.tt.android.edsclient.feature.accountsettings.servers.details.connection.TestServerResultDialogFragment;
import pl.com.tt.android.edsclient.services.EventsServiceImpl;
import pl.com.tt.android.edsclient.activity.CycleConfigurationsListActivity;
import pl.com.tt.android.edsclient.activity.HistTimeRangeDialogActivity;
import pl.com.tt.android.edsclient.activity.SaveCycleConfigurationActivity;
import pl.com.tt.android.edsclient.activity.trends.MultiTrendActivity;
import pl.com.tt.android.edsclient.activity.trends.MultiTrendStatisticActivity;
import pl.com.tt.android.edsclient.services.MultiTrendsServiceImpl;
import pl.com.tt.android.edsclient.activity.trends.cycle.CycleTrendActivity;
import pl.com.tt.android.edsclient.fragment.CycleTrendFragment;
import app.sync2.TrendChartTask;
import pl.com.tt.android.edsclient.feature.components.filter.PointFilterActivity;
import pl.com.tt.android.edsclient.feature.components.filter.page.PointFilterFragment;
import pl.com.tt.android.edsclient.fragment.PointListFragment;
import pl.com.tt.android.edsclient.services.AlarmsServiceImpl;
import pl.com.tt.android.edsclient.services.PointsServiceImpl;

/**
 * The application component, written by hand in place of the one Dagger would generate. It holds
 * one instance of each singleton (AppModule says how each is made; a new component, built on
 * logout, makes new ones) and injects each class through the builder of the subcomponent bound to
 * it below: activities, fragments and services through the application's dispatching injectors,
 * any other class through inject(Object).
 */
public final class AppComponent implements AndroidInjector<Object> {

    /**
     * The context passed in, returned by context() for as long as the component lives.
     */
    private final Context context;
    /**
     * Keyed by the Class given to singleton(), so asking with two different types yields two
     * separate instances.
     */
    private final Map<Class<?>, Object> singletons = new HashMap<>();
    /**
     * Maps a class to a supplier of a fresh builder; a second bind for the same class replaces the
     * first.
     */
    private final Map<Class<?>, Provider<AndroidInjector.Factory<?>>> bindings = new HashMap<>();
    /**
     * Built once, in the constructor, after every bind has run.
     */
    private final DispatchingAndroidInjector<Object> objectInjector;

    /**
     * The bindings map must be complete before dispatching() runs at the end of the constructor.
     */
    public AppComponent(Context context) {
        this.context = context;
        // One line per class with injected members, bind(X.class, () -> new XSubcomponent.Impl(this)),
        // added when that class comes into the build.
        bind(SplashActivity.class, () -> new SplashSubcomponent.Impl(this));
        bind(Splash2Activity.class, () -> new Splash2Subcomponent.Impl(this));
        bind(StringRequestTask.class, () -> new StringRequestTaskSubcomponent.Impl(this));
        bind(ResultRequestTask.class, () -> new ResultRequestTaskSubcomponent.Impl(this));
        bind(ConnectionErrorHandler.class, () -> new ConnectionErrorHandlerSubcomponent.Impl(this));
        bind(GenericDashboardActivity.class, () -> new GenericDashboardSubcomponent.Impl(this));
        bind(AboutActivity.class, () -> new AboutSubcomponent.Impl(this));
        bind(AboutFragment.class, () -> new AboutFragmentSubcomponent.Impl(this));
        bind(LoginFragment.class, () -> new LoginFragmentSubcomponent.Impl(this));
        // Multi-server login and home menu
        bind(splash.SplashPresenterImpl.class, () -> new SplashPresenterSubcomponent.Impl(this));
        bind(pl.com.tt.android.edsclient.feature.splash.summary.SplashSummaryDialog.class, () -> new SplashSummaryDialogSubcomponent.Impl(this));
        bind(pl.com.tt.android.edsclient.feature.splash.summary.SplashNoMultiserverLicenseDialog.class, () -> new SplashNoMultiserverLicenseDialogSubcomponent.Impl(this));
        bind(app.sync2.TechGroupDownloadTask.class, () -> new TechGroupDownloadTaskSubcomponent.Impl(this));
        bind(app.diagram2.GraphicsSyncTask.class, () -> new GraphicsSyncTaskSubcomponent.Impl(this));
        bind(pl.com.tt.android.edsclient.activity.GenericModeActivity.class, () -> new GenericModeSubcomponent.Impl(this));
        bind(pl.com.tt.android.edsclient.fragment.graphics.GenericModeFragment.class, () -> new GenericModeFragmentSubcomponent.Impl(this));
        // Accounts and servers
        bind(ServerConnectionViewModel.class, () -> new ServerConnectionViewModelSubcomponent.Impl(this));
        bind(TestServerResultDialogFragment.class, () -> new TestServerResultDialogSubcomponent.Impl(this));
        bind(ChooseAccountActivity.class, () -> new ChooseAccountSubcomponent.Impl(this));
        // Events
        bind(EventsActivity.class, () -> new EventsActivitySubcomponent.Impl(this));
        bind(EventsServiceImpl.class, () -> new EventsServiceSubcomponent.Impl(this));
        bind(EventFilterActivity.class, () -> new EventFilterActivitySubcomponent.Impl(this));
        bind(FilterEventHistoricalPageFragment.class, () -> new FilterEventHistoricalPageSubcomponent.Impl(this));
        // Graphics
        bind(GraphicsActivity.class, () -> new GraphicsSubcomponent.Impl(this));
        bind(GraphicsSyncTask.class, () -> new GraphicsSyncTaskSubcomponent.Impl(this));
        bind(pl.com.tt.android.edsclient.activity.GraphicsListActivity.class, () -> new GraphicsListSubcomponent.Impl(this));
        bind(graphics.GraphicsListFragment.class, () -> new GraphicsListFragmentSubcomponent.Impl(this));
        bind(app.bookmarks.GraphicsBookmarkFragment.class, () -> new GraphicsBookmarkFragmentSubcomponent.Impl(this));
        bind(pl.com.tt.android.edsclient.feature.components.filter.GraphicsFilterActivity.class, () -> new GraphicsFilterSubcomponent.Impl(this));
        bind(pl.com.tt.android.edsclient.feature.components.filter.page.GraphicsFilterFragment.class, () -> new GraphicsFilterFragmentSubcomponent.Impl(this));
        // Fleet, map and KPI node dashboards
        bind(FleetChooserActivity.class, () -> new FleetChooserSubcomponent.Impl(this));
        bind(MapActivity2.class, () -> new MapActivity2Subcomponent.Impl(this));
        bind(pl.com.tt.android.edsclient.activity.FleetNodeActivity.class, () -> new FleetNodeSubcomponent.Impl(this));
        bind(app.bookmarks.FleetNodeFragment.class, () -> new FleetNodeFragmentSubcomponent.Impl(this));
        // Trends
        bind(MultiTrendActivity.class, () -> new MultiTrendSubcomponent.Impl(this));
        bind(MultiTrendStatisticActivity.class, () -> new MultiTrendStatisticSubcomponent.Impl(this));
        bind(HistTimeRangeDialogActivity.class, () -> new HistTimeRangeDialogSubcomponent.Impl(this));
        bind(MultiTrendsServiceImpl.class, () -> new MultiTrendsServiceSubcomponent.Impl(this));
        bind(CycleConfigurationsListActivity.class, () -> new CycleConfigurationsListSubcomponent.Impl(this));
        bind(SaveCycleConfigurationActivity.class, () -> new SaveCycleConfigurationSubcomponent.Impl(this));
        bind(CycleTrendActivity.class, () -> new CycleTrendSubcomponent.Impl(this));
        bind(CycleTrendFragment.class, () -> new CycleTrendFragmentSubcomponent.Impl(this));
        bind(TrendChartTask.class, () -> new TrendChartTaskSubcomponent.Impl(this));
        // Dashboards, search, about and help
        bind(GenericDashboardFragment.class, () -> new GenericDashboardFragmentSubcomponent.Impl(this));
        // Search and its point actions
        bind(pl.com.tt.android.edsclient.activity.SearchActivity.class, () -> new SearchSubcomponent.Impl(this));
        bind(app.bookmarks.SearchFragment.class, () -> new SearchFragmentSubcomponent.Impl(this));
        bind(app.dialog.PointActionsDialogFragment.class, () -> new PointActionsDialogFragmentSubcomponent.Impl(this));
        // no injected members
        bind(DownloaderTestActivity.class, () -> instance -> target -> { });
        // Points and point groups
        bind(PointListActivity.class, () -> new PointListSubcomponent.Impl(this));
        bind(PointListFragment.class, () -> new PointListFragmentSubcomponent.Impl(this));
        bind(PointFilterActivity.class, () -> new PointFilterSubcomponent.Impl(this));
        bind(PointFilterFragment.class, () -> new PointFilterFragmentSubcomponent.Impl(this));
        bind(PointInfoActivity.class, () -> new PointInfoSubcomponent.Impl(this));
        bind(PointsServiceImpl.class, () -> new PointsServiceSubcomponent.Impl(this));
        bind(AlarmsServiceImpl.class, () -> new AlarmsServiceSubcomponent.Impl(this));
        bind(PointsGroupsActivity.class, () -> new PointsGroupsActivitySubcomponent.Impl(this));
        bind(PointsGroupsFragment.class, () -> new PointsGroupsFragmentSubcomponent.Impl(this));
        bind(DeletePointsDialogFragment.class, () -> new DeletePointsDialogFragmentSubcomponent.Impl(this));
        // Created after the last bind so that its lookups cover every binding above.
        objectInjector = dispatching();
    }

    /**
     * The context singleton: the application.
     */
    public Context context() {
        return context;
    }

    /**
     * The one instance of the given type in this component, made by provider when first asked for.
     */
    public synchronized <T> T singleton(Class<T> type, Provider<T> provider) {
        // synchronized so that concurrent first requests make one instance; the lock is reentrant,
        // so a provider may itself call singleton for another type.
        Object instance = singletons.get(type);
        if (instance == null) {
            // The provider runs only on the first request for type; later calls return the stored
            // instance.
            instance = provider.get();
            singletons.put(type, instance);
        }
        // cast checks the stored instance against type before returning it.
        return type.cast(instance);
    }

    /**
     * Sets the application's dispatching injectors, as its members injector would.
     */
    public void inject(EdsClientApplication application) {
        // Each call builds its own DispatchingAndroidInjector over the same bindings; the type
        // argument only narrows the compile-time type.
        InjectorBinder.setActivityInjector(application, this.<Activity>dispatching());
        InjectorBinder.setFragmentInjector(application, this.<Fragment>dispatching());
        InjectorBinder.setServiceInjector(application, this.<Service>dispatching());
    }

    /**
     * Injects a class that asks the component itself (tasks, presenters, view models, dialogs). A
     * class that has nothing injected is bound to nothing and left as it is.
     */
    @Override
    public void inject(Object instance) {
        // maybeInject returns false for an unbound class and that result is ignored here, unlike
        // the dispatchers given to the application, whose inject throws for an unbound class.
        objectInjector.maybeInject(instance);
    }

    public void injectConnectionDialog(DialogFragment dialog) {
        // The cast selects inject(Object), so the dialog's exact class needs a binding for
        // anything to be injected.
        inject((Object) dialog);
    }

    public void injectResultDialog(DialogFragment dialog) {
        inject((Object) dialog);
    }

    private void bind(Class<?> type, Provider<AndroidInjector.Factory<?>> builder) {
        // Called only from the constructor, before objectInjector is built.
        bindings.put(type, builder);
    }

    private <T> DispatchingAndroidInjector<T> dispatching() {
        // Every binding is keyed by class, so the string-keyed map is empty.
        return DispatchingAndroidInjector_Factory.newInstance(bindings,
                Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }
}
