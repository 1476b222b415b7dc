/*
 * Saves a set of cycle timestamps as a named configuration, or updates an existing one, using
 * values passed in the launch intent. SaveCycleConfigurationIntent writes those extras, and its
 * initialize method reads them into fields and rejects invalid ones. onCreate parses the intent to
 * choose the title, and the fragment's onSave stores the chosen mode and name before showing a
 * progress dialog. doInBackground then parses the intent again and calls either checkTrend
 * (existing configuration id) or applyTrend (new configuration), and onSuccess uses the Boolean
 * result to decide whether the screen closes.
 */
package pl.com.tt.android.edsclient.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import app.dialog.ProgressAsyncDialogFragment;
import app.base.ConnectionController;
import app.eds.provider.ProviderClients;
import app.eds.provider.TrendsContentProvider;
import app.prefs.PreferenceStore;
import dagger.android.AndroidInjection;
import dashboard.widgets.CustomToast;
import model.CycleType;
import model.ScreenType;
import timber.log.Timber;

import pl.com.tt.android.edsclient.EdsClientApplication;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.fragment.SaveCycleConfigurationFragment;

/**
 * Zapis konfiguracji cyklu.
 */
public class SaveCycleConfigurationActivity extends BaseActivity implements SaveCycleConfigurationFragment.SaveCycleConfigurationListener, ProgressAsyncDialogFragment.ProgressListener<Boolean> {

    private static final String TAG = "SaveCycleConfiguration";

    /**
     * Typed wrapper around the launch intent; the constructor writes the extras and initialize
     * copies them into the public fields.
     */
    public static class SaveCycleConfigurationIntent extends AbstractIntent {

        private static final String CYCLES_KEY = "CYCLES_KEY";
        private static final String LENGTH_KEY = "LENGTH_KEY";
        private static final String DATUM_KEY = "DATUM_KEY";
        private static final String NAME_KEY = "NAME_KEY";
        private static final String MODE_KEY = "MODE_KEY";
        private static final String CONFIGURATION_ID_KEY = "CONFIGURATION_ID_KEY";

        /*
         * Fields
         */
        public long[] cycles;
        public long length;
        public long datum;
        public String name;
        public CycleType mode;
        /**
         * -1 when no configuration id was passed, which selects the path that creates a new
         * configuration.
         */
        public long configurationId;

        public SaveCycleConfigurationIntent() {

        }

        /**
         * name, mode and configurationId are written only when non-null, so initialize reads them
         * as missing: null, null and -1.
         */
        public SaveCycleConfigurationIntent(long[] cycles, long length, long datum, String name, CycleType mode, Long configurationId, Context packageContext) {

            super(packageContext, SaveCycleConfigurationActivity.class);

            putExtra(CYCLES_KEY, cycles);
            putExtra(LENGTH_KEY, length);
            putExtra(DATUM_KEY, datum);

            if (name != null) {
                putExtra(NAME_KEY, name);
            }

            if (mode != null) {
                putExtra(MODE_KEY, mode);
            }

            if (configurationId != null) {
                putExtra(CONFIGURATION_ID_KEY, configurationId);
            }
        }

        public long[] getCycles() {
            return cycles;
        }

        public long getLength() {
            return length;
        }

        public long getDatum() {
            return datum;
        }

        public String getName() {
            return name;
        }

        public CycleType getMode() {
            return mode;
        }

        public long getConfigurationId() {
            return configurationId;
        }

