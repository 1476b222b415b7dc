/*
 * An edit text that shows a drawable at its end edge while it has focus and holds text, and clears
 * its text when that area is tapped. The constructor registers the widget as its own touch, focus
 * and text listener. Focus changes and edits both feed setClearIconVisible. Clearing from onTouch
 * comes back through onTextChanged with empty text, which hides the drawable again.
 */
package pl.com.tt.android.edsclient.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.res.ResourcesCompat;

public class ClearableEditText extends AppCompatEditText implements View.OnTouchListener, View.OnFocusChangeListener, TextWatcher {
    @Nullable
    public Drawable clearIcon;

    public ClearableEditText(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.editTextStyle);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Bounds are set here because setCompoundDrawablesRelative places a drawable using the
        // bounds it already has; they form a square whose side is the intrinsic height. If the
        // drawable can't be loaded, clearIcon stays null and the widget neither shows it nor
        // reacts to touches for it.
        clearIcon = ResourcesCompat.getDrawable(getResources(), 2131689473, null);
        if (clearIcon != null)
            clearIcon.setBounds(0, 0, clearIcon.getIntrinsicHeight(), clearIcon.getIntrinsicHeight());

        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /**
     * All four relative compound drawables are replaced, so any start, top or bottom drawable set
     * elsewhere is dropped on each call.
     */
    public final void setClearIconVisible(boolean visible) {

        Drawable x = visible ? clearIcon : null;
        setCompoundDrawablesRelative(null, null, x, null);
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        setClearIconVisible(hasFocus && getText().length() > 0);
    }

    /**
     * This reacts only while focused, because an unfocused field already has the drawable hidden
     * by onFocusChange; s holds the text after the change.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        if (isFocused())
            setClearIconVisible(s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches on the clear icon area are consumed; lifting the finger there clears the text.
        if (isFocused() &&
            (clearIcon != null) &&
            clearIcon.isVisible() &&
            (event.getX() > ((getWidth() - getPaddingRight()) - clearIcon.getIntrinsicWidth()))){
            // Down and move events inside the area are consumed as well, so they don't reach the
            // normal touch handling. For example, with width 500, right padding 20 and a drawable
            // 48 wide, any x above 432 hits.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Clearing fires onTextChanged with an empty text, which removes the drawable
                // while the field stays focused.
                getText().clear();
            }
            return true;
        }
        return false;
    }
}
