/*
 * Reads the seconds field as text and parses it as a long into a Duration.
 */
package app.soap.mapper;

import app.api.Duration;
import app.webapi.SafeParser;
import property.PropertyGroup;

/**
 * Maps a duration {seconds} (as Duration.toRequest sends it) to a Duration; anything else, an
 * absent value included, gives null.
 */
public class BaseActivity2 {

    public Duration map(Object source) {
        if (source instanceof PropertyGroup) {
            Long seconds = SafeParser.parseLongOrNull(((PropertyGroup) source).getString("seconds"));
            // When parseLongOrNull gives null, the method returns null, just as for a source that
            // is not a group.
            if (seconds != null) {
                return new Duration(seconds);
            }
        }
        return null;
    }
}
