/*
 * Finds the fragment's views by id in the inflated layout and stores them in its public fields. It
 * also wires debounced click listeners on the add-group button and the theme switch to
 * onAddGroupClick and onSwitchDashboardClick. unbind clears those fields and listeners, and a
 * second call throws IllegalStateException.
 */
package pl.com.tt.android.edsclient.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.list.RetractedRecyclerView;

public class PointsGroupsFragment_ViewBinding implements Unbinder {
  public PointsGroupsFragment target;

  /**
   * The clickable views are kept so unbind can remove their listeners.
   */
  public View view2131362235;

  public View view2131362473;

  @UiThread
  public PointsGroupsFragment_ViewBinding(final PointsGroupsFragment target, View source) {
    this.target = target;

    View view;
    target.rrvPointsGroup = Utils.findRequiredViewAsType(source, R.id.rrv_group_content, "field 'rrvPointsGroup'", RetractedRecyclerView.class);
    target.vDefGroup = Utils.findRequiredView(source, R.id.v_default_group, "field 'vDefGroup'");
    target.tvDefGroupName = Utils.findRequiredViewAsType(source, R.id.tv_default_group, "field 'tvDefGroupName'", TextView.class);
    target.tvUserGroups = Utils.findRequiredViewAsType(source, R.id.tv_user_groups, "field 'tvUserGroups'", TextView.class);
    // This one view is both the fabAddGroup field and the click target for onAddGroupClick.
    view = Utils.findRequiredView(source, R.id.fab_add_group, "field 'fabAddGroup' and method 'onAddGroupClick'");
    target.fabAddGroup = Utils.castView(view, R.id.fab_add_group, "field 'fabAddGroup'", FloatingActionButton.class);
    view2131362235 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddGroupClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sw_points_theme, "method 'onSwitchDashboardClick'");
    view2131362473 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSwitchDashboardClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PointsGroupsFragment target = this.target;
    // target is nulled on the first unbind, which makes a repeat call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rrvPointsGroup = null;
    target.vDefGroup = null;
    target.tvDefGroupName = null;
    target.tvUserGroups = null;
    target.fabAddGroup = null;

    view2131362235.setOnClickListener(null);
    view2131362235 = null;
    view2131362473.setOnClickListener(null);
    view2131362473 = null;
  }
}
