/*
 * Renders one event as an HTML-formatted line in a LinearLayout row. The base constructor calls
 * bindViews to look up the message TextView. bindSummary gives a compact row and bindDetails a
 * fuller one. Both fill a string resource with the formatted timestamp and the pair from
 * formatAlarmFields, tag the root with getIess() and apply the event's colours.
 */
package eventviews;

import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.EventWsDto;

import app.report.AppUtils;
import app.report.ColorUtils2;

import pl.com.tt.android.edsclient.R;

public class EventViewHolder extends EventViewHolderBase{
    /**
     * Declared without initializers. An initializer here would run after super() returns and
     * overwrite what bindViews set during the base constructor.
     */
    public TextView messageView;
    public LinearLayout rootView;


    public EventViewHolder(View itemView ) {
        super(itemView);
    }

    @Override
    public void bindSummary(EventWsDto event) {
        // getTs() is multiplied by 1000L before formatting. The long literal keeps the product in
        // long arithmetic, so a value like 2000000000 does not overflow int.
        String formattedDate = AppUtils.formatDateTime(event.getTs() * 1000L,true, rootView.getContext());
        Spanned formattedText;
        // Case-insensitive substring test, so any type containing "alarm" in any case takes the
        // alarm row.
        if(event.getType().toLowerCase().contains("alarm")){
            String[] objects = formatAlarmFields(event);
            formattedText = Html.fromHtml(rootView.getContext().getString(R.string.cv_event_summary_row, event.getIess(), formattedDate,
                    objects[0].toUpperCase(), event.getAp()+"", event.getFloatValue()));
        }else{
            formattedText = Html.fromHtml(rootView.getContext().getString(R.string.non_alarm_row, event.getIess(), formattedDate,event.getType(), event.getAp()+""));
        }
        messageView.setText(formattedText);
        rootView.setTag(event.getIess());
        applyColors(event);
    }


    @Override
    public void bindDetails(EventWsDto event){
        String formattedDate = AppUtils.formatDateTime(event.getTs() * 1000L,true, rootView.getContext());
        String description = (event.getDesc()!=null && !event.getDesc().isEmpty())?("(" + event.getDesc() + ")"):"";
        // Bits 16 to 19 of st, plus one. For example, st = 0x20000 gives (0x20000 & 0xf0000) >> 16
        // = 2, shown as "3".
        String line = (((event.getSt()&0xf0000)>>16)+1)+"";
        // Bit 8 of df: df = 0x100 gives "#1", and any df with that bit clear gives an empty
        // string.
        String amp = (((event.getDf()&0x100)>>8)==1)?"#1":"";
        String apType = AppUtils.expandAssetTypeSplit(event.getAr(),"-");
        String[] objects = formatAlarmFields(event);

        Spanned formattedText = Html.fromHtml(rootView.getContext().getString(R.string.cv_event_details_row,
                event.getIess(),description, formattedDate,
                apType,
                objects[0].toUpperCase(),
                amp,
                line,
                formatValue(event),
                objects[1]+""
        ));
        messageView.setText(formattedText);
        rootView.setTag(event.getIess());
        applyColors(event);
    }

    @Override
    public void bindViews(View view) {
        messageView= view.findViewById(R.id.event_message);
        // The row's root view must be a LinearLayout, or this cast throws ClassCastException.
        rootView = ((LinearLayout)view);
    }

    public final void applyColors(EventWsDto event) {
        int foreground = ColorUtils2.colorFromLong(event.getForeground());
        int background = ColorUtils2.colorFromLong(event.getBackground());
        // black text on a white background without alpha is shown as white text
        if (foreground == Color.BLACK && background == 0xFFFFFF) {
            messageView.setTextColor(Color.WHITE);
        } else {
            messageView.setTextColor(foreground);
        }
        messageView.setBackground(createTintedBackground(background));
    }

    /**
     * Returns {label, value}, by default the event type and "***". The limit bits apply only when
     * bit 0x80 of st is set: 0x08 picks the high label with getHl(), and 0x04 the low label with
     * getLl(). Both are checked in turn, so st = 0x8C ends with the low pair.
     */
    public final String[] formatAlarmFields(EventWsDto event) {
        String formattedAlarm;
        String value = "***";
        long st = event.getSt();
        formattedAlarm = event.getType();
        if ((st &0x80)>0) {
            if ((st &0x08)>0) {
                formattedAlarm = rootView.getContext().getString(R.string.high);
                value = event.getHl() + "";
            }
            if ((st & 0x04)>0) {
                formattedAlarm = rootView.getContext().getString(R.string.low);
                value = event.getLl() + "";
            }
        }
        return new String[]{formattedAlarm, value};
    }

}
