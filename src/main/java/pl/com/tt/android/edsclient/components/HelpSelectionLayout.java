/*
 * Linear layout built from XML that carries a help entry read from custom attributes: a layout
 * resource id, a name and a description, exposed through getters. Construction also applies a
 * selector background and fails unless android:onClick is set on the element.
 */
package pl.com.tt.android.edsclient.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import pl.com.tt.android.edsclient.R;

public class HelpSelectionLayout extends LinearLayout {

    public int layoutDescResId;
    public String name;
    public String description;

    public HelpSelectionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = null;
        TypedArray check = null;
        try {
            a = context.obtainStyledAttributes(attrs, R.styleable.HelpSelection);
            // Falls back to -1 when layout_desc is absent; name and description come back null
            // when their attributes are missing.
            layoutDescResId = a.getResourceId(R.styleable.HelpSelection_layout_desc, -1);
            name = a.getString(R.styleable.HelpSelection_name_help);
            description = a.getString(R.styleable.HelpSelection_desc);

            setBackgroundResource(R.drawable.help_selection_selector);

            check = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.onClick});
            // getIndexCount counts only attributes that actually have a value, so zero means no
            // onClick was given for this view.
            if (check.getIndexCount() == 0) {
                throw new IllegalArgumentException("HelpSelectionLayout powinien mieć ustawiony atrybut onClick (onHelpSelectionClicked)!");
            }
        } finally {
            if (a != null) {
                a.recycle();
            }
            if (check != null) {
                check.recycle();
            }
        }
    }

    public String getDescription() {
        return description;
    }

    public int getLayoutDescResId() {
        return layoutDescResId;
    }

    public String getName() {
        return name;
    }
}
