/*
 * Pairs a TimeOffset held in type with a RuleItem array. The setter and getter pass the array
 * reference itself, not a copy.
 */
package app.api;

public class Rule {
    public TimeOffset type;
    public RuleItem[] items;

    //region ### PROPERTIES ###

    public TimeOffset getType() {
        return type;
    }

    public RuleItem[] getItems() {
        return items;
    }

    public void setType(TimeOffset type) {
        this.type = type;
    }

    public void setItems(RuleItem[] items) {
        this.items = items;
    }
    //endregion
}
