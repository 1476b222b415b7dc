/*
 * Two public final longs, also exposed through getters; equals and hashCode use both, so equal
 * ranges are interchangeable as map keys.
 */
package app.cycle;

import java.io.Serializable;

/**
 * A time range from..till (one cycle, or one interval of a trend). Passed in intents and used as a
 * map key, so it is serializable and compares by value.
 */
public class PointCoordinates implements Serializable {

    public final long from;
    public final long till;

    public PointCoordinates(long from, long till) {
        this.from = from;
        this.till = till;
    }

    public long getFrom() {
        return from;
    }

    public long getTill() {
        return till;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PointCoordinates)) {
            return false;
        }
        PointCoordinates other = (PointCoordinates) o;
        return from == other.from && till == other.till;
    }

    @Override
    public int hashCode() {
        // Each long is folded into an int (high 32 bits XOR low 32 bits), then from's part is
        // multiplied by 31 and till's part added; e.g. (1, 2) gives 31*1 + 2 = 33.
        return (int) (from ^ (from >>> 32)) * 31 + (int) (till ^ (till >>> 32));
    }
}
