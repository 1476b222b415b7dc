/*
 * Image view that shows one of two icons for a named attribute and switches to the alarm icon
 * through a custom drawable state. updateName derives both icon strings from the new name and
 * passes them to the loader with the caller's animation flag and listener. setAlarm and
 * onCreateDrawableState add the alarm attribute, and the alarm flag survives view state saving
 * inside a Bundle.
 */
package dashboard.widgets;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.report.BitmapLoader;
import app.sync2.ImageLoadTask;
import pl.com.tt.edsmobile.R;

public abstract class AttributeAlarmIconView extends ImageView {

    public static final int[] ALARM_STATE = new int[] {R.attr.state_image_alarm};
    public static final int[] EMPTY_STATE = new int[0];

    private static final String KEY_SUPER_STATE = "KEY_SUPER_STATE";
    private static final String KEY_ALARM = "KEY_ALARM";

    public String name;

    public boolean alarm = false;

    public AttributeAlarmIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract String getNormalIconString(String attribute);
    public abstract String getAlarmIconString(String attribute);

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Reserves exactly ALARM_STATE.length extra slots; the attribute is merged only while
        // alarm is true.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + ALARM_STATE.length);
        if(alarm) {
            mergeDrawableStates(drawableState, ALARM_STATE);
        }
        return drawableState;
    }

    /**
     * Refreshes even when the value is unchanged.
     */
    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
        refreshDrawableState();
    }

    public void updateName(String name, boolean noanimation, ImageLoadTask.ImageLoadListener listener) {
        this.name = name;

        final List<BitmapLoader.ImageRef> imageRefs = new ArrayList<>();
        imageRefs.add(new BitmapLoader.ImageRef(ALARM_STATE, getAlarmIconString(this.name)));
        imageRefs.add(new BitmapLoader.ImageRef(EMPTY_STATE, getNormalIconString(this.name)));
        BitmapLoader.getInstance(getContext()).loadImages(
                imageRefs,
                this,
                noanimation,
                listener
        );
    }

    /**
     * Wraps the parent's state and the alarm flag in one Bundle; onRestoreInstanceState unpacks
     * the same two keys.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Bundle out = new Bundle();
        out.putParcelable(KEY_SUPER_STATE, super.onSaveInstanceState());
        out.putBoolean(KEY_ALARM, alarm);
        return out;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast relies on state being the Bundle built by onSaveInstanceState; the parent
        // receives only its own saved part.
        Bundle savedState = (Bundle) state;
        alarm = savedState.getBoolean(KEY_ALARM);
        state = savedState.getParcelable(KEY_SUPER_STATE);
        super.onRestoreInstanceState(state);
    }
}
