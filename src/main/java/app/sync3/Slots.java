/*
 * Holds an array of chart queries, null until setTiles is called; the getter returns that same
 * array.
 */
package app.sync3;

import app.api.ChartQuery;

public class Slots {
    public ChartQuery[] tiles;

    public Slots() {
        super();
    }

    public ChartQuery[] getTiles() {
        return this.tiles;
    }

    public void setTiles(ChartQuery[] tiles) {
        this.tiles = tiles;
    }
}
