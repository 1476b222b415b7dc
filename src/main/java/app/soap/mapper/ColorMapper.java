/*
 * Maps a property group to a TimeValue built from its argb entry parsed as a long; any other
 * input, null included, throws IllegalArgumentException.
 */
package app.soap.mapper;

import app.api.TimeValue;

public class ColorMapper {

    public final Object map(Object source) {
        if(source instanceof property.PropertyGroup) {
            property.PropertyGroup soapObject = (property.PropertyGroup) source;
            return new TimeValue(
                    Long.parseLong(soapObject.getOrThrow("argb").toString())
            );
        } else {
            throw new IllegalArgumentException();
        }
    }
}
