/*
 * Mutable reduction contract: supplier makes the container, accumulator adds elements, finisher
 * converts.
 */
package stream;

import functional.BiAction;
import functional.Supplier;
import functional.Transformer;

public interface Collector<T, A, R> {
    Transformer<A, R> finisher();
    Supplier<A> supplier();
    BiAction<A, T> accumulator();
}
