package app.soap.mapper;

import java.util.ArrayList;
import java.util.List;

import app.api.NameValue;
import app.sync3.ElementList;
import app.webapi.SafeParser;

public class NameValueListMapper {

    /**
     * Null gives an empty ElementList, a single g2.i_2 gives one element, and any other type
     * throws IllegalArgumentException.
     */
    public final Object map(Object payload) {
        if(payload == null){
            return new ElementList<>(0);
        } else {
            List<g2.i_2> soapObjects;
            if (payload instanceof g2.i_2) {
                soapObjects = new ArrayList<>();
                soapObjects.add( (g2.i_2) payload);
            } else if (payload instanceof List) {
                // Unchecked: a non-g2.i_2 element fails with ClassCastException in the loop.
                soapObjects = (List<g2.i_2>) payload;
            } else {
                throw new IllegalArgumentException("Oczekiwany SoapObject lub List<SoapObject>");
            }
            final ElementList<NameValue> elementList = new ElementList<>(soapObjects.size());
            for(g2.i_2 soapObject : soapObjects) {
                NameValue nameValue = new NameValue();
                nameValue.setKey(SafeParser.parseSoapString("name", soapObject));
                nameValue.setValue(SafeParser.parseSoapString("value", soapObject));
                elementList.getElements().add(nameValue);
            }
            return elementList;
        }
    }
}
