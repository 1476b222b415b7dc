/*
 * Empty base class whose only role is making subclasses Java Serializable.
 */
package common.base;

import java.io.Serializable;

public class SerialBase implements Serializable {
}
