/*
 * Shows app and model library versions, the account configuration, the home graphic and the server
 * subscriptions, plus a switch that turns the logging console on or off. A SettingsPresenterImpl
 * built from the injected ConnectionController and the default shared preferences loads the data
 * once the view exists. It pushes the results back through the SettingsView methods. The hosting
 * activity must implement AboutFragmentCallback. Toggling the switch stores the choice through the
 * presenter and then asks the host to rebuild its options menu.
 */
package pl.com.tt.android.edsclient.feature.about;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.MvpFragment;
import app.base.ConnectionController;
import app.prefs.PreferenceStore;

import butterknife.BindView;
import butterknife.OnCheckedChanged;

import dagger.android.support.AndroidSupportInjection;

import app.model.ServerDto;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.feature.splash.summary.SummaryAdapter;

import app.presenter.SettingsPresenter;
import app.presenter.SettingsPresenterImpl;
import app.presenter.SettingsView;

public class AboutFragment extends MvpFragment<SettingsPresenter> implements SettingsView {

    /**
     * This is injected in onAttach and must be set before createPresenter passes it to the
     * presenter.
     */
    @Inject public ConnectionController component;

    @BindView(R.id.tv_app_version) public TextView tvAppVersion;
    @BindView(R.id.tv_model_version) public TextView tvModelVersion;
    @BindView(R.id.tv_copyright_label) public TextView tvCopyrightLabel;
    @BindView(R.id.inc_model_module) public View incModelModule;
    @BindView(R.id.tv_config_name) public TextView tvConfigName;
    @BindView(R.id.tv_refresh_interval) public TextView tvRefreshInterval;
    @BindView(R.id.tv_model_name) public TextView tvModelName;
    @BindView(R.id.tv_model_source) public TextView tvModelSource;
    @BindView(R.id.s_logging_console) public SwitchCompat sLoggingConsole;
    @BindView(R.id.rv_splash_summary) public RecyclerView rvSplashSummary;
    /**
     * The adapter stays null until setupRecyclerView runs in onViewCreated, and showServers writes
     * into it.
     */
    public SummaryAdapter summaryAdapter;

    /**
     * The host activity, cast in onAttach, which rebuilds its options menu when the switch
     * changes.
     */
    public AboutFragmentCallback callback;

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_about;
    }

    @Override
    public int getPresenterId() {
        return R.id.presenter_settings;
    }

    @Override
    public SettingsPresenter createPresenter() {
        // The presenter reads and writes settings in the context's default shared preferences
        // rather than a named file.
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        return new SettingsPresenterImpl(component, defaultSharedPreferences);
    }

    /**
     * This must run before loadSettings so that summaryAdapter exists when the presenter calls
     * showServers.
     */
    public final void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvSplashSummary.setLayoutManager(layoutManager);
        summaryAdapter = new SummaryAdapter(getContext());
        rvSplashSummary.setAdapter(summaryAdapter);
    }

    @Override
    public void showHomeGraphic(String homeGraphicName, String homeGraphicHouseName) {
        tvModelName.setText(homeGraphicName);
        tvModelSource.setText(homeGraphicHouseName);
    }

    @Override
    public void showAccountInfo(String configName, int refreshInterval) {
        tvConfigName.setText(configName);
        // The integer is passed as the format argument of the string resource, so a value such as
        // 30 is placed into its placeholder.
        String refreshIntervalText = getString(R.string.swipe_refresh_interval_value, refreshInterval);
        tvRefreshInterval.setText(refreshIntervalText);
    }

    @Override
    public void showServers(List<ServerDto> allServersList, Set<ServerDto> subscribedServersSet) {
        // The adapter gets the full server list and the subscribed subset, and its rows are built
        // from both.
        summaryAdapter.updateServers(allServersList, subscribedServersSet);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AndroidSupportInjection.inject(this);
        // Injection happens before the host check so the component is available even though an
        // unsuitable host still fails here with IllegalArgumentException.
        if (context instanceof AboutFragmentCallback) {
            callback = (AboutFragmentCallback) context;
        } else {
            throw new IllegalArgumentException("Activity hosting this fragment must implement AboutFragmentCallback interface");
        }
    }

    @OnCheckedChanged(R.id.s_logging_console)
    public void onSwitchCheckChanged(boolean isChecked) {
        // The setting is stored before the host is told, so that onPrepareOptionsMenu sees the new
        // state when the menu is rebuilt.
        getPresenter().setLoggingConsole(isChecked);
        callback.refreshOptionsMenu();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list and its adapter are set up before loading so the presenter's callbacks find
        // every view and the adapter ready.
        setupRecyclerView();
        getPresenter().loadSettings();
    }

    @Override
    public void showVersionInfo(String appVersionInfo, String modelLibVersionInfo, String modelLibCopyright) {
        tvAppVersion.setText(appVersionInfo);
        tvModelVersion.setText(modelLibVersionInfo);
        tvCopyrightLabel.setText(modelLibCopyright);
    }

    @Override
    public void setLoading(boolean loading) {
        // GONE removes the module block from layout entirely instead of leaving empty space as
        // INVISIBLE would.
        if (loading) {
            incModelModule.setVisibility(View.VISIBLE);
        } else {
            incModelModule.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLoggingConsoleEnabled(boolean enabled) {
        // If the loaded value differs from the switch, setChecked fires the checked listener,
        // which calls onSwitchCheckChanged. That writes the same value back through the presenter
        // and refreshes the host menu.
        sLoggingConsole.setChecked(enabled);
    }

    public interface AboutFragmentCallback {

        void refreshOptionsMenu();

    }

}
