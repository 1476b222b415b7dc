/*
 * Maps one property group or a list of them to a Slots grid whose tiles are ChartQuery objects in
 * input order, each produced by the shared PropertyMapper and then cast.
 */
package app.soap.mapper;

import java.util.LinkedList;
import java.util.List;

import app.api.ChartQuery;
import app.sync3.Slots;

public class EntryListMapper {

    /**
     * A single property.PropertyGroup becomes a one-tile grid; other non-List input throws
     * IllegalArgumentException.
     */
    public Slots map(Object source) {
        List<property.PropertyGroup> propertyGroups;
        if(source instanceof List) {
            propertyGroups = (List<property.PropertyGroup>) source;
        } else if(source instanceof property.PropertyGroup) {
            propertyGroups = new LinkedList<>();
            propertyGroups.add((property.PropertyGroup) source);
        } else {
            throw new IllegalArgumentException("Spodziewany SoapObject lub Lista SoapObject'ów");
        }

        List<ChartQuery> tiles = new LinkedList<>();
        for(property.PropertyGroup propertyGroup : propertyGroups) {
            // The cast throws ClassCastException if PropertyMapper returns a non-null object that
            // is not a ChartQuery.
            tiles.add((ChartQuery) Mappers.getInstance().getPropertyMapper().map(propertyGroup));
        }
        Slots grid = new Slots();
        // The array is sized to the list, so an empty input list gives a grid with a zero-length
        // tile array.
        ChartQuery[] chartQueryArray = new ChartQuery[tiles.size()];
        for (int i = 0; i < tiles.size(); i++) {
            chartQueryArray[i] = ((ChartQuery) tiles.get(i));
        }
        grid.setTiles(chartQueryArray);
        return grid;
    }
}
