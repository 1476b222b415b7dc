/*
 * Orders file picker Documents by the string q() returns, lowercasing both strings before the
 * natural string comparison.
 */
package sorting;

import droidninja.filepicker.models.Document;

import java.util.Comparator;

public class DocumentNameComparator implements Comparator<Document> {

    @Override
    public int compare(Document o1, Document o2) {
        return o1.q().toLowerCase().compareTo(o2.q().toLowerCase());
    }
}
