/*
 * Holds name-value elements in a list whose initial capacity is cap; the list itself starts empty.
 */
package app.sync3;

import app.api.NameValue;

import java.util.ArrayList;
import java.util.List;

public class ElementList {
    public List<NameValue> elements;

    public ElementList(int cap) {
        this.elements = new ArrayList<>(cap);
    }

    public List<NameValue> getElements() {
        return this.elements;
    }
}
