/*
 * A TextWatcher bound to one TextInputLayout: on each change of the watched text it switches the
 * layout's error display off and clears the message, so a validation error vanishes once the user
 * edits.
 */
package ui.filter;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Clears the error of the layout its field sits in when the text changes.
 */
public class TextInputErrorWatcher implements TextWatcher {

    public final TextInputLayout layout;

    public TextInputErrorWatcher(TextInputLayout layout) {
        this.layout = layout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Disabling and then clearing leaves no error indicator at all, where MapSelectionPoint
        // only clears the message.
        layout.setErrorEnabled(false);
        layout.setError(null);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
