/*
 * Shows the cycle trend screen of one point. onCreate injects the session and preferences, builds
 * the TrendsViewModel from the launching intent, and then ties the downloader to this activity and
 * that view model. From then on the fragment reads the cycle model and display settings back
 * through the listener methods. The options menu hands statistics and sharing to the statistics
 * helper, which onCreate builds last. One ConnectionController serves as both data store and
 * account service.
 */
package pl.com.tt.android.edsclient.activity.trends.cycle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;

import app.base.ConnectionController;
import app.dialog.ProgressHorizontalDialogFragment;
import app.error.LicenseException;
import app.model.AccountConfigDto;
import app.model.ServerDto;
import app.prefs.PreferenceStore;
import app.trend.download.CycleTrendDownloader;
import app.trend.download.CycleTrendModel;
import dagger.android.AndroidInjection;
import model.ScreenType;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.activity.BaseActivity;
import pl.com.tt.android.edsclient.activity.trends.cycle.dowloaders.statistics.CycleTrendStatisticsDownloaderAndDialog;
import pl.com.tt.android.edsclient.fragment.CycleTrendFragment;
import trends.viewmodel.TrendsViewModel;
import trends.viewmodel.TrendsViewModelFactory;

/**
 * The cycle trend of one point: its trend over each cycle (from the given start times, each the
 * given length long), one above the other (CycleTrendFragment). The view model downloads the
 * cycles, again while the last one runs; the menu opens their statistics or shares them.
 */
public class CycleTrendActivity extends BaseActivity implements CycleTrendFragment.CycleTrendListener,
        ProgressHorizontalDialogFragment.ProgressHorizontalDialogListener {

    /** The point (iess, with its bit suffix), its server, the cycle starts (s) and the cycle length (s). */
    public static class CycleTrendIntent extends Intent {
        /**
         * Each extra is keyed by a string literal. Whatever reads them, such as the view model
         * factory that receives the whole intent, must use the same keys. ServerDto must be
         * Serializable or Parcelable for this putExtra overload to compile.
         */
        public CycleTrendIntent(ServerDto server, String iess, long[] cycleStarts, long cycleLength, Context context) {
            super(context, CycleTrendActivity.class);
            putExtra("server_key", server);
            putExtra("IESSES_BY_SERVER_KEY", iess);
            putExtra("CYCLE_TIMESTAMPS_KEY", cycleStarts);
            putExtra("CYCLE_LENGTH_KEY", cycleLength);
        }
    }

    /**
     * Set by AndroidInjection.inject at the start of onCreate and null before it; the same goes
     * for preferences.
     */
    public ConnectionController dataStore;
    public PreferenceStore preferences;
    /**
     * Obtained through ViewModelProviders, so this activity keeps the same instance across
     * configuration changes.
     */
    public TrendsViewModel viewModel;
    /**
     * One per activity instance; onCreate passes it this activity and the view model.
     */
    public final CycleTrendDownloader downloader = new CycleTrendDownloader();
    public CycleTrendStatisticsDownloaderAndDialog statistics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so the fields are already set when fragments
        // restored by super.onCreate call back into getDataStore, getPreferences or
        // getDisplaySettings.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        // The factory gets the launching intent, which carries the point, server, cycle starts and
        // cycle length.
        viewModel = ViewModelProviders.of(this, new TrendsViewModelFactory(this, getIntent())).get(TrendsViewModel.class);
        setContentView(R.layout.activity_cycle_trend);
        downloader.observeEvents(this, viewModel);
        // Built at the end of onCreate. The menu is created after onCreate, so both menu actions
        // always find it set.
        statistics = new CycleTrendStatisticsDownloaderAndDialog(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cycle_trend_menu, menu);
        // The menu shows only if BaseActivity's result allows it.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_cycle_statistics) {
            statistics.openMultiTrendStatistics();
            return true;
        }
        if (item.getItemId() == R.id.action_cycle_share) {
            // Sharing does not start at once: it first downloads the statistics through the
            // helper.
            statistics.startDownload();
            return true;
        }
        // Any other item, such as home, is left to BaseActivity.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public CycleTrendModel getCycleModel() {
        // Returns the view model's current state, which the downloads replace as cycles arrive.
        return viewModel.getState();
    }

    @Override
    public AccountConfigDto getDisplaySettings() {
        // Read on each call from the logged-in configuration, so it always follows the current
        // login.
        return dataStore.getLoggedConfiguration().getAccountConfig();
    }

    /** The session the downloads log in with. */
    public ConnectionController getDataStore() {
        return dataStore;
    }

    public void onLicenseException(LicenseException exception) {
        // License failures are reported the same way as any I/O error.
        onIoError(exception);
    }

    /** Cancelling the download's progress dialog cancels the download. */
    @Override
    public void onCancelRequested() {
        viewModel.refresh();
    }

    /** Does nothing when no dialog with this tag is showing. */
    public void dismissDialogByTag(String tag) {
        // The tag must belong to a DialogFragment; any other fragment under that tag fails the
        // cast.
        DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag(tag);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public ConnectionController getAccountService() {
        // Returns the same instance as getDataStore.
        return dataStore;
    }

    @Override
    public PreferenceStore getPreferences() {
        return preferences;
    }

    @Override
    public ScreenType getScreenType() {
        return ScreenType.TREND;
    }
}
