package app.soap.mapper;

import java.util.List;

import app.sync3.Profile;
import app.webapi.SafeParser;

public class RangeMapper {

    public final Profile map(Object payload) {

        // Only a List is accepted; anything else throws IllegalArgumentException.
        if(payload instanceof List) {
            final List<Object> objectList = (List<Object>) payload;
            final Profile sequence = new Profile();
            for(Object obj : objectList) {
                if(obj instanceof property.PropertyGroup) {
                    property.PropertyGroup internalObj = (property.PropertyGroup) obj;
                    sequence.getSections().add(Mappers.getInstance().getTagMapper().map(internalObj));
                }
            }
            // The last two entries hold the start and the end of the range
            if(objectList.size() < 2) {
                throw new IllegalArgumentException("SoapObject jest nieprawid\u0142owy");
            }
            // With five entries, index 3 gives the start and index 4 the end; both must be property.CategorizedProperty
            // for the cast.
            sequence.setStart(SafeParser.parseLongOrNull(((property.CategorizedProperty) objectList.get(objectList.size() - 2)).toString()));
            sequence.setEnd(SafeParser.parseLongOrNull(((property.CategorizedProperty) objectList.get(objectList.size() - 1)).toString()));
            return sequence;
        } else {
            throw new IllegalArgumentException("SoapObject jest nieprawid\u0142owy");
        }
    }
}
