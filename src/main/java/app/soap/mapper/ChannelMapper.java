/*
 * Turns a list of SOAP entries into a Response: each property group becomes an ItemFilter row
 * through the shared FileMapper, categorized properties carry version numbers, and entries of any
 * other type are skipped. Null input returns null, while other non-list input fails the unchecked
 * cast with ClassCastException. The response is normalized only after every entry has been read.
 */
package app.soap.mapper;

import java.util.List;

import app.api.ItemFilter;
import app.sync3.Response;

public class ChannelMapper  {

    public Response map(Object payload) {
        if(payload != null) {
            final List<Object> objectList = (List<Object>) payload;
            final Response files = new Response();
            for (Object obj : objectList) {
                if (obj instanceof property.PropertyGroup) {
                    final ItemFilter file = Mappers.getInstance().getFileMapper().map(obj);
                    files.getRows().add(file);
                } else if (obj instanceof property.CategorizedProperty) {
                    final property.CategorizedProperty prop = (property.CategorizedProperty) obj;
                    // Long.valueOf throws NumberFormatException when the property's text is not a
                    // whole number, which aborts the whole mapping.
                    final Long version = Long.valueOf(prop.toString());
                    // The first property.CategorizedProperty sets the version; every later one overwrites the legacy
                    // version.
                    if (files.getVersion() == null) {
                        files.setVersion(version);
                    } else {
                        files.setLegacyVersion(version);
                    }
                }
            }
            files.normalize();
            return files;
        }
        return null;
    }
}
