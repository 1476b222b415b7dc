/*
 * A TextWatcher bound to one TextInputLayout that drops the layout's error text on every edit of
 * the watched field, so a stale validation message disappears as soon as the user types.
 */
package ui.filter;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Clears the error a form check left on a field once its text changes.
 */
public class MapSelectionPoint implements TextWatcher {

    public final TextInputLayout layout;

    public MapSelectionPoint(TextInputLayout layout) {
        this.layout = layout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on each change, even when the text ends up the same; unlike TextInputErrorWatcher
        // it leaves the layout's error-enabled state as it was.
        layout.setError(null);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
