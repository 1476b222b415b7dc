/*
 * Assigns TabularRowView's child views: the constructor looks up each id in the source view, casts
 * it and stores it in the target's field. It also routes circle clicks through a
 * DebouncedClickListener to onViewClicked. unbind reverses this and may run only once, because it
 * clears the stored target first and throws IllegalStateException if it is already null.
 */
package pl.com.tt.android.edsclient.components.groups;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.click.DebouncedClickListener;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.ColoredCircleView;

public class TabularRowView_ViewBinding implements Unbinder {
  public TabularRowView target;

  /**
   * Kept so unbind can detach the click listener after the target's ccvFunction field has been
   * nulled.
   */
  public View ccvFunctionView;

  @UiThread
  public TabularRowView_ViewBinding(final TabularRowView target, View source) {
    this.target = target;

    View view;
    target.cbFunction = Utils.findRequiredViewAsType(source, R.id.cb_function, "field 'cbFunction'", CheckBox.class);
    // Fetched as a plain View first because the same view serves both the field and the click
    // handler.
    view = Utils.findRequiredView(source, R.id.ccv_function, "field 'ccvFunction' and method 'onViewClicked'");
    target.ccvFunction = Utils.castView(view, R.id.ccv_function, "field 'ccvFunction'", ColoredCircleView.class);
    ccvFunctionView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override public void onDebouncedClick(View v) {
        target.onViewClicked();
      }
    });
    target.rlAggregation = Utils.findRequiredViewAsType(source, R.id.rl_aggregation, "field 'rlAggregation'", RelativeLayout.class);
    target.tvFunction = Utils.findRequiredViewAsType(source, R.id.tv_function, "field 'tvFunction'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabularRowView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbFunction = null;
    target.ccvFunction = null;
    target.rlAggregation = null;
    target.tvFunction = null;

    // Removing the anonymous listener drops its reference to the target.
    ccvFunctionView.setOnClickListener(null);
    ccvFunctionView = null;
  }
}
