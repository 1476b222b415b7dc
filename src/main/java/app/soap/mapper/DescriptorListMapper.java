package app.soap.mapper;

import java.util.LinkedList;
import java.util.List;

import app.api.ReportField;
import app.sync3.Pending;

public class DescriptorListMapper implements ResponseMapper<Pending> {

    @Override
    public Pending map(Object source) {
        // Non-List input yields an empty Pending; a null element becomes a null entry.
        List<g2.i_2> sources = new LinkedList<>();
        if(source instanceof List) {
            sources = (List<g2.i_2>) source;
        }
        Pending pending = new Pending();
        List<ReportField> reportFields= new LinkedList<>();
        for(g2.i_2 propertyGroup : sources) {
            ReportField reportField = Mappers.getInstance().getDescriptorMapper().map(propertyGroup);
            reportFields.add(reportField);
        }
        pending.setEntries(reportFields);
        return pending;
    }
}
