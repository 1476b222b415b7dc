/*
 * Maps a list of property groups to a Pending whose entries are ReportFields, one per group in
 * input order, each built by the shared DescriptorMapper. Input that is not a List gives a Pending
 * with an empty entry list.
 */
package app.soap.mapper;

import java.util.LinkedList;
import java.util.List;

import app.api.ReportField;
import app.sync3.Pending;

public class DescriptorListMapper implements ResponseMapper<Pending> {

    @Override
    public Pending map(Object source) {
        List<property.PropertyGroup> sources = new LinkedList<>();
        if(source instanceof List) {
            sources = (List<property.PropertyGroup>) source;
        }
        Pending pending = new Pending();
        List<ReportField> reportFields= new LinkedList<>();
        for(property.PropertyGroup propertyGroup : sources) {
            ReportField reportField = Mappers.getInstance().getDescriptorMapper().map(propertyGroup);
            reportFields.add(reportField);
        }
        pending.setEntries(reportFields);
        return pending;
    }
}
