package app.soap.mapper;

import java.util.ArrayList;
import java.util.List;

import app.api.PointRef;
import app.api.RequestConfig;
import app.api.TimeValue;
import app.placeholder.CategoryParser;
import app.placeholder.TypeParser;
import app.sync3.ModelList;
import app.webapi.SafeParser;

/**
 * Builds a ModelList of RequestConfig with one entry per element, in input order; a single g2.i_2
 * counts as a one-element list.
 */
public class EventInfoListMapper {

    public final Object map(Object payload) {
        if(payload == null){
            // Null input yields an empty list rather than null.
            return new ModelList<>(0);
        } else {
            List<g2.i_2> soapObjects;
            if (payload instanceof g2.i_2) {
                soapObjects = new ArrayList<>();
                soapObjects.add( (g2.i_2) payload);
            } else if (payload instanceof List) {
                // Unchecked: an element that is not g2.i_2 fails with ClassCastException inside
                // the loop.
                soapObjects = (List<g2.i_2>) payload;
            } else {
                throw new IllegalArgumentException("Oczekiwany SoapObject lub List<SoapObject>");
            }

            final ModelList<RequestConfig> modelList = new ModelList<>(soapObjects.size());

            for(g2.i_2 soapObject : soapObjects) {
                RequestConfig requestConfig = new RequestConfig();
                requestConfig.setCategory(CategoryParser.parse(soapObject.B(
                        "category")));
                requestConfig.setType(TypeParser.parse(soapObject.B("type")));
                requestConfig.setPriority(
                        SafeParser.parseIntegerOrNull(soapObject.B("priority")));
                requestConfig.setMessage(SafeParser.parseSoapString("message", soapObject));
                // Nested values are mapped through the shared Mappers instance, so every element
                // reuses the same sub-mapper objects.
                requestConfig.setPointRef((PointRef) Mappers.getInstance().getMetricMapper().map(soapObject.A(
                        "pointId", null)));
                requestConfig.setFloatValue(
                        SafeParser.parseDoubleOrNull(soapObject.x("floatValue")));
                requestConfig.setIntValue(
                        SafeParser.parseIntegerOrNull(soapObject.x("intValue")));
                requestConfig.setState(SafeParser.parseLongOrNull(soapObject.B("st")));
                requestConfig.setTimestamp(Mappers.getInstance().getEntryMapper().map(
                        soapObject.z("ts")));
                requestConfig.setTimestamps(Mappers.getInstance().getDateMapper().map(
                        soapObject.z("tss")));
                requestConfig.setAux(SafeParser.parseIntegerOrNull(soapObject.B("aux")));
                // ColorMapper throws IllegalArgumentException unless it is given a g2.i_2, which
                // aborts the whole list.
                requestConfig.setForeground((TimeValue) Mappers.getInstance().getColorMapper().map(soapObject.z(
                        "foreground")));
                requestConfig.setBackground((TimeValue) Mappers.getInstance().getColorMapper().map(soapObject.z(
                        "background")));
                modelList.getItems().add(requestConfig);
            }
            return modelList;
        }
    }
}
