/*
 * An ImageView that chooses its image through custom drawable states, one normal state and one
 * alarm state for each range. loadRanges gives every range key and alarm key its own integer and
 * asks BitmapLoader to load images tied to those integers into this view. updateState and
 * setInAlarm change the selected range or the alarm flag and refresh the drawable state, and
 * onCreateDrawableState then adds the integer that matches.
 */
package app.range;

import android.content.Context;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.com.tt.android.edsclient.model.RangeNode;

import app.report.AppUtils;
import app.report.BitmapLoader;
import app.report.BitmapLoader.ImageRef;

public class RangeIconView extends ImageView {

    public HashMap<String, Integer> stateIndexes;

    public String rangeName;

    public boolean inAlarm = false;

    public RangeIconView(Context context) {
        super(context);
    }

    public static RangeIconView create(Context context, String selectedRange, List<RangeNode> ranges) {
        RangeIconView view = new RangeIconView(context);
        view.loadRanges(selectedRange, ranges);
        return view;
    }

    public void loadRanges(String selectedRange, List<RangeNode> ranges) {
        this.rangeName = selectedRange;
        List<ImageRef> images = new ArrayList<ImageRef>();
        stateIndexes = new HashMap<String, Integer>();
        // Because of the pre-increment, the first range gets 1001 for normal and 1002 for alarm,
        // and the second range gets 1003 and 1004.
        int i = 1000;
        for (RangeNode range : ranges) {
            stateIndexes.put(AppUtils.rangeKey(range.getName()), ++i);
            images.add(new ImageRef(new int[] { i }, AppUtils.rangeKey(range.getName())));
            stateIndexes.put(AppUtils.rangeAlarmKey(range.getName()), ++i);
            images.add(new ImageRef(new int[] { i }, AppUtils.rangeAlarmKey(range.getName())));
        }
        // With an empty range list no images are requested.
        if (images.size() > 0) {
            BitmapLoader.getInstance(getContext()).loadImages(images, this, false, null);
        }
    }

    public void updateState(String range, boolean alarm) {
        this.rangeName = range;
        this.inAlarm = alarm;
        refreshDrawableState();
    }

    public String getName() {
        return rangeName;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for the single range state merged in below.
        final int[] superState = super.onCreateDrawableState(extraSpace + 1);
        int[] state;
        if (inAlarm) {
            // rangeName must be one of the names passed to loadRanges; otherwise the lookup gives
            // null and unboxing it throws.
            state = new int[] { stateIndexes.get(AppUtils.rangeAlarmKey(rangeName)) };
        } else {
            state = new int[] { stateIndexes.get(AppUtils.rangeKey(rangeName)) };
        }
        mergeDrawableStates(superState, state);

        return superState;
    }

    public void setInAlarm(boolean inAlarm) {
        // Refreshes only when the flag actually changes, while updateState always refreshes.
        if (this.inAlarm != inAlarm) {
            this.inAlarm = inAlarm;
            refreshDrawableState();
        }
    }

}
