/*
 * Butter Knife binding for one summary row. It assigns the row holder's name and address TextViews
 * and its status ImageView from the row view, and unbind nulls all three. Each lookup throws if
 * the id is missing or the view type is wrong.
 */
package pl.com.tt.android.edsclient.feature.splash.summary;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.android.edsclient.R;

public class SummaryAdapter$ServerItemViewHolder_ViewBinding implements Unbinder {
  public SummaryAdapter.ServerItemViewHolder target;

  @UiThread
  public SummaryAdapter$ServerItemViewHolder_ViewBinding(SummaryAdapter.ServerItemViewHolder target,
      View source) {
    this.target = target;

    // These three views are what onBindViewHolder fills for each position.
    target.tvSummaryServerName = Utils.findRequiredViewAsType(source, R.id.tv_summary_server_name, "field 'tvSummaryServerName'", TextView.class);
    target.tvSummaryServerAddress = Utils.findRequiredViewAsType(source, R.id.tv_summary_server_address, "field 'tvSummaryServerAddress'", TextView.class);
    target.ivSummaryIcon = Utils.findRequiredViewAsType(source, R.id.iv_summary_icon, "field 'ivSummaryIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SummaryAdapter.ServerItemViewHolder target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSummaryServerName = null;
    target.tvSummaryServerAddress = null;
    target.ivSummaryIcon = null;
  }
}
