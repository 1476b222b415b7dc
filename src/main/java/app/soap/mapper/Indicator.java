/*
 * Reads the second field as text and parses it as a long into a TimeOffset.
 */
package app.soap.mapper;

import app.api.TimeOffset;
import app.webapi.SafeParser;
import property.PropertyGroup;

/**
 * Maps a time {second} (seconds since the epoch, as TimeOffset.toRequest sends it) to a
 * TimeOffset; anything else, an absent value included, gives null.
 */
public class Indicator {

    public TimeOffset map(Object source) {
        if (source instanceof PropertyGroup) {
            Long second = SafeParser.parseLongOrNull(((PropertyGroup) source).getString("second"));
            // When parseLongOrNull gives null, the method returns null, just as for a source that
            // is not a group.
            if (second != null) {
                return new TimeOffset(second);
            }
        }
        return null;
    }
}
