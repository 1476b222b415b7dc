package app.api;

import model.EventCategory;
import model.Tier;

/**
 * Holder for request settings. The fields are public, so the null defaults in getForeground and
 * getBackground apply only when read through those getters.
 */
public class RequestConfig {

    public EventCategory category;
    public double floatValue;
    public TimeValue foreground;
    public TimeValue background;
    /**
     * intValue, st and ap are primitives, so they read 0 until set and an explicit 0 looks
     * the same as unset.
     */
    public long intValue;
    public long st;
    public String label;
    public PointRef pointId;
    public int ap;
    public TimeOffset ts;
    public Tier type;
    /**
     * The event's own iess, read when its pointId carries none.
     */
    public String iess;

    //region ### PROPERTIES ###

    public final String getIess() {
        return iess;
    }

    /**
     * Gets automatic field 'background' of type 'RequestConfig'
     */
    public final long getBackground() {
        // A null background reads as 0, so an unset background cannot be told apart from a stored
        // TimeValue(0).
        return TimeValue.valueOrDefault(background, 0);
    }

    /**
     * Gets automatic field 'category' of type 'RequestConfig'
     */
    public final EventCategory getCategory() {
        return category;
    }

    /**
     * Gets automatic field 'floatValue' of type 'RequestConfig'
     */
    public final double getFloatValue() {
        return floatValue;
    }

    /**
     * Gets automatic field 'foreground' of type 'RequestConfig'
     */
    public final long getForeground() {
        // A null foreground reads as -1, unlike background's 0. For example, both unset gives
        // foreground -1 and background 0, and a stored TimeValue(-1) reads the same as unset.
        return TimeValue.valueOrDefault(foreground, -1);
    }

    /**
     * Gets automatic field 'intValue' of type 'RequestConfig'
     */
    public final long getIntValue() {
        return intValue;
    }

    /**
     * Gets automatic field 'st' of type 'RequestConfig'
     */
    public final long getSt() {
        return st;
    }

    /**
     * Gets automatic field 'label' of type 'RequestConfig'
     */
    public final String getLabel() {
        return label;
    }

    /**
     * Gets automatic field 'pointId' of type 'RequestConfig'
     */
    public final PointRef getPointId() {
        return pointId;
    }

    /**
     * Gets automatic field 'ap' of type 'RequestConfig'
     */
    public final int getAp() {
        return ap;
    }

    /**
     * Gets automatic field 'ts' of type 'RequestConfig'
     */
    public final TimeOffset getTs() {
        return ts;
    }

    /**
     * Gets automatic field 'type' of type 'RequestConfig'
     */
    public final Tier getType() {
        return type;
    }

    /**
     * Sets automatic field 'background' of type 'RequestConfig'
     */
    public final void setBackground(TimeValue background) {
        // Stores the reference as given, so later writes to that TimeValue's public value field
        // show through this config.
        this.background = background;
    }

    /**
     * Sets automatic field 'category' of type 'RequestConfig'
     */
    public final void setCategory(EventCategory category) {
        this.category = category;
    }

    /**
     * Sets automatic field 'floatValue' of type 'RequestConfig'
     */
    public final void setFloatValue(double floatValue) {
        this.floatValue = floatValue;
    }

    /**
     * Sets automatic field 'foreground' of type 'RequestConfig'
     */
    public final void setForeground(TimeValue foreground) {
        this.foreground = foreground;
    }

    /**
     * Sets automatic field 'intValue' of type 'RequestConfig'
     */
    public final void setIntValue(long intValue) {
        this.intValue = intValue;
    }

    /**
     * Sets automatic field 'label' of type 'RequestConfig'
     */
    public final void setLabel(String label) {
        this.label = label;
    }

    /**
     * Sets automatic field 'pointId' of type 'RequestConfig'
     */
    public final void setPointId(PointRef pointId) {
        this.pointId = pointId;
    }

    /**
     * Sets automatic field 'ap' of type 'RequestConfig'
     */
    public final void setAp(int ap) {
        this.ap = ap;
    }

    /**
     * Sets automatic field 'st' of type 'RequestConfig'
     */
    public final void setSt(long st) {
        this.st = st;
    }

    /**
     * Sets automatic field 'ts' of type 'RequestConfig'
     */
    public final void setTs(TimeOffset ts) {
        this.ts = ts;
    }

    /**
     * Sets automatic field 'type' of type 'RequestConfig'
     */
    public final void setType(Tier type) {
        this.type = type;
    }

    // The following setters accept a value but do not store it.

    public final void setSpan(long value) {
    }

    public final void setDuration(Duration value) {
    }
    //endregion
}
