/*
 * A text view whose overlong text always ends in an ellipsis. The constructor sets TruncateAt.END
 * after super has applied the XML attributes, so it overrides any ellipsize set in the layout.
 */
package pl.com.tt.android.edsclient.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Written from its callers (the point-group row's point name): a text view that cuts a text too
 * long for it with an ellipsis at the end.
 */
public class EllipsizingTextView extends AppCompatTextView {

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
