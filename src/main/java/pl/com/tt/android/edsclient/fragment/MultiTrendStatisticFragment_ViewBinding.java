/*
 * Binds the four header views of MultiTrendStatisticFragment from the inflated layout by id.
 * findRequiredViewAsType fails if a view is missing or has another type. unbind nulls those fields
 * and drops the reference to the fragment.
 */
package pl.com.tt.android.edsclient.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.DoubleTextView;

public class MultiTrendStatisticFragment_ViewBinding implements Unbinder {
  public MultiTrendStatisticFragment target;

  @UiThread
  public MultiTrendStatisticFragment_ViewBinding(MultiTrendStatisticFragment target, View source) {
    this.target = target;

    target.tvIess = Utils.findRequiredViewAsType(source, R.id.tvIessType, "field 'tvIess'", TextView.class);
    target.tvFrom = Utils.findRequiredViewAsType(source, R.id.tvFrom, "field 'tvFrom'", DoubleTextView.class);
    target.tvTill = Utils.findRequiredViewAsType(source, R.id.tvTill, "field 'tvTill'", DoubleTextView.class);
    target.tvStatisticServer = Utils.findRequiredViewAsType(source, R.id.tvStatisticServer, "field 'tvStatisticServer'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MultiTrendStatisticFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvIess = null;
    target.tvFrom = null;
    target.tvTill = null;
    target.tvStatisticServer = null;
  }
}
