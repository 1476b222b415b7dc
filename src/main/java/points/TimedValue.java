/*
 * Fixed pair of a long timestamp and a boxed Double reading; since the value is boxed, it can be
 * null.
 */
package points;

public class TimedValue {
    public final long time;
    public final Double value;

    public TimedValue(long time, Double value) {
        this.time = time;
        this.value = value;
    }

    public long getTime() {
        return time;
    }

    public Double getValue() {
        return value;
    }

}
