/*
 * Builds a Rule from a tabular row. The row's ts goes through the EntryMapper from Mappers, and
 * each repeated values entry becomes a RuleItem. Its measurement comes from TagMapper and its
 * quality is looked up by name.
 */
package app.soap.mapper;

import java.util.ArrayList;
import java.util.List;

import app.api.Rule;
import app.api.RuleItem;
import app.webapi.SafeParser;
import model.QualityLevel;
import property.Property;
import property.PropertyGroup;

/**
 * Maps one row of a getTabular answer {ts, values* {value, quality}} to a Rule: the row's time and
 * one RuleItem per value, in the order of the items asked for.
 */
public class DataMapper {

    public Rule map(PropertyGroup row) {
        Rule rule = new Rule();
        rule.setType(Mappers.getInstance().getEntryMapper().map(row.getOrNew("ts")));
        List<RuleItem> items = new ArrayList<>();
        // One Property is reused for every entry; copyEntryTo overwrites it, so each pass reads
        // the name and value before the next copy.
        Property entry = new Property();
        for (int k = 0; k < row.size(); k++) {
            row.copyEntryTo(k, entry);
            if (entry.getName().equals("values")) {
                // A values entry that is not a group throws ClassCastException here. An unknown
                // quality name gives null, and a row without values entries gives an empty array.
                PropertyGroup value = (PropertyGroup) entry.getValue();
                RuleItem item = new RuleItem();
                item.setMeasurement(TagMapper.measurement(value.getOrNew("value")));
                item.setQuality(TagMapper.byName(QualityLevel.values(), SafeParser.parseSoapString("quality", value)));
                items.add(item);
            }
        }
        rule.setItems(items.toArray(new RuleItem[0]));
        return rule;
    }
}
