/*
 * Connects the fragment's annotated fields to views in the inflated layout and routes checked
 * changes of the logging console switch to onSwitchCheckChanged. The constructor performs the
 * binding. unbind reverses it: it clears the fields and detaches the switch listener, and it
 * throws if called again.
 */
package pl.com.tt.android.edsclient.feature.about;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.android.edsclient.R;

public class AboutFragment_ViewBinding implements Unbinder {
    /**
     * This is held so unbind knows which fragment to clear. It is set to null after unbinding,
     * which marks the bindings as cleared.
     */
    public AboutFragment target;

    /**
     * Keeps the switch view itself so unbind can remove its listener after the fragment's
     * sLoggingConsole field has been nulled.
     */
    public View view2131362660;

    @UiThread
    public AboutFragment_ViewBinding(final AboutFragment target, View source) {
        this.target = target;

        // If the id is missing or the view has another type, the lookup throws, and the quoted
        // description names the field in the error.
        target.tvAppVersion = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'tvAppVersion'", TextView.class);
        target.tvModelVersion = Utils.findRequiredViewAsType(source, R.id.tv_model_version, "field 'tvModelVersion'", TextView.class);
        target.tvCopyrightLabel = Utils.findRequiredViewAsType(source, R.id.tv_copyright_label, "field 'tvCopyrightLabel'", TextView.class);
        target.tvConfigName = Utils.findRequiredViewAsType(source, R.id.tv_config_name, "field 'tvConfigName'", TextView.class);
        target.tvRefreshInterval = Utils.findRequiredViewAsType(source, R.id.tv_refresh_interval, "field 'tvRefreshInterval'", TextView.class);
        // This view is stored as a plain View, so no type cast or type check is needed.
        target.incModelModule = Utils.findRequiredView(source, R.id.inc_model_module, "field 'incModelModule'");
        target.tvModelName = Utils.findRequiredViewAsType(source, R.id.tv_model_name, "field 'tvModelName'", TextView.class);
        target.tvModelSource = Utils.findRequiredViewAsType(source, R.id.tv_model_source, "field 'tvModelSource'", TextView.class);
        target.rvSplashSummary = Utils.findRequiredViewAsType(source, R.id.rv_splash_summary, "field 'rvSplashSummary'", RecyclerView.class);
        View view;
        // One lookup serves both the field and the listener, which is why the description names
        // both.
        view = Utils.findRequiredView(source, R.id.s_logging_console, "field 'sLoggingConsole' and method 'onSwitchCheckChanged'");
        target.sLoggingConsole = Utils.castView(view, R.id.s_logging_console, "field 'sLoggingConsole'", SwitchCompat.class);
        view2131362660 = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // This forwards every checked change to the fragment, including programmatic ones from
            // setLoggingConsoleEnabled.
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                target.onSwitchCheckChanged(isChecked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AboutFragment target = this.target;
        // A second call fails here because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing these fields keeps the fragment from holding the views after they are released.
        target.tvAppVersion = null;
        target.tvModelVersion = null;
        target.tvCopyrightLabel = null;
        target.tvConfigName = null;
        target.tvRefreshInterval = null;
        target.incModelModule = null;
        target.tvModelName = null;
        target.tvModelSource = null;
        target.rvSplashSummary = null;
        target.sLoggingConsole = null;

        ((CompoundButton) view2131362660).setOnCheckedChangeListener(null);
        // The listener has already been removed, so the switch no longer calls into the fragment
        // once its reference is dropped.
        view2131362660 = null;
    }
}
