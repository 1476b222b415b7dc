/*
 * Binds the result dialog's seven views by id and connects the OK, Cancel and save-multiserver
 * buttons to the fragment's handlers through DebouncedClickListener. A lookup throws when an id is
 * absent or the view has another type, and the field is named in the message. unbind clears the
 * fragment's view fields and removes the three listeners. Calling unbind again throws
 * IllegalStateException, because target is already null.
 */
package pl.com.tt.android.edsclient.feature.accountsettings.servers.details.connection;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.click.DebouncedClickListener;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.android.edsclient.R;

public class TestServerResultDialogFragment_ViewBinding implements Unbinder {
    public TestServerResultDialogFragment target;

    /**
     * Kept only so unbind can remove the click listeners from these same view objects.
     */
    public View saveMultiserverView;
    public View okView;
    public View cancelView;

    @UiThread
    public TestServerResultDialogFragment_ViewBinding(TestServerResultDialogFragment target, View source) {
        this.target = target;

        target.tvConnectionStatus = Utils.findRequiredViewAsType(source, R.id.tvConnectionStatus, "field 'tvConnectionStatus'", TextView.class);
        target.llSaveMultiserver = Utils.findRequiredViewAsType(source, R.id.llSaveMultiserver, "field 'llSaveMultiserver'", LinearLayout.class);
        // The button view is fetched once, then cast for the fragment field and given its
        // listener.
        View view = Utils.findRequiredView(source, R.id.btSaveMultiserver, "field 'btSaveMultiserver' and method 'onSaveMultiserverClicked'");
        target.btSaveMultiserver = Utils.castView(view, R.id.btSaveMultiserver, "field 'btSaveMultiserver'", Button.class);
        saveMultiserverView = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                target.onSaveMultiserverClicked();
            }
        });
        target.tvDialogTitle = Utils.findRequiredViewAsType(source, R.id.tvDialogTitle, "field 'tvDialogTitle'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.btOk, "field 'btOk' and method 'onOkCLicked'");
        target.btOk = Utils.castView(view, R.id.btOk, "field 'btOk'", Button.class);
        okView = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                target.onOkCLicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btCancel, "field 'btCancel' and method 'onCancelCLicked'");
        target.btCancel = Utils.castView(view, R.id.btCancel, "field 'btCancel'", Button.class);
        cancelView = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                target.onCancelCLicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The local copy lets target be nulled first, while the fragment's fields can still be
        // cleared through it.
        TestServerResultDialogFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvConnectionStatus = null;
        target.llSaveMultiserver = null;
        target.btSaveMultiserver = null;
        target.tvDialogTitle = null;
        target.progressBar = null;
        target.btOk = null;
        target.btCancel = null;

        // Detaching the listeners stops later clicks from calling handlers on the released
        // fragment.
        saveMultiserverView.setOnClickListener(null);
        saveMultiserverView = null;
        okView.setOnClickListener(null);
        okView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
