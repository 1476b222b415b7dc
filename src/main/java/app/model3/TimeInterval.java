/*
 * Serializable pair of long start and end times with plain accessors. Nothing checks that the
 * start comes before the end.
 */
package app.model3;

import java.io.Serializable;

public class TimeInterval implements Serializable {

    public long startTime;
    public long endTime;

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
