package logging;

import java.io.Serializable;

import lombok.Getter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Serializable logger base. On deserialization the logger instance is resolved by its
 * {@link #getName name} through the {@link LoggerFactory}.
 * </p>
 */
@SuppressWarnings("WeakerAccess")
public abstract class NamedLogger implements Logger, Serializable {
    /**
     * A fixed serialVersionUID keeps existing serialized forms readable when this class changes.
     */
    private static final long serialVersionUID = 7535258609338176893L;

    @Getter
    public String name;

    /**
     * On deserialization the stored object is replaced by the factory's logger for the same name,
     * so only name needs to be stored.
     */
    public Object readResolve() {
        return LoggerFactory.getLogger(getName());
    }
}
