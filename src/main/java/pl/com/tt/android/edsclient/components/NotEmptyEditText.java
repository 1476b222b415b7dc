/*
 * Edit text that puts defaultValue back whenever it is left empty, both when it loses focus and
 * when back is pressed before the input method sees the key.
 */
package pl.com.tt.android.edsclient.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public class NotEmptyEditText extends EditText {

    public String defaultValue;

    public NotEmptyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupFocusListener();
    }

    public final void setupFocusListener() {
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only an empty field is refilled; while defaultValue is still null, setText(null)
                // leaves it empty.
                if(!hasFocus && TextUtils.isEmpty(getText())) {
                    setText(NotEmptyEditText.this.defaultValue);
                }
            }
        });
    }

    /**
     * Restores the default value when back is pressed on an empty field.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && TextUtils.isEmpty(getText())) {
            setText(defaultValue);
        }
        // The back key is never consumed here, so the usual handling, such as closing the
        // keyboard, still follows.
        return super.onKeyPreIme(keyCode, event);
    }

    public void setDefaultValue(final String defaultValue) {
        this.defaultValue = defaultValue;
    }
}
