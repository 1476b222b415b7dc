/*
 * TextWatcher adapter that forwards every onTextChanged call, with the full current text, to a
 * single listener; the before and after callbacks do nothing.
 */
package dashboard.widgets;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.annotation.NonNull;

public class TextChangeWatcher implements TextWatcher {

    public interface TextListener {
        void onTextUpdated(CharSequence s);
    }

    /**
     * Fixed at construction and never replaced.
     */
    @NonNull
    public final TextListener listener;

    public TextChangeWatcher(@NonNull TextListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        listener.onTextUpdated(s);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
