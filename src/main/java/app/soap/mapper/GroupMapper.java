/*
 * Maps a list of SOAP entries into a Batch: each property group becomes an IdSelector through the
 * shared SourceMapper and is appended to the items, while categorized properties supply version
 * numbers. Null input returns null; any other non-list input fails the unchecked cast with
 * ClassCastException. Entries of other types are skipped.
 */
package app.soap.mapper;

import java.util.List;

import app.api.IdSelector;
import app.sync3.Batch;

public class GroupMapper {

    public Batch map(Object payload) {
        if(payload != null) {
            final Batch packet = new Batch();
            final List<Object> objectList = (List<Object>) payload;
            for(int k = 0; k < objectList.size(); k++) {
                Object obj = objectList.get(k);
                if(obj instanceof property.PropertyGroup) {
                    final IdSelector group = Mappers.getInstance().getSourceMapper().map(obj);
                    packet.getItems().add(group);
                } else if(obj instanceof property.CategorizedProperty) {
                    final property.CategorizedProperty prop = (property.CategorizedProperty) obj;
                    final Long version = Long.valueOf(prop.toString());
                    // The first property.CategorizedProperty becomes the version and each later one overwrites the
                    // legacy version; non-numeric text makes Long.valueOf throw.
                    if(packet.getVersion() == null) {
                        packet.setVersion(version);
                    } else {
                        packet.setLegacyVersion(version);
                    }
                }
            }
            return packet;
        } else {
            return null;
        }
    }
}
