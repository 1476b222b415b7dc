/*
 * Runs a search screen that hosts a search fragment and, for each query, fans out to four loaders
 * and shows their combined results in a results view. onSearchQuery starts account, device and
 * graphics searches, plus a node search that runs only when searchAllowed is false. It zips the
 * four streams into one SearchResults, which is read on the main thread. searchAllowed is
 * refreshed from the logged account's generic mode each time the fragment is restored. It also
 * gates the node cancel in disposeSearches and the node selection in onNext. Pending work is
 * cancelled on back press and on destroy.
 */
package pl.com.tt.android.edsclient.activity;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import dagger.android.AndroidInjection;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import app.base.ConnectionController;
import app.callback.BaseCallback;
import app.bookmarks.SearchFragment;
import dashboard.FleetView;
import app.model.ServerDto;
import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import events.loader.ChartDataLoader;
import events.loader.EventListLoader;
import events.loader.FleetNodeLoader;
import events.loader.GraphicsLoader;
import log.Log;
import model.ScreenType;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.filter.SearchFilter;
import pl.com.tt.android.edsclient.components.filter.graphics.GraphicsFilter;
import app.prefs.PreferenceStore;
import app.report.RegexEscapes;
import app.scheduling.SchedulerProvider;
import app.sync3.Profile;
import app.trend.model.GroupRecord;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class SearchActivity extends BaseActivity implements SearchFragment.Listener {

	/**
	 * Injected fields are populated by AndroidInjection.inject in onCreate, so none may be used
	 * before that call.
	 */
	@Inject public SchedulerProvider schedulers;
	@Inject public ChartDataLoader accountSearch;
	@Inject public EventListLoader deviceSearch;
	@Inject public GraphicsLoader graphicsSearch;
	@Inject public FleetNodeLoader groupSearch;
	@Inject public ConnectionController profile;
	@Inject public PreferenceStore preferences;

	/**
	 * Every search subscription is added here so disposeSearches can stop all of them at once.
	 */
	@NonNull
	public final CompositeDisposable disposables = new CompositeDisposable();

	/**
	 * Must be supplied through setResultsView before the first query, because onSearchQuery and
	 * both callbacks dereference it without a null check.
	 */
	public FleetView resultsView;
	public SearchFragment searchFragment;
	/**
	 * Copied from the account config's generic mode in restoreFragment; true means the node search
	 * is replaced by a placeholder and no node is selected.
	 */
	public boolean searchAllowed = true;

	/**
	 * With no saved state a fresh fragment is always added; after recreation, the fragment the
	 * manager restored under the "SearchFragment" tag is reused unless it is missing or detached.
	 */
	public final void restoreFragment(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			showSearchFragment();
		} else {
			searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentByTag("SearchFragment");
            if (searchFragment == null || searchFragment.isDetached()) {
            	showSearchFragment();
			}
		}
		searchAllowed = profile.getLoggedConfiguration().getAccountConfig().isGenericMode();
	}

	/**
	 * The tag passed to replace must stay equal to the one restoreFragment looks up, or a restored
	 * fragment would never be found and a duplicate would be added.
	 */
	public final void showSearchFragment() {
		searchFragment = SearchFragment.newInstance();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		int containerId = R.id.search_view_holder;
		transaction.replace(containerId, searchFragment, "SearchFragment");
		transaction.commit();
	}

	/**
	 * Serves as the zip function. Its parameters follow the zip order (accounts, devices,
	 * graphics, nodes), while the constructor expects graphics before groups, so the arguments are
	 * reordered here.
	 */
	private SearchResults createResults(Map<ServerDto, Profile> profiles, List<GroupRecord> groups, GraphicsLoader.GraphicsResult graphics, FleetNodeLoader.NodeResult nodes) {
		return new SearchResults(profiles, graphics, groups, nodes);
	}

	@Override
	public void onBackPressed() {
		disposeSearches();
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Injection has to happen before super.onCreate, the order Dagger's Android injection
		// requires.
		AndroidInjection.inject(this);
		// The layout is set before restoreFragment runs, so the search_view_holder container
		// exists when the fragment transaction is committed.
		setContentView(R.layout.activity_search);
		super.onCreate(savedInstanceState);
		restoreFragment(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		disposeSearches();
		super.onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent is treated like a fresh start: passing null always replaces the fragment
		// with a new instance.
		restoreFragment(null);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Assumes the menu built by the superclass contains action_widget_search; findItem would
		// return null otherwise.
		menu.findItem(R.id.action_widget_search).setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Cancels every loader task, then disposes the composite. The node loader is cancelled only
	 * when searchAllowed is false, the same condition under which onSearchQuery starts it.
	 */
	public final void disposeSearches() {
		accountSearch.cancelTask();
		deviceSearch.cancelTask();
		graphicsSearch.cancelTask();
        if (!searchAllowed) {
            groupSearch.cancelTask();
        }
		// A disposed CompositeDisposable disposes anything added afterwards straight away, so a
		// query issued after this point is cancelled as soon as it subscribes.
		if (!disposables.isDisposed()) {
			disposables.dispose();
		}
	}

	@Override
	public void onSearchQuery(String constraint) {
		// The raw text is escaped before it reaches SearchFilter and GraphicsFilter, so regex
		// metacharacters typed by the user match literally.
		constraint = RegexEscapes.escape(constraint);
		resultsView.setRefreshing(true);
		// The accounts, devices and graphics calls are each issued on every query; only the node
		// stream depends on searchAllowed.
		Observable<Map<ServerDto, Profile>> accounts = accountSearch.loadChartData(this, profile, new SearchFilter(constraint).toBasicRequest(), "iess", 0L, 1000L);
		// Devices are loaded for the logged account's id and do not depend on the query text.
		Observable<List<GroupRecord>> devices = deviceSearch.loadEventList(this, profile.getLoggedConfiguration().getAccountConfig().getId());
		Observable<GraphicsLoader.GraphicsResult> graphics = graphicsSearch.loadGraphics(this, profile, GraphicsFilter.of(constraint), 1000L);
		// When the node search is skipped, a placeholder NodeResult(null, -1) keeps the four-way
		// combine fed. onNext() never reads it, because selectNode is guarded by the same flag.
		Observable<FleetNodeLoader.NodeResult> nodes = !searchAllowed ? groupSearch.loadNode(this) : Observable.just(new FleetNodeLoader.NodeResult(null, -1));
		// zip emits only once all four sources have each emitted; an error from any of them goes
		// to handleError instead. Work subscribes on the io scheduler and results are delivered on
		// the main thread.
		disposables.add(Observable.zip(accounts, devices, graphics, nodes, this::createResults).subscribeOn(schedulers.io()).observeOn(schedulers.mainThread()).subscribeWith(new BaseCallback<SearchResults>() {
			@Override
			public void handleError(@NonNull Throwable error) {
				Log.tag("SearchActivity");
				Log.log("Error while searching");
				Log.error(error);
				resultsView.setRefreshing(false);
				resultsView.hideDetails();
				if (error instanceof LicenseException) {
                    onIoError((LicenseException) error);
				} else if (error instanceof WebServiceException) {
                    onTimeoutError((WebServiceException) error);
				} else if (error instanceof ConnectionException) {
                    onApiError((ConnectionException) error);
				}
			}

			@Override
			public void onNext(SearchResults state) {
				resultsView.setRefreshing(false);
				resultsView.showLastPositions(SearchResults.profiles(state));
				resultsView.showVehicles(SearchResults.groups(state));
				resultsView.showStatuses(SearchResults.graphics(state).getEventsByServer(), SearchResults.graphics(state).getCounts());
				// Reads the node result only when the real loader ran, so the placeholder's null
				// node is never passed to selectNode.
				if (!searchAllowed) {
					resultsView.selectNode(SearchResults.nodes(state).getNode(), SearchResults.nodes(state).getIndex());
				}
			}
		}));
	}

	public void setResultsView(FleetView resultsView) {
		this.resultsView = resultsView;
	}

	@Override
	public ConnectionController getAccountService() {
		return profile;
	}

	/**
	 * Reports searchAllowed, the generic-mode flag taken from the account config.
	 */
	@Override
	public boolean isSearchActive() {
		return searchAllowed;
	}

	@Override
	public ScreenType getScreenType() {
		return ScreenType.SEARCH;
	}

	@Override
    public PreferenceStore getPreferences() {
		return preferences;
	}

	/**
	 * Holds one zipped search outcome; the fields are final and set once in the constructor, and
	 * the static getters exist so onNext can read them by reference.
	 */
	public static class SearchResults {

		public final Map<ServerDto, Profile> profiles;
		public final FleetNodeLoader.NodeResult nodes;
		public final GraphicsLoader.GraphicsResult graphics;
		public final List<GroupRecord> groups;

		public SearchResults(Map<ServerDto, Profile> profiles, GraphicsLoader.GraphicsResult graphics, List<GroupRecord> groups, FleetNodeLoader.NodeResult nodes) {
			this.profiles = profiles;
			this.graphics = graphics;
			this.groups = groups;
			this.nodes = nodes;
		}

		public static List<GroupRecord> groups(SearchResults state) {
			return state.groups;
		}

		public static Map<ServerDto, Profile> profiles(SearchResults state) {
			return state.profiles;
		}

		public static GraphicsLoader.GraphicsResult graphics(SearchResults state) {
			return state.graphics;
		}

		public static FleetNodeLoader.NodeResult nodes(SearchResults state) {
			return state.nodes;
		}

	}

}
