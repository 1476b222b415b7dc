/*
 * Connects PointListFragment to its layout: finds the list, empty view, menu and three action
 * buttons by id and stores them in its fields. Each button gets a DebouncedClickListener whose
 * onDebouncedClick calls the matching fragment handler. The button views are kept so unbind can
 * remove those listeners. unbind clears the fragment fields and listeners, and a second call
 * throws.
 */
package pl.com.tt.android.edsclient.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import app.click.DebouncedClickListener;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.ListEmptyView;

public class PointListFragment_ViewBinding implements Unbinder {
  public PointListFragment target;

  public View pointInfoView;

  public View trendView;

  public View addToGroupView;

  @UiThread
  public PointListFragment_ViewBinding(final PointListFragment target, View source) {
    this.target = target;

    target.levEmpty = Utils.findRequiredViewAsType(source, R.id.levEmpty, "field 'levEmpty'", ListEmptyView.class);
    target.rvPointList = Utils.findRequiredViewAsType(source, R.id.rvPointsList, "field 'rvPointList'", RecyclerView.class);
    View view;
    // The description string names both the field and the handler for the error raised when the
    // view is missing; castView then checks the type.
    view = Utils.findRequiredView(source, R.id.fabPointInfo, "field 'fabPointInfo' and method 'onPointInfoClicked'");
    target.fabPointInfo = Utils.castView(view, R.id.fabPointInfo, "field 'fabPointInfo'", FloatingActionButton.class);
    pointInfoView = view;
    // The anonymous listener captures target, which is why the parameter is final.
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View source) {
        target.onPointInfoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.fabTrend, "field 'fabTrend' and method 'onTrendClicked'");
    target.fabTrend = Utils.castView(view, R.id.fabTrend, "field 'fabTrend'", FloatingActionButton.class);
    trendView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View source) {
        target.onTrendClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.fabAddToPointGroup, "field 'fabAddToGroup' and method 'onAddToPointGroupClicked'");
    target.fabAddToGroup = Utils.castView(view, R.id.fabAddToPointGroup, "field 'fabAddToGroup'", FloatingActionButton.class);
    addToGroupView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View source) {
        target.onAddToPointGroupClicked();
      }
    });
    target.famPointOptions = Utils.findRequiredViewAsType(source, R.id.famPointOptions, "field 'famPointOptions'", FloatingActionMenu.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PointListFragment target = this.target;
    // Clearing target first makes any later unbind call fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.levEmpty = null;
    target.rvPointList = null;
    target.fabPointInfo = null;
    target.fabTrend = null;
    target.fabAddToGroup = null;
    target.famPointOptions = null;

    // Removing the listeners drops their captured reference to the fragment from views that may
    // outlive it.
    pointInfoView.setOnClickListener(null);
    pointInfoView = null;
    trendView.setOnClickListener(null);
    trendView = null;
    addToGroupView.setOnClickListener(null);
    addToGroupView = null;
  }
}
