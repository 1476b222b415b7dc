/*
 * Builds one ReportField from a property group, copying its desc and name strings and parsing its
 * id as an integer through SafeParser.
 */
package app.soap.mapper;

import app.api.ReportField;
import app.webapi.SafeParser;

public class DescriptorMapper implements ResponseMapper<ReportField> {

    @Override
    public ReportField map(Object source) {
        // Input other than property.PropertyGroup, including null, maps to null rather than throwing.
        if(source instanceof property.PropertyGroup) {
            final property.PropertyGroup soapObject = (property.PropertyGroup) source;
            final ReportField reportField = new ReportField();
            reportField.setDescription(SafeParser.parseSoapString("desc", soapObject));
            // The id is read with getString and then parsed, unlike desc and name, which go
            // through parseSoapString.
            reportField.setId(SafeParser.parseIntegerOrNull(soapObject.getString("id")));
            reportField.setName(SafeParser.parseSoapString("name", soapObject));
            return reportField;
        } else {
            return null;
        }
    }
}
