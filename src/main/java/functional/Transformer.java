/*
 * Function that redeclares apply, so a Transformer can be used wherever an Annimon Stream Function
 * is expected.
 */
package functional;

import com.annimon.stream.function.Function;

public interface Transformer<T, R> extends Function<T, R> {
    R apply(T t);
}
