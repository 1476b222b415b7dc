/*
 * Holds a single mutable text value.
 */
package app.sync3;

public class Label {
    public String text;

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
