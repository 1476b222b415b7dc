/*
 * Base activity that loads a ModelSettingsNode through a LoaderManager loader started in onCreate,
 * keeps it in settings and then calls the subclass hook onSettingsLoaded. A failed load only logs
 * and shows a toast. The options menu opens events, points or graphics screens for the ids from
 * getEventIds. The data-dependent menu group is shown only once settings is non-null.
 */
package pl.com.tt.android.edsclient.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.loaders.LoaderResult;
import loaders.SettingsLoader;
import app.report.LogUtils;

import dashboard.widgets.CustomToast;

import java.util.List;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.model.ModelSettingsNode;

public abstract class SettingsBaseActivity extends BaseActivity {

    /**
     * Stays null until a load finishes without an exception; a later failed load leaves the
     * previous value in place.
     */
    public ModelSettingsNode settings;

    public final LoaderManager.LoaderCallbacks<LoaderResult<ModelSettingsNode>> settingsLoaderCallbacks = new LoaderManager.LoaderCallbacks<LoaderResult<ModelSettingsNode>>() {

        @NonNull
        @Override
        public Loader<LoaderResult<ModelSettingsNode>> onCreateLoader(int id, @Nullable Bundle args) {
            return new SettingsLoader(getApplicationContext());
        }

        @Override
        public void onLoadFinished(@NonNull Loader<LoaderResult<ModelSettingsNode>> loader, LoaderResult<ModelSettingsNode> data) {
            // On failure neither settings nor onSettingsLoaded is touched, so subclasses only ever
            // see successful results.
            if (data.hasException()) {
                showLoadError(data.getException());
            } else {
                settings = data.getValue();
                onSettingsLoaded();
            }
        }

        @Override
        public void onLoaderReset(@NonNull Loader<LoaderResult<ModelSettingsNode>> loader) {

        }
    };

    public abstract void onSettingsLoaded();

    public void showLoadError(Exception ex) {
        LogUtils.logError("FleetActivity", ex, "Error while reading data");
        CustomToast.makeCustomText(this, R.string.fleet_nodes_reading_error,
                Toast.LENGTH_LONG).show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loader id 4545: initLoader reuses an existing loader with this id, for example after
        // rotation, so its last result is delivered again instead of loading anew.
        getSupportLoaderManager().initLoader(4545, null, settingsLoaderCallbacks);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each of the three screens is started with request code 505, and getEventIds is called
        // freshly on every selection.
        switch (item.getItemId()) {
            case R.id.menuShowEvents:
                startActivityForResult(
                        new EventsActivity.EventsListIntent(this, getEventIds()),
                        505);
                return true;
            case R.id.menuShowPoints:
                startActivityForResult(
                        new PointListActivity.PointListIntent(this, getEventIds()),
                        505);
                return true;
            case R.id.menuShowGraphics:
                startActivityForResult(
                        new GraphicsListActivity.GraphicsListActivityIntent(this, getEventIds(), getSettingsTitle()),
                        505);
                return true;
            case android.R.id.home:
                // If handleHomeSelected returns false, control leaves the switch and super handles
                // the home item.
                if (handleHomeSelected()) return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        if (settings != null) {
            // The group is only made visible here; while settings is null this method leaves the
            // menu's existing visibility unchanged.
            menu.setGroupVisible(R.id.group_has_data, true);
            // This runs after the group is shown, so the graphics item's own flag from
            // getGfxSrvAvailable wins over the group setting.
            menu.findItem(R.id.menuShowGraphics).setVisible(settings.getGfxSrvAvailable());
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /** The action bar's home closes the screen. */
    public boolean handleHomeSelected() {
        finish();
        return true;
    }

    public abstract String getSettingsTitle();
    public abstract List<Integer> getEventIds();
}
