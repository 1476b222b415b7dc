// Stand-in for the file picker library's builder (droidninja.filepicker.FilePickerBuilder, which the
// code reaches as g0.b_2; the library is not served): only what DocumentPicker calls. It opens
// droidninja.filepicker.FilePickerActivity for request 234 on the documents of the given types.
package g0;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;

import droidninja.filepicker.FilePickerActivity;

public class b_2 {

    private final ArrayList<String> extensions = new ArrayList<>();

    /** A new builder. */
    public static b_2 e() {
        return new b_2();
    }

    /** Adds a file type: its title and extensions (the list shows files of any type added). */
    public b_2 a(String title, String[] types) {
        Collections.addAll(extensions, types);
        return this;
    }

    /** Opens the picker; the chosen path comes back in onActivityResult as SELECTED_DOCS. */
    public void f(Activity activity) {
        activity.startActivityForResult(new Intent(activity, FilePickerActivity.class)
                .putStringArrayListExtra(FilePickerActivity.EXTRA_TYPES, extensions), FilePickerActivity.REQUEST_CODE_DOC);
    }

    /** Maximum count of files: one pick ends the picker here. */
    public b_2 h(int max) {
        // Ignored here; the library keeps it as the most files a user may select.
        return this;
    }

    /** Files shown as already selected: none here. */
    public b_2 i(ArrayList<String> selected) {
        return this;
    }

    /** Options of the library's own screens (other media tabs, select-all, the theme) that this one lacks. */
    public b_2 b(boolean enabled) {
        return this;
    }

    public b_2 c(boolean enabled) {
        return this;
    }

    public b_2 d(boolean enabled) {
        return this;
    }

    /**
     * Ignored here; the library applies it as its picker's theme.
     */
    public b_2 g(int theme) {
        return this;
    }
}
