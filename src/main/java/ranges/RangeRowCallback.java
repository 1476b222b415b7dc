/*
 * Maps a row's value to the drawable state of the first range that holds it. The ranges arrive
 * later through onRowReady. Until then, and for a value outside every range, no state is given.
 */
package ranges;

import app.layout.callbacks.RowCallback;

import pl.com.tt.edsmobile.dashboard.R;

/**
 * Gives the drawable state of the range a value falls in; none before its settings arrive or
 * outside every range.
 */
public class RangeRowCallback implements RowCallback {
    /**
     * STATES[i] belongs to range i, so settings with more than ten ranges would index past this
     * array.
     */
    public static final int[] STATES = {R.attr.state1, R.attr.state2, R.attr.state3, R.attr.state4,
            R.attr.state5, R.attr.state6, R.attr.state7, R.attr.state8, R.attr.state9, R.attr.state10};

    public RangeSettings settings;

    @Override
    public int[] getIndexes(float value) {
        if (settings != null) {
            for (int i = 0; i < settings.from.length; i++) {
                // Ranges are tried in order and the first match wins, with the lower bound
                // inclusive and the upper exclusive. For example, with the ranges [-inf, 10), [10,
                // 20) and [20, inf), the value 10 falls in range 1 and gets state2.
                if (value >= settings.from[i] && value < settings.to[i]) {
                    return new int[]{STATES[i]};
                }
            }
        }
        return new int[0];
    }

    @Override
    public void onRowReady(RangeSettings settings) {
        this.settings = settings;
    }
}
