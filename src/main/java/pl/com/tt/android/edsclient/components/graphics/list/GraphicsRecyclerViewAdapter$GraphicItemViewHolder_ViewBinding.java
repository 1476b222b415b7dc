/*
 * Assigns the name, file and source TextViews of a GraphicItemViewHolder from its item view and
 * sets them back to null on unbind. Each lookup requires the child to exist as a TextView, and a
 * second unbind throws IllegalStateException because target is already null.
 */
package pl.com.tt.android.edsclient.components.graphics.list;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class GraphicsRecyclerViewAdapter$GraphicItemViewHolder_ViewBinding implements Unbinder {
  public GraphicsRecyclerViewAdapter.GraphicItemViewHolder target;

  @UiThread
  public GraphicsRecyclerViewAdapter$GraphicItemViewHolder_ViewBinding(
      GraphicsRecyclerViewAdapter.GraphicItemViewHolder target, View source) {
    // The holder is kept so unbind can later clear the same fields.
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, 2131362800, "field 'tvName'", TextView.class);
    target.tvFile = Utils.findRequiredViewAsType(source, 2131362790, "field 'tvFile'", TextView.class);
    target.tvSource = Utils.findRequiredViewAsType(source, 2131362808, "field 'tvSource'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GraphicsRecyclerViewAdapter.GraphicItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvFile = null;
    target.tvSource = null;
  }
}
