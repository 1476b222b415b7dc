package app.api;

import model.EventCategory;
import model.Tier;

/**
 * Holder for request settings. The fields are public, so the null defaults in getMinTime and
 * getMaxTime apply only when read through those getters.
 */
public class RequestConfig {

    public EventCategory category;
    public double weight;
    public TimeValue minTime;
    public TimeValue maxTime;
    /**
     * start, end and retryCount are primitives, so they read 0 until set and an explicit 0 looks
     * the same as unset.
     */
    public long start;
    public long end;
    public String label;
    public PointRef pointRef;
    public int retryCount;
    public TimeOffset offset;
    public Tier tier;

    //region ### PROPERTIES ###

    /**
     * Gets automatic field 'maxTime' of type 'RequestConfig'
     */
    public final long getMaxTime() {
        // A null maxTime reads as 0, so an unset maxTime cannot be told apart from a stored
        // TimeValue(0).
        return TimeValue.valueOrDefault(maxTime, 0);
    }

    /**
     * Gets automatic field 'category' of type 'RequestConfig'
     */
    public final EventCategory getCategory() {
        return category;
    }

    /**
     * Gets automatic field 'weight' of type 'RequestConfig'
     */
    public final double getWeight() {
        return weight;
    }

    /**
     * Gets automatic field 'minTime' of type 'RequestConfig'
     */
    public final long getMinTime() {
        // A null minTime reads as -1, unlike maxTime's 0. For example, both unset gives min -1 and
        // max 0, and a stored TimeValue(-1) reads the same as unset.
        return TimeValue.valueOrDefault(minTime, -1);
    }

    /**
     * Gets automatic field 'start' of type 'RequestConfig'
     */
    public final long getStart() {
        return start;
    }

    /**
     * Gets automatic field 'end' of type 'RequestConfig'
     */
    public final long getEnd() {
        return end;
    }

    /**
     * Gets automatic field 'label' of type 'RequestConfig'
     */
    public final String getLabel() {
        return label;
    }

    /**
     * Gets automatic field 'pointRef' of type 'RequestConfig'
     */
    public final PointRef getPointRef() {
        return pointRef;
    }

    /**
     * Gets automatic field 'retryCount' of type 'RequestConfig'
     */
    public final int getRetryCount() {
        return retryCount;
    }

    /**
     * Gets automatic field 'offset' of type 'RequestConfig'
     */
    public final TimeOffset getOffset() {
        return offset;
    }

    /**
     * Gets automatic field 'tier' of type 'RequestConfig'
     */
    public final Tier getTier() {
        return tier;
    }

    /**
     * Sets automatic field 'maxTime' of type 'RequestConfig'
     */
    public final void setMaxTime(TimeValue maxTime) {
        // Stores the reference as given, so later writes to that TimeValue's public value field
        // show through this config.
        this.maxTime = maxTime;
    }

    /**
     * Sets automatic field 'category' of type 'RequestConfig'
     */
    public final void setCategory(EventCategory category) {
        this.category = category;
    }

    /**
     * Sets automatic field 'weight' of type 'RequestConfig'
     */
    public final void setWeight(double weight) {
        this.weight = weight;
    }

    /**
     * Sets automatic field 'minTime' of type 'RequestConfig'
     */
    public final void setMinTime(TimeValue minTime) {
        this.minTime = minTime;
    }

    /**
     * Sets automatic field 'start' of type 'RequestConfig'
     */
    public final void setStart(long start) {
        this.start = start;
    }

    /**
     * Sets automatic field 'label' of type 'RequestConfig'
     */
    public final void setLabel(String label) {
        this.label = label;
    }

    /**
     * Sets automatic field 'pointRef' of type 'RequestConfig'
     */
    public final void setPointRef(PointRef pointRef) {
        this.pointRef = pointRef;
    }

    /**
     * Sets automatic field 'retryCount' of type 'RequestConfig'
     */
    public final void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Sets automatic field 'end' of type 'RequestConfig'
     */
    public final void setEnd(long end) {
        this.end = end;
    }

    /**
     * Sets automatic field 'offset' of type 'RequestConfig'
     */
    public final void setOffset(TimeOffset offset) {
        this.offset = offset;
    }

    /**
     * Sets automatic field 'tier' of type 'RequestConfig'
     */
    public final void setTier(Tier tier) {
        this.tier = tier;
    }

    // The following setters accept a value but do not store it.

    public final void setSpan(long value) {
    }

    public final void setDuration(Duration value) {
    }
    //endregion
}
