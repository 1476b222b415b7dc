/*
 * Text view for a table value that appends a coloured marker label after its text and exposes a
 * severity as drawable state. The marker colour is looked up in a colour state list using the
 * marker's state attributes, and a retained span lets the next marker replace the previous label.
 */
package pl.com.tt.edsmobile.dashboard.table.components.internal;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import pl.com.tt.edsmobile.dashboard.R;
import pl.com.tt.edsmobile.dashboard.table.components.DashboardTable.Marker;
import pl.com.tt.edsmobile.dashboard.table.components.DashboardTable.Severity;

public class ValueView extends TextView {
    public ColorStateList markerColors = getContext().getResources().getColorStateList(R.color.table_unit_cell_marker_color);
    public Severity valueSeverity;
    public Marker markerType;
    /**
     * Span from the last applyMarkerText call, used to find where the old label starts.
     */
    private ForegroundColorSpan markerSpan;

    {
        valueSeverity = Severity.NORMAL;
        markerType = Marker.NORMAL;
    }

    public ValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ValueView(Context context) {
        super(context);
    }

    public final void applyMarkerText(){
        int markerColor = markerColors.getColorForState(markerType.getAttrs(), Color.TRANSPARENT);

        CharSequence markerText = markerType.getText(getContext());
        SpannableString markerStr = new SpannableString(markerText);
        ForegroundColorSpan previousSpan = markerSpan;
        markerSpan = new ForegroundColorSpan(markerColor);
        markerStr.setSpan(markerSpan, 0, markerText.length(), 0);

        // This builds on whatever text is shown now, without marker text added by an earlier
        // call.
        SpannableStringBuilder ssb = new SpannableStringBuilder(getText());
        // Example: after "12.5" gets marker X the text is "12.5 X" with the span starting at 5, so
        // the next call deletes from 4, dropping the space as well, then appends the new label. If
        // setText has replaced the text, the span is gone, the start is -1 and nothing is deleted.
        int previousStart = previousSpan == null ? -1 : ssb.getSpanStart(previousSpan);
        if (previousStart > 0) {
            ssb.delete(previousStart - 1, ssb.length());
        }
        ssb.append(" ");
        ssb.append(markerStr);

        super.setText(ssb, BufferType.SPANNABLE);
    }

    public Marker getMarker(){
        return markerType;
    }

    public Severity getValueSeverity() {
        return valueSeverity;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState = super.onCreateDrawableState(extraSpace + R.styleable.RowState.length);

        // A null severity is drawn as NORMAL.
        if(valueSeverity == null) {
            mergeDrawableStates(drawableState, Severity.NORMAL.getAttrs());
        }else{
            mergeDrawableStates(drawableState, valueSeverity.getAttrs());
        }

        return drawableState;
    }



    //setters

    public void setMarker(Marker marker) {
        // Only the text changes here, because the drawable state comes from severity alone.
        markerType = marker;
        applyMarkerText();
    }

    public void setValueSeverity(Severity severity) {
        valueSeverity = severity;
        refreshDrawableState();
    }
}
