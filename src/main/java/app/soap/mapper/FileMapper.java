/*
 * Builds an ItemFilter from one property group: fixed string fields are copied by name, sourceId
 * and hasPermission are parsed into a timestamp and a flag, lastModified goes through the shared
 * entry mapper, and every sg and tg entry is collected into integer lists.
 */
package app.soap.mapper;

import app.api.ItemFilter;
import app.webapi.SafeParser;

public class FileMapper {

    /**
     * Null or non-property.PropertyGroup input returns null.
     */
    public ItemFilter map(Object value) {
        if(value != null && value instanceof property.PropertyGroup) {
            final ItemFilter file = new ItemFilter();
            property.PropertyGroup propertyGroup = (property.PropertyGroup)value;
            file.setAlias(SafeParser.parseSoapString("file", propertyGroup));
            file.setName(SafeParser.parseSoapString("name", propertyGroup));
            file.setDescription(SafeParser.parseSoapString("sourceName", propertyGroup));
            String sourceId = SafeParser.parseSoapString("sourceId", propertyGroup);
            // sourceId is parsed only when present, so a missing one leaves the timestamp unset.
            if(sourceId != null) {
                file.setTimestamp(SafeParser.parseLongOrNull(sourceId));
            }
            file.setOffset(Mappers.getInstance().getEntryMapper().map(propertyGroup.getOrNew("lastModified")));
            file.setLabel(SafeParser.parseSoapString("md5", propertyGroup));
            file.setFlag(SafeParser.parseBooleanOrNull(SafeParser.parseSoapString("hasPermission", propertyGroup)));
            final property.Property temp = new property.Property();
            // Entries are scanned by index because each sg or tg entry adds one element;
            // copyEntryTo fills one reused Property with the entry's name, and the value is then
            // read at the same index.
            for(int k = 0; k < propertyGroup.size(); k++) {
                propertyGroup.copyEntryTo(k, temp);
                if(temp.getName().equals("sg")) {
                    file.getSgs().add(SafeParser.parseIntegerOrNull(propertyGroup.getStringAt(k)));
                } else if(temp.getName().equals("tg")) {
                    file.getTgs().add(SafeParser.parseIntegerOrNull(propertyGroup.getStringAt(k)));
                }
            }
            file.normalizeLists();
            return file;
        } else {
            return null;
        }
    }
}
