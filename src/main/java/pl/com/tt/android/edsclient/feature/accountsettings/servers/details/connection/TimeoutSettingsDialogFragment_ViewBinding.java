/*
 * Wires the timeout dialog's layout to its fragment. The constructor looks up three labels and
 * three input fields by id, stores them in the fragment's fields, and connects the Set default,
 * Save and Cancel buttons to the matching fragment handlers. unbind undoes all of this once,
 * clearing the fragment's view fields and the button listeners; calling it a second time throws.
 */
package pl.com.tt.android.edsclient.feature.accountsettings.servers.details.connection;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.click.DebouncedClickListener;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.android.edsclient.R;

public class TimeoutSettingsDialogFragment_ViewBinding
        implements Unbinder {
    /**
     * Stays non-null until unbind; its null state is how unbind detects a repeated call.
     */
    public TimeoutSettingsDialogFragment target;
    /**
     * The button views are kept only so that unbind can detach their click listeners.
     */
    public View viewCancel;
    public View viewSaveSettings;
    public View viewSetDefaultSettings;

    @UiThread
    public TimeoutSettingsDialogFragment_ViewBinding(TimeoutSettingsDialogFragment timeoutSettingsDialogFragment, View view) {
        this.target = timeoutSettingsDialogFragment;
        // findRequiredViewAsType throws an IllegalStateException naming the quoted field if the id
        // is missing from the layout or the view has a different type.
        timeoutSettingsDialogFragment.tvGraphicsLoadingTimeout = Utils.findRequiredViewAsType(view, R.id.tv_graphics_loading_timeout, "field 'tvGraphicsLoadingTimeout'", TextView.class);
        timeoutSettingsDialogFragment.tvApiConnectionTimeout = Utils.findRequiredViewAsType(view, R.id.tv_api_connection_timeout, "field 'tvApiConnectionTimeout'", TextView.class);
        timeoutSettingsDialogFragment.tvPointsLoadingTimeout = Utils.findRequiredViewAsType(view, R.id.tv_points_loading_timeout, "field 'tvPointsLoadingTimeout'", TextView.class);
        timeoutSettingsDialogFragment.etGraphicLoadingTimeout = Utils.findRequiredViewAsType(view, R.id.et_tg_loading_timeout, "field 'etGraphicLoadingTimeout'", EditText.class);
        timeoutSettingsDialogFragment.etConnectionTimeout = Utils.findRequiredViewAsType(view, R.id.et_connection_timeout, "field 'etConnectionTimeout'", EditText.class);
        timeoutSettingsDialogFragment.etPointsLoadingTimeout = Utils.findRequiredViewAsType(view, R.id.et_points_loading_timeout, "field 'etPointsLoadingTimeout'", EditText.class);
        // The quoted text only names the handler in the error raised when the button is missing.
        View defaultSettingsButton = Utils.findRequiredView(view, R.id.btn_set_default_settings, "method 'onSetDefaultSettingsClicked'");
        this.viewSetDefaultSettings = defaultSettingsButton;
        // Clicks reach the handler through onDebouncedClick of a DebouncedClickListener subclass,
        // not through a plain onClick.
        defaultSettingsButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                timeoutSettingsDialogFragment.onSetDefaultSettingsClicked();
            }
        });
        View saveButton = Utils.findRequiredView(view, R.id.btn_timeout_settings_save, "method 'onSaveSettingsClicked'");
        this.viewSaveSettings = saveButton;
        saveButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                timeoutSettingsDialogFragment.onSaveSettingsClicked();
            }
        });
        View cancelButton = Utils.findRequiredView(view, R.id.btn_timeout_settings_cancel, "method 'onCancelClicked'");
        this.viewCancel = cancelButton;
        cancelButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                timeoutSettingsDialogFragment.onCancelClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TimeoutSettingsDialogFragment target = this.target;
        if (target != null) {
            // Cleared first, so any later unbind reaches the exception below.
            this.target = null;
            target.tvGraphicsLoadingTimeout = null;
            target.tvApiConnectionTimeout = null;
            target.tvPointsLoadingTimeout = null;
            target.etGraphicLoadingTimeout = null;
            target.etConnectionTimeout = null;
            target.etPointsLoadingTimeout = null;
            // Detaching the listeners removes from the buttons the anonymous classes that hold the
            // fragment.
            this.viewSetDefaultSettings.setOnClickListener(null);
            this.viewSetDefaultSettings = null;
            this.viewSaveSettings.setOnClickListener(null);
            this.viewSaveSettings = null;
            this.viewCancel.setOnClickListener(null);
            this.viewCancel = null;
            return;
        }
        // Reached when target is already null, which is the case on a second unbind.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
