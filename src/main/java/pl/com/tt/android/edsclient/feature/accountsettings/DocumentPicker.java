/*
 * Starts an external file picker and hands the first chosen path to a listener. showPicker
 * launches it from an activity, and that activity has to forward its onActivityResult calls to
 * handleActivityResult for the listener to be reached.
 */
package pl.com.tt.android.edsclient.feature.accountsettings;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import pl.com.tt.android.edsclient.R;

public class DocumentPicker {

    public interface FileSelectionListener {
        void onFileSelected(String file);
    }

    public FileSelectionListener listener;

    public DocumentPicker(FileSelectionListener listener) {
        this.listener = listener;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 234 with RESULT_OK and non-null data is handled; when several paths
        // come back, only the first is passed on.
        if (requestCode == 234 && resultCode == Activity.RESULT_OK && data != null) {
            List<String> files = data.getStringArrayListExtra("SELECTED_DOCS");
            if (listener != null && !files.isEmpty()) {
                listener.onFileSelected(files.get(0));
            }
        }
    }

    public void showPicker(Activity activity) {
        g0.b_2.e()
                .h(1)
                .i(new ArrayList<>(1))
                .a("All", new String[]{"eds", "edsmu"})
                .a("EDS", new String[]{"eds"})
                .a("EDSMU", new String[]{"edsmu"})
                .c(false)
                .g(R.style.FilePickerTheme)
                 .b(false)
                .d(false)
                .f(activity);
    }
}
