/*
 * Predicate that redeclares test, so a Filter can be used wherever an Annimon Stream Predicate is
 * expected.
 */
package functional;

import com.annimon.stream.function.Predicate;

public interface Filter<T> extends Predicate<T> {
    boolean test(T t);
}
