package app.api;

import java.io.Serializable;

/**
 * Each field is boxed and null until set. Nothing here limits a measurement to one set field.
 */
public class Measurement implements Serializable {

    public Float value;
    public Double doubleValue;
    public Boolean boolValue;
    public Long longK;
    public Long longL;

    //region ### PROPERTIES ###

    /**
     * Gets automatic field 'value' of type 'Measurement'
     */
    public final Float getValue() {
        return value;
    }

    /**
     * Gets automatic field 'bool' of type 'Measurement'
     */
    public final Boolean getBool() {
        // The accessor names bool and double differ from the field names boolValue and
        // doubleValue, so keep both in step when renaming.
        return boolValue;
    }

    /**
     * Gets automatic field 'double' of type 'Measurement'
     */
    public final Double getDouble() {
        return doubleValue;
    }

    /**
     * Gets automatic field 'longL' of type 'Measurement'
     */
    public final Long getLongL() {
        return longL;
    }

    /**
     * Gets automatic field 'longK' of type 'Measurement'
     */
    public final Long getLongK() {
        return longK;
    }

    /**
     * Sets automatic field 'value' of type 'Measurement'
     */
    public final void setValue(Float value) {
        this.value = value;
    }

    /**
     * Sets automatic field 'bool' of type 'Measurement'
     */
    public final void setBool(Boolean b) {
        this.boolValue = b;
    }

    /**
     * Sets automatic field 'double' of type 'Measurement'
     */
    public final void setDouble(Double d) {
        this.doubleValue = d;
    }

    /**
     * Sets automatic field 'longL' of type 'Measurement'
     */
    public final void setLongL(Long longL) {
        this.longL = longL;
    }

    /**
     * Sets automatic field 'longK' of type 'Measurement'
     */
    public final void setLongK(Long longK) {
        this.longK = longK;
    }
    //endregion

}
