/*
 * Holds a length of time as a count of seconds and writes it into a named PropertyGroup for a
 * request. Equality and hashing use only that count.
 */
package app.api;

import java.io.Serializable;

import net.garrobex.RequestFactory;
import property.PropertyGroup;

public class Duration implements Serializable {

    public long seconds = 0;

    //region ### PROPERTIES ###

    /**
     * Gets automatic field 'seconds' of type 'Duration'
     */
    public final long getSeconds() {
        return seconds;
    }

    //region ### CONSTRUCTORS ###

    public Duration() {
    }
    //endregion

    public final PropertyGroup toRequest(RequestFactory rfactory, String name) {
        PropertyGroup pg = rfactory.createCall(name);
        // The value goes under "seconds" even when it is 0, which is the default.
        pg.put("seconds", seconds);
        return pg;
    }

    public final void setSeconds(long seconds) {
        this.seconds = seconds;
    }

    public Duration(long seconds) {
        this.seconds = seconds;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Duration))
            return false;

        final Duration item = (Duration) obj;

        // Only seconds are compared, so Duration(60) equals any other Duration(60). hashCode
        // agrees because it hashes the same long.
        return this.seconds == item.getSeconds();
    }

    @Override
    public int hashCode() {
        return Long.valueOf(this.seconds).hashCode();
    }
    //endregion
}
