/*
 * Serializable base class giving subclasses a mutable long timestamp with a getter and setter.
 */
package app.model2;

import java.io.Serializable;

public abstract class TimestampedEntity implements Serializable {

    public long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
