/*
 * Connects the holder's five view fields to the views with the matching ids under the source view,
 * and nulls them again on unbind.
 */
package pl.com.tt.android.edsclient.components.eventlist.view_holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.android.edsclient.R;

public class EventsCollapsedViewHolder_ViewBinding implements Unbinder {
    public EventsCollapsedViewHolder target;

    /**
     * findRequiredViewAsType throws if an id is missing from the source view or has the wrong
     * type. The quoted field name appears in that error.
     */
    @UiThread
    public EventsCollapsedViewHolder_ViewBinding(EventsCollapsedViewHolder target, View source) {
        this.target = target;

        target.textViewTime = Utils.findRequiredViewAsType(source, R.id.eventList_row1Time, "field 'textViewTime'", TextView.class);
        target.textViewType = Utils.findRequiredViewAsType(source, R.id.eventList_row1Type, "field 'textViewType'", TextView.class);
        target.textViewPriority = Utils.findRequiredViewAsType(source, R.id.eventList_row2Priority, "field 'textViewPriority'", TextView.class);
        target.textViewPoint = Utils.findRequiredViewAsType(source, R.id.eventList_row2Point, "field 'textViewPoint'", TextView.class);
        target.eventListRow2 = Utils.findRequiredViewAsType(source, R.id.eventList_row2, "field 'eventListRow2'", ConstraintLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EventsCollapsedViewHolder target = this.target;
        // target is nulled after the first unbind, so a second call throws IllegalStateException
        // instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textViewTime = null;
        target.textViewType = null;
        target.textViewPriority = null;
        target.textViewPoint = null;
        target.eventListRow2 = null;
    }
}
