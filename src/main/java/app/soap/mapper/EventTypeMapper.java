/*
 * Reads status, progress, elapsed and id from a request status answer into a Sample.
 */
package app.soap.mapper;

import app.placeholder.RequestStatus;
import app.sync3.Sample;
import app.webapi.SafeParser;
import property.PropertyGroup;

/**
 * Maps the answer of getRequestStatus {id, status, progress (0..1), elapsed (seconds)} to a
 * Sample. A status other than REQUEST_SUCCESS and REQUEST_FAILURE reads as REQUEST_PENDING: still running.
 */
public class EventTypeMapper {

    public Sample map(Object source) {
        // The source must be a PropertyGroup, or this cast throws ClassCastException.
        PropertyGroup group = (PropertyGroup) source;
        RequestStatus status = RequestStatus.REQUEST_PENDING;
        // Names are unique, so at most one constant matches; missing or unknown status text keeps
        // REQUEST_PENDING.
        for (RequestStatus value : RequestStatus.values()) {
            if (value.name().equals(group.getString("status"))) {
                status = value;
            }
        }
        Float progress = SafeParser.parseFloatOrNull(group.getString("progress"));
        Long elapsed = SafeParser.parseLongOrNull(group.getString("elapsed"));
        // When progress or elapsed reads as null, 0 is used, so an answer without them reads as no
        // progress after 0 seconds.
        return new Sample(elapsed == null ? 0 : elapsed, status, progress == null ? 0f : progress,
                SafeParser.parseSoapString("id", group));
    }
}
