/*
 * Sort choices for Documents, each carrying a Comparator: name uses DocumentNameComparator, while
 * none holds null, so getComparator returns null for that choice.
 */
package sorting;

import droidninja.filepicker.models.Document;

import java.util.Comparator;

public enum DocumentSortOrder {
    name(new DocumentNameComparator()),
    none(null);

    public final Comparator<Document> comparator;

    DocumentSortOrder(Comparator<Document> comparator) {
        this.comparator = comparator;
    }

    public Comparator<Document> getComparator() {
        return comparator;
    }
}
