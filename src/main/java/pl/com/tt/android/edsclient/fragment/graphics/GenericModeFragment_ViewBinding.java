/*
 * Connects GenericModeFragment's layout to the fragment. It stores two buttons and two text views
 * in the target's fields and attaches a DebouncedClickListener to six buttons, each of which
 * forwards to one click method. Every clickable view is also kept in this object's own View fields
 * so unbind can reach it. The constructor throws if a required id is missing; unbind clears the
 * target's fields, removes each click listener and can run only once.
 */
package pl.com.tt.android.edsclient.fragment.graphics;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.click.DebouncedClickListener;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.android.edsclient.R;

public class GenericModeFragment_ViewBinding implements Unbinder {
    public GenericModeFragment target;

    /**
     * Held so unbind can remove the listener, even though the Button is also stored on the target.
     */
    public View homeGraphicView;

    public View genericDashboardView;
    public View eventsView;
    public View pointsView;
    public View graphicsView;
    public View genericPointsDashboardView;


    @UiThread
    public GenericModeFragment_ViewBinding(final GenericModeFragment target, View source) {
        this.target = target;

        View view;
        // One view serves both the bHomeGraphic field and the onHomeClicked handler, so it is
        // looked up once and then cast for the field.
        view = Utils.findRequiredView(source, R.id.b_home_graphic, "field 'bHomeGraphic' and method 'onHomeClicked'");
        target.bHomeGraphic = Utils.castView(view, R.id.b_home_graphic, "field 'bHomeGraphic'", Button.class);
        homeGraphicView = view;
        // The anonymous listener captures target, so the fragment stays reachable from the view
        // until unbind removes the listener.
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                target.onHomeClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_generic_dashboard, "field 'btGenericDashboard' and method 'onGenericDashboardClicked'");
        target.btGenericDashboard = Utils.castView(view, R.id.bt_generic_dashboard, "field 'btGenericDashboard'", Button.class);
        genericDashboardView = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                target.onGenericDashboardClicked();
            }
        });

        target.tvConfigurationName = Utils.findRequiredViewAsType(source, R.id.tv_configuration_name, "field 'tvConfigurationName'", TextView.class);
        target.tvGenericServersList = Utils.findRequiredViewAsType(source, R.id.tv_generic_servers_list, "field 'tvGenericServersList'", TextView.class);
        // The events, points, graphic and generic points dashboard buttons have handlers but no
        // fields, so only a listener is set on each.
        view = Utils.findRequiredView(source, R.id.bt_events, "method 'onEventsClicked'");
        eventsView = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                target.onEventsClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_points, "method 'onPointsClicked'");
        pointsView = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                target.onPointsClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_graphic, "method 'onGraphicsClicked'");
        graphicsView = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                target.onGraphicsClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_generic_points_dashboard, "method 'onGenericPointsDashboardClicked'");
        genericPointsDashboardView = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                target.onGenericPointsDashboardClicked();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        GenericModeFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulled first, so a second unbind fails the check above instead of repeating the
        // teardown.
        this.target = null;

        target.bHomeGraphic = null;
        target.btGenericDashboard = null;
        target.tvConfigurationName = null;
        target.tvGenericServersList = null;

        // Listeners are removed before the references are dropped, so the views no longer hold the
        // fragment through the captured target.
        homeGraphicView.setOnClickListener(null);
        homeGraphicView = null;
        genericDashboardView.setOnClickListener(null);
        genericDashboardView = null;
        eventsView.setOnClickListener(null);
        eventsView = null;
        pointsView.setOnClickListener(null);
        pointsView = null;
        graphicsView.setOnClickListener(null);
        graphicsView = null;
        genericPointsDashboardView.setOnClickListener(null);
        genericPointsDashboardView = null;
    }
}
