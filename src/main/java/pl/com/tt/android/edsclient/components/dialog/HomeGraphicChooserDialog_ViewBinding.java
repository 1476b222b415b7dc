/*
 * Binds the home-graphic RecyclerView into the dialog's rvHomeGraphics field and clears it in
 * unbind. onCreateDialog triggers the binding through ButterKnife.bind, and unbind may run only
 * once.
 */
package pl.com.tt.android.edsclient.components.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.android.edsclient.R;

public class HomeGraphicChooserDialog_ViewBinding implements Unbinder {
  public HomeGraphicChooserDialog target;

  @UiThread
  public HomeGraphicChooserDialog_ViewBinding(HomeGraphicChooserDialog target, View source) {
    this.target = target;

    target.rvHomeGraphics = Utils.findRequiredViewAsType(source, R.id.home_graphics, "field 'rvHomeGraphics'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeGraphicChooserDialog target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvHomeGraphics = null;
  }
}