        @Override
        public void initialize() {

            long[] cycles;
            long length;
            long datum;
            String name;
            CycleType mode;
            long configId;
            cycles = getLongArrayExtra(CYCLES_KEY);
            this.cycles = cycles;
            // At least one cycle timestamp is required; a missing or empty array throws.
            if (cycles == null || cycles.length == 0) {
                throw new IllegalArgumentException("Nie podano timestampów cykli");
            }
            length = getLongExtra(LENGTH_KEY, -1);
            this.length = length;
            // A missing length reads as -1, so it fails here just like 0 or a negative value;
            // datum is stored without any check.
            if (length <= 0) {
                throw new IllegalArgumentException("Długość cyklu jest niepoprawna: " + length);
            }
            datum = getLongExtra(DATUM_KEY, -1);
            this.datum = datum;
            name = getStringExtra(NAME_KEY);
            this.name = name;
            mode = (CycleType) getSerializableExtra(MODE_KEY);
            this.mode = mode;
            configId = getLongExtra(CONFIGURATION_ID_KEY, -1);
            this.configurationId = configId;
            // An edit (any id other than -1) needs both name and mode, e.g. id 7 with a null mode
            // throws, while no id with a null name passes.
            if (configId != -1L && (name == null || mode == null)) {
                throw new IllegalArgumentException("Nie podano wszystkich atrybutów do edycji!");
            }
        }
    }

    /*
     * Fields
     */
    public CycleType mode;
    /**
     * Set by onSave before the progress dialog opens, and read by doInBackground and by the
     * success toast.
     */
    public String name;
    public PreferenceStore dataProvider;
    public ConnectionController actionBarHost;

    @Override
    public ScreenType getScreenType() {
        return ScreenType.SAVE_CYCLE_CONFIGURATION;
    }

    @Override
    public PreferenceStore getPreferences() {
        return dataProvider;
    }

    @Override
    public ConnectionController getAccountService() {
        return actionBarHost;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        final SaveCycleConfigurationIntent intent;

        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_cycle_configuration);

        intent = AbstractIntent.fromIntent(getIntent(), SaveCycleConfigurationIntent.class);
        // Any id other than -1 means an existing configuration is being updated; here that only
        // changes the title.
        if (intent.getConfigurationId() != -1) {
            setTitle(R.string.update_cycles_configuration);
        }
    }

    @Override
    public void onSave(CycleType mode, String name) {
        // Stored in fields because doInBackground and onSuccess read them from there, not from the
        // intent.
        this.mode = mode;
        this.name = name;
        showProgressDialog();
    }

    @Override
    public Boolean doInBackground(ProviderClients providerClients)
    {
        final TrendsContentProvider provider;
        long id;
        final SaveCycleConfigurationIntent intent;
        String deviceId;

        intent = AbstractIntent.fromIntent(getIntent(), SaveCycleConfigurationIntent.class);
        // The device id comes from the application's last tag, not from the intent.
        deviceId = EdsClientApplication.getLastTag();
        provider = providerClients.getTrendsProvider();
        id = intent.getConfigurationId();
        // With -1 the create path passes the intent's length, datum and cycle timestamps to
        // applyTrend; otherwise only the name and mode go to checkTrend along with the id.
        if (id != -1) {
            return provider.checkTrend(deviceId, id, this.name, this.mode);
        } else {
            long offset;
            long timestamp;
            long[] times;

            offset = intent.getLength();
            timestamp = intent.getDatum();
            times = intent.getCycles();
            return provider.applyTrend(deviceId, this.name, this.mode, offset, times, timestamp);
        }
    }

    public final void showProgressDialog() {
        ProgressAsyncDialogFragment.newInstance(R.string.dialog_title,
                R.string.save_cycles_configuration_progress, false, null)
                .show(getSupportFragmentManager(), "PROGRESS_DIALOG_TAG");
    }

    /*
     * Interface implementations
     */

    @Override
    public void onSuccess(Boolean isTabularDataAvailable) {
        // true shows a toast with the saved name and closes the screen; false shows a
        // could-not-save message and leaves the screen open.
        if (isTabularDataAvailable) {
            CustomToast.makeCustomToast(this, String.format(getString(R.string.cycles_configuration_saved_toast_format), this.name), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            CustomToast.makeCustomText(this, R.string.cycles_configuration_could_not_be_saved, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(Exception ex) {
        // Logged unconditionally; the screen stays open after the error toast.
        Timber.tag(TAG);
        Timber.e("Error while saving configuration");
        Timber.tag(TAG);
        Timber.e(ex);
        CustomToast.makeCustomText(this, R.string.cycles_configuration_save_error, Toast.LENGTH_SHORT).show();
    }
}
