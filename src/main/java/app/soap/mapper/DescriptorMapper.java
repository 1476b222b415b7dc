package app.soap.mapper;

import app.api.ReportField;
import app.webapi.SafeParser;

public class DescriptorMapper implements ResponseMapper<ReportField> {

    @Override
    public ReportField map(Object source) {
        // Input other than g2.i_2, including null, maps to null rather than throwing.
        if(source instanceof g2.i_2) {
            final g2.i_2 soapObject = (g2.i_2) source;
            final ReportField reportField = new ReportField();
            reportField.setDescription(SafeParser.parseSoapString("desc", soapObject));
            reportField.setId(SafeParser.parseIntegerOrNull(soapObject.B("id")));
            reportField.setName(SafeParser.parseSoapString("name", soapObject));
            return reportField;
        } else {
            return null;
        }
    }
}
