/*
 * Serializable base class giving the report and session models a mutable label.
 */
package app.model3;

import java.io.Serializable;

public class BaseModel implements Serializable {

    public String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
