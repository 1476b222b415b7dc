/*
 * Connects EventsListFragment's annotated fields and click handlers to views under a given root,
 * and undoes this in unbind. The constructor looks up each view with ButterKnife's required-view
 * lookups, which throw when an id is absent. It sets click listeners that forward to the
 * fragment's point-info, trend and add-to-point-group methods. The clicked views are kept so
 * unbind can remove their listeners. unbind nulls the fragment's view fields and this object's
 * references, so it can run only once.
 */
package pl.com.tt.android.edsclient.fragment.events;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import app.click.DebouncedClickListener;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionMenu;

import pl.com.tt.android.edsclient.R;

public class EventsListFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as cleared.
   */
  private EventsListFragment target;

  private View pointInfoView;

  private View trendView;

  private View addToPointGroupView;

  @UiThread
  public EventsListFragment_ViewBinding(final EventsListFragment target, View source) {
    this.target = target;

    View view;
    target.famPointOptions = Utils.findRequiredViewAsType(source, R.id.famPointOptions, "field 'famPointOptions'", FloatingActionMenu.class);
    target.incListHeader = Utils.findRequiredView(source, R.id.incEventsListHeader, "field 'incListHeader'");
    target.eventsRecyclerView = Utils.findRequiredViewAsType(source, R.id.rvEvents, "field 'eventsRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.lEventsPointInfo, "method 'onPointInfoClicked'");
    pointInfoView = view;
    // The anonymous listener captures target, so the view holds a reference to the fragment until
    // unbind removes it.
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onPointInfoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.lEventsTrend, "method 'onTrendClicked'");
    trendView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onTrendClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.lEventsAddToPointGroup, "method 'onAddToPointGroupClicked'");
    addToPointGroupView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onAddToPointGroupClicked();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    EventsListFragment target = this.target;
    // A second call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.famPointOptions = null;
    target.incListHeader = null;
    target.eventsRecyclerView = null;

    // Removing the listeners drops the views' references to the fragment that the anonymous
    // listeners hold.
    pointInfoView.setOnClickListener(null);
    pointInfoView = null;
    trendView.setOnClickListener(null);
    trendView = null;
    addToPointGroupView.setOnClickListener(null);
    addToPointGroupView = null;
  }
}
