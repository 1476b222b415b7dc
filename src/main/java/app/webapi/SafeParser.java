/*
 * Turns strings into boxed booleans and numbers, returning null instead of throwing for null or
 * unparseable text, and reads a string value from a PropertyGroup by key.
 */
package app.webapi;

import property.PropertyGroup;

public final class SafeParser {

    public static Boolean parseBooleanOrNull(String value) {
        if (value == null) {
            return null;
        }
        // Matching ignores case: "TRUE" gives true and "False" gives false, while "yes" or " true"
        // give null; the final expression reduces to matchTrue.
        String v = value.toLowerCase();
        boolean matchTrue = v.equals("true");
        boolean matchFalse = v.equals("false");
        if (!matchTrue && !matchFalse) {
            return null;
        }
        return matchTrue && !matchFalse;
    }

    public static Double parseDoubleOrNull(String value) {
        Double result = null;
        if (value == null) {
            return result;
        }
        try {
            result = Double.parseDouble(value);
        } catch (NumberFormatException nfe) {
            // Double.parseDouble reads "Infinity" but not "INF", so the "INF" and "-INF" forms are
            // mapped here; any other bad text, such as "abc", leaves null.
            if ("-INF".equals(value)) {
                result = Double.NEGATIVE_INFINITY;
            } else if ("INF".equals(value)) {
                result = Double.POSITIVE_INFINITY;
            }
        }
        return result;
    }

    public static Float parseFloatOrNull(String value) {
        Float result = null;
        if (value == null) {
            return result;
        }
        try {
            result = Float.valueOf(value);
        } catch (NumberFormatException e) {
            // This is the same mapping as for doubles, since Float.valueOf also rejects "INF".
            if ("-INF".equals(value)) {
                result = Float.NEGATIVE_INFINITY;
            } else if ("INF".equals(value)) {
                result = Float.POSITIVE_INFINITY;
            }
        }
        return result;
    }

    public static Integer parseIntegerOrNull(String value) {
        Integer result = null;
        if (value == null) {
            return result;
        }
        try {
            // Out-of-range text such as "2147483648" also fails parsing and yields null.
            result = Integer.valueOf(value);
        } catch (NumberFormatException nfe) {
        }
        return result;
    }

    public static Long parseLongOrNull(String value) {
        Long result = null;
        if (value == null) {
            return result;
        }
        try {
            result = Long.valueOf(value);
        } catch (NumberFormatException nfe) {
        }
        return result;
    }

    public static String parseSoapString(String key, PropertyGroup result) {
        Object o = result.getValueOr(key, null);
        // A nested PropertyGroup value yields null only when its size() is 0; otherwise the method throws.
        if (o instanceof PropertyGroup) {
            if (((PropertyGroup) o).size() != 0) {
                throw new RuntimeException("Trzeba poprawi\u0107 pobieranie Stringa z SoapObject");
            }
            return null;
        }
        // Any other non-null value is returned as its toString.
        return o != null ? o.toString() : null;
    }
}
