/*
 * Binds the connection dialog's views by id and wires its three buttons to the fragment's click
 * methods. A lookup throws if the id is absent or the view has the wrong type, and the quoted
 * field description appears in the message. Each click is delivered through
 * DebouncedClickListener's onDebouncedClick. unbind clears the fragment's view fields and the
 * button listeners, and may run only once; a second call throws IllegalStateException.
 */
package pl.com.tt.android.edsclient.feature.accountsettings.servers.details.connection;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.click.DebouncedClickListener;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import pl.com.tt.android.edsclient.R;

public class TestServerConnectionDialogFragment_ViewBinding implements Unbinder {
    public TestServerConnectionDialogFragment target;

    /**
     * These clickable views are kept so unbind can detach their listeners. The cancel button has
     * no field on the fragment, so cancelView is its only reference here.
     */
    public View loginFullView;
    public View simpleConnectView;
    public View cancelView;

    @UiThread
    public TestServerConnectionDialogFragment_ViewBinding(TestServerConnectionDialogFragment target, View source) {
        this.target = target;

        target.tilConfigurationLogin = Utils.findRequiredViewAsType(source, R.id.tilConfigurationLogin, "field 'tilConfigurationLogin'", TextInputLayout.class);
        target.tilConfigurationPassword = Utils.findRequiredViewAsType(source, R.id.tilConfigurationPassword, "field 'tilConfigurationPassword'", TextInputLayout.class);
        target.etConfigurationLogin = Utils.findRequiredViewAsType(source, R.id.etConfigurationLogin, "field 'etConfigurationLogin'", EditText.class);
        target.etConfigurationPassword = Utils.findRequiredViewAsType(source, R.id.etConfigurationPassword, "field 'etConfigurationPassword'", EditText.class);
        // The view is looked up once, then both cast into the fragment field and given the click
        // listener.
        View view = Utils.findRequiredView(source, R.id.btLoginFull, "field 'btLoginFull' and method 'onLoginCLicked'");
        target.btLoginFull = Utils.castView(view, R.id.btLoginFull, "field 'btLoginFull'", Button.class);
        loginFullView = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                target.onLoginCLicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btSimpleTestConnect, "field 'btSimpleTestConnect' and method 'onSimpleConnect'");
        target.btSimpleTestConnect = Utils.castView(view, R.id.btSimpleTestConnect, "field 'btSimpleTestConnect'", Button.class);
        simpleConnectView = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                target.onSimpleConnect();
            }
        });
        target.tvDialogTitle = Utils.findRequiredViewAsType(source, R.id.tvDialogTitle, "field 'tvDialogTitle'", TextView.class);
        // The cancel button only needs a listener, so no fragment field is assigned.
        view = Utils.findRequiredView(source, R.id.btCancel, "method 'onCancelClicked'");
        cancelView = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                target.onCancelClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TestServerConnectionDialogFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any repeated unbind reach the exception above.
        this.target = null;

        target.tilConfigurationLogin = null;
        target.tilConfigurationPassword = null;
        target.etConfigurationLogin = null;
        target.etConfigurationPassword = null;
        target.btLoginFull = null;
        target.btSimpleTestConnect = null;
        target.tvDialogTitle = null;

        // Removing the listeners means clicks after unbind no longer call into the released
        // fragment.
        loginFullView.setOnClickListener(null);
        loginFullView = null;
        simpleConnectView.setOnClickListener(null);
        simpleConnectView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
