/*
 * Maps a list of at least three elements into a Holder: element 0 goes through the entry mapper as
 * its value, and elements 1 and 2 go through the date mapper into removeEvent and addEvent.
 */
package app.soap.mapper;

import java.util.List;

import app.sync3.Holder;

public class TimeRangeMapper {
    public Holder map(Object source) {
        final List<Object> objectList = (List<Object>) source;
        final Holder timeRange = new Holder();
        timeRange.setValue(Mappers.getInstance().getEntryMapper().map(objectList.get(0)));
        timeRange.removeEvent(Mappers.getInstance().getDateMapper().map(objectList.get(1)));
        timeRange.addEvent(Mappers.getInstance().getDateMapper().map(objectList.get(2)));
        return timeRange;
    }
}
