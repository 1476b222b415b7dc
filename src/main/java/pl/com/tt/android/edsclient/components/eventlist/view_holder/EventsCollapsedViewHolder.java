/*
 * Fills a collapsed event-list row from an EventWsDto. bindEvent sets the time, point, type, text
 * colours and tinted row background. bindSummary and bindDetails differ only in where the
 * displayed priority number comes from. bindViews must run ButterKnife first, because every bind
 * method writes to the bound view fields.
 */
package pl.com.tt.android.edsclient.components.eventlist.view_holder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.model.EventWsDto;

import eventviews.EventViewHolderBase;

import app.report.ColorUtils2;
import app.report.AppUtils;

import pl.com.tt.android.edsclient.R;

public class EventsCollapsedViewHolder extends EventViewHolderBase {

    @BindView(R.id.eventList_row1Time)
    public TextView textViewTime;
    @BindView(R.id.eventList_row1Type)
    public TextView textViewType;
    @BindView(R.id.eventList_row2Priority)
    public TextView textViewPriority;
    @BindView(R.id.eventList_row2Point)
    public TextView textViewPoint;

    @BindView(R.id.eventList_row2)
    public ConstraintLayout eventListRow2;


    public EventsCollapsedViewHolder(View view) {
        super(view);
    }


    @Override
    public void bindSummary(EventWsDto event) {
        bindEvent(event);

        int priority = event.getAp();
        textViewPriority.setText(String.valueOf(priority));
    }

    @Override
    public void bindDetails(EventWsDto event) {
        bindEvent(event);

        // Priority is bits 16–19 of the status value plus one, giving 1 to 16. For example, st
        // 0x00030000 yields 3 + 1 = 4.
        int priority = ((event.getSt() & 0x000F0000) >> 16) + 1;
        textViewPriority.setText(String.valueOf(priority));
    }

    @Override
    public void bindViews(View view) {
        ButterKnife.bind(this, view);
    }

    public final void bindEvent(EventWsDto event) {
        // The event timestamp is scaled by 1000 to the milliseconds that formatDateTime takes. The
        // long literal forces the product into long arithmetic.
        textViewTime.setText(AppUtils.formatDateTime(event.getTs() * 1000L,
                true, eventListRow2.getContext()));

        textViewPoint.setText(event.getIess());

        int foreground = ColorUtils2.colorFromLong(event.getForeground());
        int background = ColorUtils2.colorFromLong(event.getBackground());

        // Black text on a background equal to 0xFFFFFF is switched to white text. Every other
        // colour pair uses the event's foreground as given.
        if(foreground == Color.BLACK && background == 0xFFFFFF) {
            setTextColors(Color.WHITE);
        } else {
            setTextColors(foreground);
        }

        // The row background is a tinted drawable from the base class rather than a flat colour.
        eventListRow2.setBackground(createTintedBackground(background));

        textViewType.setText(event.getType());
    }

    public final void setTextColors(int color) {
        textViewTime.setTextColor(color);
        textViewType.setTextColor(color);
        textViewPriority.setTextColor(color);
        textViewPoint.setTextColor(color);
    }
}
