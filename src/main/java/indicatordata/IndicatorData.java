/*
 * Carries one indicator's value, range, limits and colours between the factory and the view,
 * through plain getters and setters. Range and limit fields are boxed so that null can mean unset.
 * Subclasses add their own settings; since a Bundle stores the whole object, every field they add
 * must be serializable too.
 */
package indicatordata;

import java.io.Serializable;

/**
 * Settings and current value of one dashboard indicator (IndicatorFactory builds them from
 * KpiConfig, AbstractIndicatorView.applySettings reads them). Colours are Android packed color ints.
 * A table row keeps it in its Bundle, so it is Serializable.
 */
public class IndicatorData implements Serializable {
    /**
     * A primitive, so an indicator with no value set reads 0.
     */
    public float value;
    /**
     * Null until setMax is called; the setter takes a primitive float, so once set it never goes
     * back to null.
     */
    public Float max;
    public Float min;
    /**
     * The high and low limits; the setters accept null, which clears a limit.
     */
    public Float HL;
    public Float LL;
    /** Normal, low and high zone colours. */
    public int nzcColor;
    public int lzcColor;
    public int hzcColor;
    /** Down, up and over failure colours. */
    public int dfcColor;
    public int ufcColor;
    public int ofcColor;
    /** Colour of the row's unit text. */
    public int color;
    /**
     * Size of the row's text.
     */
    public float textSize;
    public String unit;
    public String prefix;

    /**
     * Only the value is stored; the timestamp is not kept.
     */
    public void setValue(float value, long timestamp) {
        this.value = value;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public void setUpperLimit(Float limit) {
        this.HL = limit;
    }

    public void setLowerLimit(Float limit) {
        this.LL = limit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /** The row's label is the indicator's prefix. */
    public void setLabel(String label) {
        this.prefix = label;
    }

    public float getValue() {
        return value;
    }

    public Float getMax() {
        return max;
    }

    public Float getMin() {
        return min;
    }

    public Float getHL() {
        return HL;
    }

    public Float getLL() {
        return LL;
    }

    public int getNzcColor() {
        return nzcColor;
    }

    public void setNzcColor(int nzcColor) {
        this.nzcColor = nzcColor;
    }

    public int getLzcColor() {
        return lzcColor;
    }

    public void setLzcColor(int lzcColor) {
        this.lzcColor = lzcColor;
    }

    public int getHzcColor() {
        return hzcColor;
    }

    public void setHzcColor(int hzcColor) {
        this.hzcColor = hzcColor;
    }

    public int getDfcColor() {
        return dfcColor;
    }

    public void setDfcColor(int dfcColor) {
        this.dfcColor = dfcColor;
    }

    public int getUfcColor() {
        return ufcColor;
    }

    public void setUfcColor(int ufcColor) {
        this.ufcColor = ufcColor;
    }

    public int getOfcColor() {
        return ofcColor;
    }

    public void setOfcColor(int ofcColor) {
        this.ofcColor = ofcColor;
    }

    public int getColor() {
        return color;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public String getUnit() {
        return unit;
    }

    public String getPrefix() {
        return prefix;
    }
}
