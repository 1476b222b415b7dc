package app.soap.mapper;

import app.sync3.Label;

public class TextMapper implements ResponseMapper<Label> {

    @Override
    public Label map(final Object source) {
        final Label label = new Label();
        // Input must be g2.j_2; any other type throws ClassCastException.
        final g2.j_2 prop = (g2.j_2) source;
        label.setText(prop.toString());
        return label;
    }
}
