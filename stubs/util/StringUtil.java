package util;

/**
 * Stand-in for the SOAP library's text helper that XmlValueCodec reads booleans with.
 */
public final class StringUtil {

    /** "true" (any case) and "1" are true; anything else, null included, is false. */
    public static boolean toBoolean(String value) {
        if (value == null) {
            return false;
        }
        String v = value.trim();
        return v.equalsIgnoreCase("true") || v.equals("1");
    }
}
