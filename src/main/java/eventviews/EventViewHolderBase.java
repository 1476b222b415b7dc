/*
 * Base for event rows in sticky-header lists. Its constructor calls the subclass's bindViews
 * before any subclass field initializer runs. It offers two helpers: the group background drawable
 * tinted with SRC_ATOP, and value text chosen by the event's point type.
 */
package eventviews;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.model.EventWsDto;

import app.placeholder.PointType;

import app.report.NumberUtils;

import java.util.Locale;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.stickyheaders.StickyHeaders;

public abstract class EventViewHolderBase extends StickyHeaders.StickyViewHolder {

    public EventViewHolderBase(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    public abstract void bindSummary(EventWsDto dto);
    public abstract void bindDetails(EventWsDto dto);
    public abstract void bindViews(View view);

    public Drawable createTintedBackground(int color) {
        Drawable unwrappedDrawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.cv_group_bg);
        unwrappedDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        return unwrappedDrawable;
    }

    public String formatValue(EventWsDto event) {
        String value="";
        // getRt() must be a decimal PointType ordinal. A non-number throws NumberFormatException,
        // and an out-of-range index throws ArrayIndexOutOfBoundsException.
        PointType pointType = PointType.values()[Integer.parseInt(event.getRt())];
        switch(pointType){
            case POINT_TYPE_DOUBLE:
            case POINT_TYPE_ANALOG:{
                if(event.getFloatValue()==null){
                    value += "NaN";
                }else {
                    Float val = NumberUtils.parseFloat(event.getFloatValue());
                    // Locale.ENGLISH fixes the decimal separator as a dot; 3.14159 becomes "3.14".
                    value += String.format(Locale.ENGLISH, "%.2f", val);
                }
            }break;
            case POINT_TYPE_PACKED:
            case POINT_TYPE_BINARY:
            case POINT_TYPE_INT64:value+=event.getIntValue()+"";break;
        }
        // Point types not listed in the switch return an empty string.
        return value;
    }

}
