/*
 * Converts SOAP name/value records into an ElementList of NameValue pairs in input order, taking
 * each key from the name entry and each value from the value entry as strings, with no further
 * parsing.
 */
package app.soap.mapper;

import java.util.ArrayList;
import java.util.List;

import app.api.NameValue;
import app.sync3.ElementList;
import app.webapi.SafeParser;

public class NameValueListMapper {

    /**
     * Null gives an empty ElementList, a single property.PropertyGroup gives one element, and any other type
     * throws IllegalArgumentException.
     */
    public final Object map(Object payload) {
        if(payload == null){
            return new ElementList(0);
        } else {
            List<property.PropertyGroup> soapObjects;
            if (payload instanceof property.PropertyGroup) {
                soapObjects = new ArrayList<>();
                soapObjects.add( (property.PropertyGroup) payload);
            } else if (payload instanceof List) {
                // Unchecked: a non-property.PropertyGroup element fails with ClassCastException in the loop.
                soapObjects = (List<property.PropertyGroup>) payload;
            } else {
                throw new IllegalArgumentException("Oczekiwany SoapObject lub List<SoapObject>");
            }
            final ElementList elementList = new ElementList(soapObjects.size());
            for(property.PropertyGroup soapObject : soapObjects) {
                NameValue nameValue = new NameValue();
                nameValue.setKey(SafeParser.parseSoapString("name", soapObject));
                nameValue.setValue(SafeParser.parseSoapString("value", soapObject));
                // A record lacking name or value is still added, holding whatever parseSoapString
                // returns for the missing entry.
                elementList.getElements().add(nameValue);
            }
            return elementList;
        }
    }
}
