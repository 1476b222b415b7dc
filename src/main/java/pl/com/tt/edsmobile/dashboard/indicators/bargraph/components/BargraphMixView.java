/*
 * A BargraphPostView with nothing added but the context-and-attributes constructor that layout
 * inflation calls.
 */
package pl.com.tt.edsmobile.dashboard.indicators.bargraph.components;

import android.content.Context;
import android.util.AttributeSet;

public class BargraphMixView extends BargraphPostView {

    public BargraphMixView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
