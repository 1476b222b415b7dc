/*
 * Wraps an array as a fixed-size List backed by it, so a change to one shows in the other.
 */
package util;

import java.util.Arrays;
import java.util.List;

public class ArrayUtils {

    public static <T> List<T> toList(T[] tabSource) {
        return Arrays.asList(tabSource);
    }

}
