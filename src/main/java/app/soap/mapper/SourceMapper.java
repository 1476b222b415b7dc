/*
 * Builds an IdSelector from one property group: it copies the name, desc, host, prefix and suffix
 * strings, parses id and options as longs and hasPermission as a boolean, maps kind through
 * KindParser into the sort order, and adds each sg and tg entry through addSg and addTg.
 */
package app.soap.mapper;

import app.api.IdSelector;
import app.placeholder.KindParser;
import app.webapi.SafeParser;

public class SourceMapper  {

    public IdSelector map(Object value) {
        // Input must be a property.PropertyGroup; any other type throws ClassCastException.
        final property.PropertyGroup soapGroup = (property.PropertyGroup) value;
        final IdSelector group = new IdSelector();
        group.setId(SafeParser.parseLongOrNull(
                SafeParser.parseSoapString("id", soapGroup)));
        group.setName(SafeParser.parseSoapString("name", soapGroup));
        group.setTitle(SafeParser.parseSoapString("desc", soapGroup));
        final property.Property temp = new property.Property();
        // Every entry is scanned by index because sg and tg may appear many times; the reused temp
        // Property only supplies each entry's name.
        for(int k = 0; k < soapGroup.size(); k++) {
            soapGroup.copyEntryTo(k, temp);
            if(temp.getName().equals("sg")) {
                group.addSg(SafeParser.parseIntegerOrNull(soapGroup.getStringAt(k)));
            } else if(temp.getName().equals("tg")) {
                group.addTg(SafeParser.parseIntegerOrNull(soapGroup.getStringAt(k)));
            }
        }
        group.setSortOrder(KindParser.parse(SafeParser.parseSoapString("kind", soapGroup)));
        group.setTag(SafeParser.parseSoapString("host", soapGroup));
        group.setPrefix(SafeParser.parseSoapString("prefix", soapGroup));
        group.setSuffix(SafeParser.parseSoapString("suffix", soapGroup));
        String options = SafeParser.parseSoapString("options", soapGroup);
        // options is parsed only when present, so a missing one leaves the limit unset.
        if(options != null) {
            group.setLimit(SafeParser.parseLongOrNull(options));
        }
        group.setEnabled(
                SafeParser.parseBooleanOrNull(SafeParser.parseSoapString("hasPermission", soapGroup)));
        return group;
    }
}
