// Stand-in for the file picker library's screen: lists, by name, the documents of the requested
// types in one folder (the setting filepicker.dir, else external storage) and returns the path of
// the one tapped as SELECTED_DOCS.
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import droidninja.filepicker.models.Document;
import sorting.DocumentSortOrder;

public class FilePickerActivity extends Activity {

    public static final int REQUEST_CODE_DOC = 234;
    public static final String EXTRA_TYPES = "FILE_TYPES";
    public static final String KEY_SELECTED_DOCS = "SELECTED_DOCS";

    public final List<Document> documents = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> types = getIntent().getStringArrayListExtra(EXTRA_TYPES);
        File folder = new File(System.getProperty("filepicker.dir", Environment.getExternalStorageDirectory().getPath()));
        File[] files = folder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName();
            if (file.isFile() && types.contains(name.substring(name.lastIndexOf('.') + 1))) {
                documents.add(new Document(file));
            }
        }
        Collections.sort(documents, DocumentSortOrder.name.getComparator());
        List<String> names = new ArrayList<>();
        for (Document document : documents) {
            names.add(document.q());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> pick(documents.get(position)));
        setContentView(list);
    }

    public void pick(Document document) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(document.file.getPath());
        // One tap ends the picker with a single path, where the library's picker lets the user
        // select several documents before returning them.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(KEY_SELECTED_DOCS, paths));
        finish();
    }
}
