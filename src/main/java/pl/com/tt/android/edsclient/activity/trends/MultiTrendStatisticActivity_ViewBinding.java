/*
 * Binds the ViewPager and LinePageIndicator fields of a MultiTrendStatisticActivity to views found
 * in a source view, and clears them again on unbind.
 */
package pl.com.tt.android.edsclient.activity.trends;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.viewpageindicator.LinePageIndicator;

public class MultiTrendStatisticActivity_ViewBinding implements Unbinder {
  public MultiTrendStatisticActivity target;

  @UiThread
  public MultiTrendStatisticActivity_ViewBinding(MultiTrendStatisticActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name appears in that error.
    target.vpStatistics = Utils.findRequiredViewAsType(source, R.id.vpStatistics, "field 'vpStatistics'", ViewPager.class);
    target.lpiStatistics = Utils.findRequiredViewAsType(source, R.id.lpiStatistics, "field 'lpiStatistics'", LinePageIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MultiTrendStatisticActivity target = this.target;
    // The target is cleared on the first unbind, so a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpStatistics = null;
    target.lpiStatistics = null;
  }
}
