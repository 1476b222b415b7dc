package app.soap.mapper;

import app.api.ItemFilter;
import app.webapi.SafeParser;

public class FileMapper {

    /**
     * Null or non-g2.i_2 input returns null.
     */
    public ItemFilter map(Object value) {
        if(value != null && value instanceof g2.i_2) {
            final ItemFilter file = new ItemFilter();
            g2.i_2 propertyGroup = (g2.i_2)value;
            file.setFile(SafeParser.parseSoapString("file", propertyGroup));
            file.setName(SafeParser.parseSoapString("name", propertyGroup));
            file.setSourceName(SafeParser.parseSoapString("sourceName", propertyGroup));
            // sourceId is set only when present; otherwise the ItemFilter keeps its initial value.
            String sourceId = SafeParser.parseSoapString("sourceId", propertyGroup);
            if(sourceId != null) {
                file.setSourceId(SafeParser.parseLongOrNull(sourceId));
            }
            file.setLastModified(Mappers.getInstance().getEntryMapper().map(propertyGroup.z("lastModified")));
            file.setMd5(SafeParser.parseSoapString("md5", propertyGroup));
            file.setHasPermission(SafeParser.parseBooleanOrNull(SafeParser.parseSoapString("hasPermission", propertyGroup)));
            final g2.h_2 temp = new g2.h_2();
            // Every index is inspected; each whose a() is "sg" or "tg" adds one id in order, so
            // repeats are kept.
            for(int k = 0; k < propertyGroup.c(); k++) {
                propertyGroup.y(k, temp);
                if(temp.a().equals("sg")) {
                    file.getSgIds().add(SafeParser.parseIntegerOrNull(propertyGroup.w(k)));
                } else if(temp.a().equals("tg")) {
                    file.getTgIds().add(SafeParser.parseIntegerOrNull(propertyGroup.w(k)));
                }
            }
            // normalize() runs only after all ids have been collected.
            file.normalize();
            return file;
        } else {
            return null;
        }
    }
}
