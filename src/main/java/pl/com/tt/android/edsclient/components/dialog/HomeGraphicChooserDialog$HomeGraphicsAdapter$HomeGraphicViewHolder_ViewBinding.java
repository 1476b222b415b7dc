/*
 * Binds the server and graphic TextViews of one home-graphic list row into its view holder, and
 * nulls them in unbind. The holder's constructor triggers this binding through ButterKnife.bind. A
 * second unbind throws because target is already cleared.
 */
package pl.com.tt.android.edsclient.components.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.android.edsclient.R;

public class HomeGraphicChooserDialog$HomeGraphicsAdapter$HomeGraphicViewHolder_ViewBinding implements Unbinder {
  public HomeGraphicChooserDialog.HomeGraphicsAdapter.HomeGraphicViewHolder target;

  @UiThread
  public HomeGraphicChooserDialog$HomeGraphicsAdapter$HomeGraphicViewHolder_ViewBinding(HomeGraphicChooserDialog.HomeGraphicsAdapter.HomeGraphicViewHolder target,
      View source) {
    this.target = target;

    // Both views are required, so binding fails when the row layout lacks either id or holds a
    // view of another type.
    target.tvServerConfig = Utils.findRequiredViewAsType(source, R.id.tvServerConfig, "field 'tvServerConfig'", TextView.class);
    target.tvGraphic = Utils.findRequiredViewAsType(source, R.id.tvGraphic, "field 'tvGraphic'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeGraphicChooserDialog.HomeGraphicsAdapter.HomeGraphicViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvServerConfig = null;
    target.tvGraphic = null;
  }
}
