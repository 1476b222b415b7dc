package app.soap.mapper;

import app.api.IdSelector;
import app.placeholder.KindParser;
import app.webapi.SafeParser;

public class SourceMapper  {

    public IdSelector map(Object value) {
        // Input must be a g2.i_2; any other type throws ClassCastException.
        final g2.i_2 soapGroup = (g2.i_2) value;
        final IdSelector group = new IdSelector();
        group.setId(SafeParser.parseLongOrNull(
                SafeParser.parseSoapString("id", soapGroup)));
        group.setName(SafeParser.parseSoapString("name", soapGroup));
        group.setDescription(SafeParser.parseSoapString("desc", soapGroup));
        final g2.h_2 temp = new g2.h_2();
        // Each index whose a() is "sg" or "tg" adds one id, so repeated entries give repeated ids.
        for(int k = 0; k < soapGroup.c(); k++) {
            soapGroup.y(k, temp);
            if(temp.a().equals("sg")) {
                group.addSg(SafeParser.parseIntegerOrNull(soapGroup.w(k)));
            } else if(temp.a().equals("tg")) {
                group.addTg(SafeParser.parseIntegerOrNull(soapGroup.w(k)));
            }
        }
        group.setKind(KindParser.parse(SafeParser.parseSoapString("kind", soapGroup)));
        group.setHost(SafeParser.parseSoapString("host", soapGroup));
        group.setPrefix(SafeParser.parseSoapString("prefix", soapGroup));
        group.setSuffix(SafeParser.parseSoapString("suffix", soapGroup));
        // options is set only when present; otherwise the IdSelector keeps its initial value.
        String options = SafeParser.parseSoapString("options", soapGroup);
        if(options != null) {
            group.setOptions(SafeParser.parseLongOrNull(options));
        }
        group.setHasPermission(
                SafeParser.parseBooleanOrNull(SafeParser.parseSoapString("hasPermission", soapGroup)));
        return group;
    }
}
