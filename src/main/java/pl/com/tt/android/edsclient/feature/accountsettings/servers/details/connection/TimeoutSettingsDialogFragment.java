/*
 * Shows a modal dialog for three timeouts that are kept in a RefreshCounters object: the
 * connection timeout as its failure count, the graphics-loading timeout as its success count and
 * the points-loading timeout as its skipped count. The settings reach the dialog through its
 * arguments and are shown by populateFields. Whenever a field loses focus, its value is checked
 * and clamped to 1..600. Save normalizes all three fields, writes them into the settings object
 * and passes it to the listener given to setListener. Cancel refills the fields from the settings
 * and closes.
 */
package pl.com.tt.android.edsclient.feature.accountsettings.servers.details.connection;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.model.RefreshCounters;

import app.core.AppConfig;

import java.io.Serializable;

import pl.com.tt.android.edsclient.EdsClientApplication;
import pl.com.tt.android.edsclient.R;

public class TimeoutSettingsDialogFragment
        extends DialogFragment
        implements View.OnFocusChangeListener {

    /**
     * These defaults are read from AppConfig once, when the class is first initialized. They fill
     * a field whenever its stored value is null or 0, and when Set default is pressed.
     */
    public static final int defaultGraphicsTimeout = AppConfig.getGraphicsLoadingDefaultTimeout();
    public static final int defaultConnectionTimeout = AppConfig.getApiConnectionDefaultTimeout();
    public static final int defaultPointsTimeout = AppConfig.getPointsLoadingDefaultTimeout();

    @BindView(R.id.et_connection_timeout)
    public EditText etConnectionTimeout;
    @BindView(R.id.et_tg_loading_timeout)
    public EditText etGraphicLoadingTimeout;
    @BindView(R.id.et_points_loading_timeout)
    public EditText etPointsLoadingTimeout;
    /**
     * Must be set through setListener before Save is pressed, because onSaveSettingsClicked calls
     * it with no null check.
     */
    public SettingsSaveListener listener;
    /**
     * The object being edited; onCreate replaces it with the value stored in the arguments under
     * "settings".
     */
    public RefreshCounters settings;
    @BindView(R.id.tv_api_connection_timeout)
    public TextView tvApiConnectionTimeout;
    @BindView(R.id.tv_graphics_loading_timeout)
    public TextView tvGraphicsLoadingTimeout;
    @BindView(R.id.tv_points_loading_timeout)
    public TextView tvPointsLoadingTimeout;

    /**
     * The system recreates the dialog through this constructor; onCreate reads the settings back
     * from the arguments.
     */
    public TimeoutSettingsDialogFragment() {
    }

    /**
     * Kept by reference; save writes into this same object before passing it to the listener. A
     * recreated dialog reads a copy from its arguments until its host hands it the form's object.
     */
    public TimeoutSettingsDialogFragment(RefreshCounters settings) {
        this.settings = settings;
        Bundle args = new Bundle();
        args.putSerializable("settings", settings);
        setArguments(args);
    }

    @OnClick(R.id.btn_timeout_settings_cancel)
    public void onCancelClicked() {
        // Refilling from settings throws away edits that were not saved before the dialog closes.
        this.populateFields();
        this.dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        EdsClientApplication.appComponent.inject(this);
        // Requires arguments that hold "settings", as the one-argument constructor sets them;
        // getArguments() is used with no null check.
        this.settings = (RefreshCounters) getArguments().getSerializable("settings");
        // Together with setCancelable and setCanceledOnTouchOutside in onCreateDialog, this means
        // neither the back key nor a touch outside closes the dialog, so in this code it closes
        // only through Save or Cancel.
        this.setCancelable(false);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle bundle) {
        View inflate = View.inflate(this.getActivity(), R.layout.timeout_settings_dialog, null);
        // Binding fills the EditText and TextView fields through the generated ViewBinding class.
        // onCreateView uses those fields, so binding must happen here first.
        ButterKnife.bind(this, inflate);
        Dialog create = new AlertDialog.Builder(this.getActivity(), R.style.TimeoutSettingsDialogStyle).setView(inflate).setCancelable(false).create();
        create.setCanceledOnTouchOutside(false);
        return create;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.populateFields();
        // When any of the three fields loses focus, onFocusChange runs and rewrites that field
        // with its clamped value.
        this.etGraphicLoadingTimeout.setOnFocusChangeListener(this);
        this.etConnectionTimeout.setOnFocusChangeListener(this);
        this.etPointsLoadingTimeout.setOnFocusChangeListener(this);
        // A limit of three characters caps typed input at 999, so the clamp to 600 in
        // onFocusChange still applies.
        InputFilter[] inputFilterArr = {new InputFilter.LengthFilter(3)};
        this.etGraphicLoadingTimeout.setFilters(inputFilterArr);
        this.etConnectionTimeout.setFilters(inputFilterArr);
        this.etPointsLoadingTimeout.setFilters(inputFilterArr);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only losing focus is handled; gaining focus does nothing.
        if (!hasFocus) {
            EditText editText = (EditText) view;
            // An empty field counts as 1. Otherwise the text is parsed as a decimal int, so "045"
            // gives 45.
            int parseInt = (editText.getText().toString().isEmpty()
                    ? 1
                    : Integer.parseInt(editText.getText().toString()));
            // Clamp to 1..600: "0" becomes 1, "750" becomes 600, and "45" stays 45.
            if (parseInt < 1) {
                parseInt = 1;
            } else if (parseInt > 600) {
                parseInt = 600;
            }
            // The clamped value is written back into the field that lost focus; views with any
            // other id are ignored.
            switch (view.getId()) {
                case R.id.et_connection_timeout:
                    this.etConnectionTimeout.setText(String.valueOf(parseInt));
                    return;
                case R.id.et_points_loading_timeout:
                    this.etPointsLoadingTimeout.setText(String.valueOf(parseInt));
                    return;
                case R.id.et_tg_loading_timeout:
                    this.etGraphicLoadingTimeout.setText(String.valueOf(parseInt));
                    return;
                default:
                    return;
            }
        }
    }

    @OnClick(R.id.btn_timeout_settings_save)
    public void onSaveSettingsClicked() {
        // a field that still has focus has not been normalized yet
        this.onFocusChange(this.etConnectionTimeout, false);
        this.onFocusChange(this.etGraphicLoadingTimeout, false);
        this.onFocusChange(this.etPointsLoadingTimeout, false);
        // The settings object is changed in place and then handed to the listener, so the listener
        // receives the edited instance, not a new one.
        this.settings.setFailureCount(Integer.parseInt(this.etConnectionTimeout.getText().toString()));
        this.settings.setSuccessCount(Integer.parseInt(this.etGraphicLoadingTimeout.getText().toString()));
        this.settings.setSkippedCount(Integer.parseInt(this.etPointsLoadingTimeout.getText().toString()));
        // Called once per Save, just before the dialog is dismissed.
        this.listener.onSettingsSaved(this.settings);
        this.dismiss();
    }

    @OnClick(R.id.btn_set_default_settings)
    public void onSetDefaultSettingsClicked() {
        // Only the fields change. The settings object keeps its values until Save, so pressing
        // Cancel after this brings the stored values back.
        this.resetToDefaults();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Places the cursor after the last character of the graphics field.
        this.etGraphicLoadingTimeout.setSelection(this.etGraphicLoadingTimeout.getText().length());
    }

    public final void resetToDefaults() {
        this.etGraphicLoadingTimeout.setText(String.valueOf(TimeoutSettingsDialogFragment.defaultGraphicsTimeout));
        this.etConnectionTimeout.setText(String.valueOf(TimeoutSettingsDialogFragment.defaultConnectionTimeout));
        this.etPointsLoadingTimeout.setText(String.valueOf(TimeoutSettingsDialogFragment.defaultPointsTimeout));
    }

    public void setListener(SettingsSaveListener settingsSaveListener) {
        this.listener = settingsSaveListener;
    }

    /**
     * Fills the fields with the stored values, or with the defaults where none is set.
     */
    public final void populateFields() {
        // A stored 0 is treated like null: for example, a skippedCount of 0 shows
        // defaultPointsTimeout rather than 0.
        if (settings.getSkippedCount() != null && settings.getSkippedCount() != 0) {
            this.etPointsLoadingTimeout.setText(String.valueOf(settings.getSkippedCount()));
        } else {
            this.etPointsLoadingTimeout.setText(String.valueOf(TimeoutSettingsDialogFragment.defaultPointsTimeout));
        }
        if (settings.getSuccessCount() != null && settings.getSuccessCount() != 0) {
            this.etGraphicLoadingTimeout.setText(String.valueOf(settings.getSuccessCount()));
        } else {
            this.etGraphicLoadingTimeout.setText(String.valueOf(TimeoutSettingsDialogFragment.defaultGraphicsTimeout));
        }
        if (settings.getFailureCount() != null && settings.getFailureCount() != 0) {
            this.etConnectionTimeout.setText(String.valueOf(settings.getFailureCount()));
        } else {
            this.etConnectionTimeout.setText(String.valueOf(TimeoutSettingsDialogFragment.defaultConnectionTimeout));
        }
    }

    public interface SettingsSaveListener extends Serializable {
        void onSettingsSaved(RefreshCounters refreshCounters);
    }
}
