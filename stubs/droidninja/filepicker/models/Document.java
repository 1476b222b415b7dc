// Stand-in for the file picker library's document (droidninja.filepicker.models.Document): a file
// the picker lists. q() is its title, the file name, by which sorting.DocumentNameComparator sorts.
package droidninja.filepicker.models;

import java.io.File;

public class Document {

    public final File file;

    public Document(File file) {
        this.file = file;
    }

    public String q() {
        return file.getName();
    }
}
