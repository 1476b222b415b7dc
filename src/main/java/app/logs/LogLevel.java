/*
 * Turns level names from log text into one of six shared constants through fromString, and keeps
 * that sharing across serialization.
 */
package app.logs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * Instances hold only their level name and equals is not overridden, so compare levels by identity against
 * these constants.
 */
public final class LogLevel implements Serializable {
    public static final LogLevel NONE = new LogLevel("");
    public static final LogLevel INFO = new LogLevel("INFO");
    public static final LogLevel DEBUG = new LogLevel("DEBUG");
    public static final LogLevel VERBOSE = new LogLevel("VERBOSE");
    public static final LogLevel ERROR = new LogLevel("ERROR");
    public static final LogLevel WARN = new LogLevel("WARN");

    private final String level;

    public LogLevel(@NonNull String level) {
        super();
        this.level = level;
    }

    /**
     * Deserialization creates a new object; returning the matching constant instead keeps
     * reference comparison working afterwards. A name outside the switch comes back as NONE.
     */
    private Object readResolve() {
        return fromString(level);
    }

    /**
     * Null and unknown names give NONE, and the match is case-sensitive, so "debug" also gives
     * NONE. "TRACE" has no constant of its own and maps to VERBOSE.
     */
    @NonNull
    public static LogLevel fromString(@Nullable String level) {
        if (null == level) {
            return NONE;
        }

        switch (level) {
            case "DEBUG": {
                return DEBUG;
            }
            case "ERROR": {
                return ERROR;
            }
            case "WARN": {
                return WARN;
            }
            case "INFO": {
                return INFO;
            }
            case "VERBOSE": {
                return VERBOSE;
            }
            case "TRACE": {
                return VERBOSE;
            }
            default: {
                return NONE;
            }
        }
    }
}
