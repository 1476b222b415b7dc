/*
 * Holds a request status and a ratio.
 */
package app.sync3;

import app.placeholder.RequestStatus;

public class Sample {
    public RequestStatus location;
    public float ratio;

    /**
     * elapsedSeconds and id are accepted but not stored; only location and ratio are kept.
     */
    public Sample(long elapsedSeconds, RequestStatus location, float ratio, String id) {
        this.location = location;
        this.ratio = ratio;
    }

    public float getRatio() {
        return this.ratio;
    }

    public RequestStatus getLocation() {
        return this.location;
    }
}
