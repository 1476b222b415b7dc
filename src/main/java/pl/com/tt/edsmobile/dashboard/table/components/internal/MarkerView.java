/*
 * Text view that shows one marker's text and adds that marker's state attributes to its drawable
 * state, so state-based drawables and colours follow the marker. The starting marker comes from
 * the defaultMarker XML attribute, with NORMAL when the attribute is absent, and setMarker then
 * updates text and state together.
 */
package pl.com.tt.edsmobile.dashboard.table.components.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import pl.com.tt.edsmobile.dashboard.R;
import pl.com.tt.edsmobile.dashboard.table.components.DashboardTable.Marker;

/**
 * TextView with marker information
 */
@Deprecated
public class MarkerView extends TextView {
    public Marker marker;

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyDefaultMarker(context, attrs);
    }

    public final void applyDefaultMarker(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UnitViewMarker);

        String markerName = typedArray.getString(R.styleable.UnitViewMarker_defaultMarker);
        // The attribute must spell an enum constant exactly, or valueOf throws
        // IllegalArgumentException; a missing attribute gives null and so NORMAL.
        Marker defaultMarker = markerName == null ? null : Marker.valueOf(markerName);
        setMarker(defaultMarker == null ? Marker.NORMAL : defaultMarker);

        typedArray.recycle();
    }

    public Marker getMarker() {
        return marker;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Reserves room for the marker state attributes, which mergeDrawableStates needs space for
        // in the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + R.styleable.MarkerState.length);

        Marker marker = this.marker;
        if(marker != null) {
            mergeDrawableStates(drawableState, marker.getAttrs());
        }

        return drawableState;
    }

    public final void setMarker(Marker marker) {
        this.marker = marker;
        setText(marker.getText(getContext()));
        refreshDrawableState();
    }
}
