/*
 * Fills the header holder's server-name TextView and show-more ImageView from the source view,
 * using required lookups that fail on a missing id or a wrong type. unbind clears both fields. It
 * may run only once, since it nulls the stored target before clearing the fields and throws
 * IllegalStateException when the target is already null.
 */
package pl.com.tt.android.edsclient.components.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.android.edsclient.R;

public class AbstractSectioningMultiserverAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  public AbstractSectioningMultiserverAdapter.HeaderViewHolder target;

  @UiThread
  public AbstractSectioningMultiserverAdapter$HeaderViewHolder_ViewBinding(
      AbstractSectioningMultiserverAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    target.tvServerHeader = Utils.findRequiredViewAsType(source, R.id.tv_server_header, "field 'tvServerHeader'", TextView.class);
    target.ivShowMore = Utils.findRequiredViewAsType(source, R.id.iv_show_more, "field 'ivShowMore'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AbstractSectioningMultiserverAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvServerHeader = null;
    target.ivShowMore = null;
  }
}
