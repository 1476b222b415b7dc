/*
 * Holds one time offset. addEvent and removeEvent have empty bodies, so the events passed to them
 * are not kept.
 */
package app.sync3;

import app.api.Duration;
import app.api.TimeOffset;

public class Holder {
    public TimeOffset value;

    public TimeOffset getValue() {
        return this.value;
    }

    public void setValue(TimeOffset value) {
        this.value = value;
    }

    public void addEvent(Duration event) {
    }

    public void removeEvent(Duration event) {
    }
}
