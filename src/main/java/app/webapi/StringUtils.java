/*
 * Treats null and the zero-length string as empty; whitespace-only text is not empty.
 */
package app.webapi;

public final class StringUtils {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.equals("");
    }
}
