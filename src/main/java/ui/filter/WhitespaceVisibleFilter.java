/*
 * An InputFilter that rewrites only the inserted text, source from start to end, replacing each
 * space with the placeholder; text without a space is left to Android unchanged.
 */
package ui.filter;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * Written from its callers: shows each space typed into the field as a visible placeholder
 * (U+2423); the filter pages turn it back into a space before it reaches the filter.
 */
public class WhitespaceVisibleFilter implements InputFilter {

    public final EditText field;

    public WhitespaceVisibleFilter(EditText field) {
        this.field = field;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String text = source.subSequence(start, end).toString();
        // Null tells Android to keep the source as is, spans included; "a b" becomes a,
        // placeholder, b as a plain String, so spans on such input are dropped.
        return text.indexOf(' ') < 0 ? null : text.replace(' ', '\u2423');
    }
}
