/*
 * Assigns RetractedRecyclerView's four child views from the source view with required lookups,
 * which fail on a missing id or a type mismatch. vCover needs no cast because its field is a plain
 * View. unbind nulls the stored target first and then the four fields, so it may run only once and
 * throws IllegalStateException after that.
 */
package pl.com.tt.android.edsclient.components.list;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.ListEmptyView;

public class RetractedRecyclerView_ViewBinding implements Unbinder {
  public RetractedRecyclerView target;

  @UiThread
  public RetractedRecyclerView_ViewBinding(RetractedRecyclerView target, View source) {
    this.target = target;

    target.rvRetracted = Utils.findRequiredViewAsType(source, R.id.rv_retracted, "field 'rvRetracted'", RecyclerView.class);
    target.emptyMessageProgress = Utils.findRequiredViewAsType(source, R.id.empty_message_progress, "field 'emptyMessageProgress'", ListEmptyView.class);
    target.vCover = Utils.findRequiredView(source, R.id.v_cover, "field 'vCover'");
    target.tvCoverMsg = Utils.findRequiredViewAsType(source, R.id.tv_cover_msg, "field 'tvCoverMsg'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RetractedRecyclerView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvRetracted = null;
    target.emptyMessageProgress = null;
    target.vCover = null;
    target.tvCoverMsg = null;
  }
}
