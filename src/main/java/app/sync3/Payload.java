/*
 * Carries two arrays, attributes and labels, both null until set.
 */
package app.sync3;

import app.api.PointRef;
import app.api.Rule;

public class Payload {
    public PointRef[] attributes;
    public Rule[] labels;

    public Payload() {
        super();
    }

    /**
     * Getters and setters pass the array reference itself, so changes to its elements show on both
     * sides.
     */
    public PointRef[] getAttributes() {
        return this.attributes;
    }

    public Rule[] getLabels() {
        return this.labels;
    }

    public void setAttributes(PointRef[] attributes) {
        this.attributes = attributes;
    }

    public void setLabels(Rule[] labels) {
        this.labels = labels;
    }
}
