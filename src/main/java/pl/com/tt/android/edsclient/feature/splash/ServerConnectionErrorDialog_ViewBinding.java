/*
 * Butter Knife binding that assigns the dialog's lvServerConnectionErrorOptions from its view and
 * nulls it again in unbind. The lookup fails if the layout has no ListView with that id.
 */
package pl.com.tt.android.edsclient.feature.splash;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.android.edsclient.R;

public class ServerConnectionErrorDialog_ViewBinding implements Unbinder {
  public ServerConnectionErrorDialog target;

  @UiThread
  public ServerConnectionErrorDialog_ViewBinding(ServerConnectionErrorDialog target,
      View source) {
    this.target = target;

    target.lvServerConnectionErrorOptions = Utils.findRequiredViewAsType(source, R.id.lv_server_connection_error_options, "field 'lvServerConnectionErrorOptions'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServerConnectionErrorDialog target = this.target;
    // Calling unbind twice throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvServerConnectionErrorOptions = null;
  }
}
