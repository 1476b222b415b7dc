/*
 * Splits one property group or a list of them into a Payload holding two arrays: attributes mapped
 * by MetricMapper and labels mapped by DataMapper, each keeping input order. Which array a group
 * lands in depends only on the type of its ts entry. Input that is neither a List nor a single
 * property group throws IllegalArgumentException.
 */
package app.soap.mapper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.api.PointRef;
import app.api.Rule;
import app.sync3.Payload;

public class EventBundleMapper implements ResponseMapper<Payload> {


    @Override
    public Payload map(Object source) {
        List<property.PropertyGroup> propertyGroups;
        if(source instanceof List) {
            // The List is cast unchecked, so an element that is not a property group fails with
            // ClassCastException when the loop reaches it.
            propertyGroups = (List<property.PropertyGroup>) source;
        } else if(source instanceof property.PropertyGroup) {
            propertyGroups = new LinkedList<>();
            propertyGroups.add((property.PropertyGroup) source);
        } else {
            throw new IllegalArgumentException("Spodziewany SoapObject lub Lista SoapObject'ów");
        }

        List<PointRef> attributes = new ArrayList<>();
        List<Rule> labels = new ArrayList<>();
        for(property.PropertyGroup propertyGroup : propertyGroups) {
            // Groups whose "ts" entry is a property.SoapDateValue go to the attributes; all others, including
            // null, go to the labels.
            if (propertyGroup.getOrNew("ts") instanceof property.SoapDateValue) {
                attributes.add((PointRef) Mappers.getInstance().getMetricMapper().map(propertyGroup));
            } else {
                labels.add(Mappers.getInstance().getDataMapper().map(propertyGroup));
            }
        }
        Payload payload = new Payload();
        // Both lists are copied into arrays of their own size; for example, three groups, two with
        // a date-typed ts, give two attributes and one label.
        Rule[] ruleArray = new Rule[labels.size()];
        for (int i = 0; i < labels.size(); i++) {
            ruleArray[i] = labels.get(i);
        }
        PointRef[] pointArray = new PointRef[attributes.size()];
        for (int i = 0; i < attributes.size(); i++) {
            pointArray[i] = attributes.get(i);
        }
        payload.setLabels(ruleArray);
        payload.setAttributes(pointArray);
        return payload;
    }
}
