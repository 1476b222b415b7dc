package app.soap.mapper;

import app.sync3.Label;

public class TextMapper implements ResponseMapper<Label> {

    @Override
    public Label map(final Object source) {
        final Label label = new Label();
        // Input must be property.CategorizedProperty; any other type throws ClassCastException.
        final property.CategorizedProperty prop = (property.CategorizedProperty) source;
        label.setText(prop.toString());
        return label;
    }
}
