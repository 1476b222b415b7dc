/*
 * Maps SOAP event records into a ModelList of RequestConfig objects, reading each field by name
 * and parsing text through SafeParser. Category and type go through their own parsers, pointId
 * through the shared MetricMapper, ts and tss through the entry and date mappers, and foreground
 * and background through ColorMapper. Null input returns a ModelList constructed with 0 instead of
 * throwing.
 */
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
 * Builds a ModelList of RequestConfig with one entry per element, in input order; a single property.PropertyGroup
 * counts as a one-element list.
 */
public class EventInfoListMapper {

    public final Object map(Object payload) {
        if(payload == null){
            return new ModelList(0);
        } else {
            List<property.PropertyGroup> soapObjects;
            if (payload instanceof property.PropertyGroup) {
                soapObjects = new ArrayList<>();
                soapObjects.add( (property.PropertyGroup) payload);
            } else if (payload instanceof List) {
                // Unchecked: an element that is not property.PropertyGroup fails with ClassCastException inside
                // the loop.
                soapObjects = (List<property.PropertyGroup>) payload;
            } else {
                throw new IllegalArgumentException("Oczekiwany SoapObject lub List<SoapObject>");
            }

            final ModelList modelList = new ModelList(soapObjects.size());

            for(property.PropertyGroup soapObject : soapObjects) {
                RequestConfig requestConfig = new RequestConfig();
                requestConfig.setCategory(CategoryParser.parse(soapObject.getString(
                        "category")));
                requestConfig.setType(TypeParser.parse(soapObject.getString("type")));
                requestConfig.setAp(
                        SafeParser.parseIntegerOrNull(soapObject.getString("priority")));
                requestConfig.setLabel(SafeParser.parseSoapString("message", soapObject));
                // pointId is fetched with getValueOr and a null default; the MetricMapper result
                // is cast to PointRef, which throws ClassCastException only if a non-null result
                // of another type comes back.
                requestConfig.setPointId((PointRef) Mappers.getInstance().getMetricMapper().map(soapObject.getValueOr(
                        "pointId", null)));
                requestConfig.setFloatValue(
                        SafeParser.parseDoubleOrNull(soapObject.getString("floatValue")));
                requestConfig.setIntValue(
                        SafeParser.parseIntegerOrNull(soapObject.getString("intValue")));
                requestConfig.setSt(SafeParser.parseLongOrNull(soapObject.getString("st")));
                // ts goes to the entry mapper and tss to the date mapper; both are read with
                // getOrNew rather than getString.
                requestConfig.setTs(Mappers.getInstance().getEntryMapper().map(
                        soapObject.getOrNew("ts")));
                requestConfig.setDuration(Mappers.getInstance().getDateMapper().map(
                        soapObject.getOrNew("tss")));
                requestConfig.setSpan(SafeParser.parseIntegerOrNull(soapObject.getString("aux")));
                // ColorMapper throws IllegalArgumentException unless it is given a property.PropertyGroup, which
                // aborts the whole list.
                requestConfig.setForeground((TimeValue) Mappers.getInstance().getColorMapper().map(soapObject.getOrNew(
                        "foreground")));
                requestConfig.setBackground((TimeValue) Mappers.getInstance().getColorMapper().map(soapObject.getOrNew(
                        "background")));
                // A record is added only after all its fields are mapped, so an exception in any
                // field leaves the method and no partial list is returned.
                modelList.getItems().add(requestConfig);
            }
            return modelList;
        }
    }
}
