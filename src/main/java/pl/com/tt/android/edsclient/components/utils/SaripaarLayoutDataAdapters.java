/*
 * Saripaar ViewDataAdapters that let validation rules read a String from view types Saripaar does
 * not read directly.
 */
package pl.com.tt.android.edsclient.components.utils;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.mobsandgeeks.saripaar.adapter.ViewDataAdapter;

public class SaripaarLayoutDataAdapters {

    public static class RecyclerViewDataAdapter implements ViewDataAdapter<RecyclerView, String> {
        @Override
        public String getData(RecyclerView recyclerView) {
            // Reports the item count as text, so three rows give "3"; the RecyclerView must
            // already have an adapter set.
            return String.valueOf(recyclerView.getAdapter().getItemCount());
        }
    }


    public static class TextInputLayoutDataAdapter implements ViewDataAdapter<TextInputLayout, String> {
        @Override
        public String getData(TextInputLayout textInputLayout) {
            // A layout without an EditText is validated as empty text.
            if(textInputLayout.getEditText() != null) {
                return textInputLayout.getEditText().getText().toString();
            } else {
                return "";
            }
        }
    }
}
