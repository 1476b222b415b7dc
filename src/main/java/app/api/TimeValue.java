package app.api;

import java.io.Serializable;

/**
 * Wraps a long so that an absent time can be passed as null and resolved through valueOrDefault.
 */
public class TimeValue implements Serializable {

    public long value;

    //region ### CONSTRUCTORS ###

    public TimeValue(long value) {
        this.value = value;
    }
    //endregion

    //region ### STATIC ###

    /**
     * Returns an <tt>long</tt> value after unboxing the specified {@link TimeValue} object.
     * If the <tt>time</tt> is null, the <tt>defaultValue</tt> is returned instead.
     *
     * @param time         The {@link TimeValue} to unbox
     * @param defaultValue The value returned if the <tt>time</tt> is null
     * @return The unboxed <tt>long</tt> value
     */
    public static long valueOrDefault(TimeValue time, long defaultValue) {
        if (time != null) {
            return time.getValue();
        }

        return defaultValue;
    }
    //endregion

    //region ### PROPERTIES ###

    /**
     * Gets automatic field 'value' of type 'TimeValue'
     */
    public final long getValue() {
        return value;
    }

    //endregion

    //region ### PUBLIC ###

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false without a separate check.
        if (!(obj instanceof TimeValue))
            return false;

        return value == ((TimeValue) obj).getValue();
    }

    @Override
    public int hashCode() {
        // Hashes the same long that equals compares, so equal TimeValues always share a hash code.
        return Long.valueOf(value).hashCode();
    }
    //endregion
}
