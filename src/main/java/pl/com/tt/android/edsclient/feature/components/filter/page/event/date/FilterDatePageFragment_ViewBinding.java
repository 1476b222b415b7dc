/*
 * Binds the single range-view field of FilterDatePageFragment to the view with that id in a given
 * root view, and clears it on unbind.
 */
package pl.com.tt.android.edsclient.feature.components.filter.page.event.date;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.filter.FilterTimeRangeView;

public class FilterDatePageFragment_ViewBinding implements Unbinder {
  public FilterDatePageFragment target;

  @UiThread
  public FilterDatePageFragment_ViewBinding(FilterDatePageFragment target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a FilterTimeRangeView.
    target.filterTimeRangeView = Utils.findRequiredViewAsType(source, R.id.filter_time_range_view, "field 'filterTimeRangeView'", FilterTimeRangeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterDatePageFragment target = this.target;
    // Unbinding a second time throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.filterTimeRangeView = null;
  }
}
