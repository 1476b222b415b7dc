/*
 * Interface: maps a float to indexes, then receives ready range settings.
 */
package app.layout.callbacks;

import ranges.RangeSettings;

public interface RowCallback {

    int[] getIndexes(float value);

    void onRowReady(RangeSettings settings);
}
