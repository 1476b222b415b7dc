/*
 * Binds the holder's iv_selected image with an optional lookup, which leaves the field null when
 * the layout lacks that id instead of failing. unbind clears the field and may run only once,
 * throwing IllegalStateException on a second call.
 */
package pl.com.tt.android.edsclient.components.list;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.android.edsclient.R;

public class AbstractSectioningViewHolder_ViewBinding implements Unbinder {
  public AbstractSectioningViewHolder target;

  @UiThread
  public AbstractSectioningViewHolder_ViewBinding(AbstractSectioningViewHolder target,
      View source) {
    this.target = target;

    target.ivSelected = Utils.findOptionalViewAsType(source, R.id.iv_selected, "field 'ivSelected'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AbstractSectioningViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSelected = null;
  }
}
