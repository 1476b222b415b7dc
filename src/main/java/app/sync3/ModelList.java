/*
 * Holds request configs in a list sized up front for cap entries; the list starts empty.
 */
package app.sync3;

import app.api.RequestConfig;

import java.util.ArrayList;
import java.util.List;

public class ModelList {
    public List<RequestConfig> items;

    public ModelList(int cap) {
        this.items = new ArrayList<>(cap);
    }

    public List<RequestConfig> getItems() {
        return this.items;
    }
}
