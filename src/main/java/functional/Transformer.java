package functional;

/**
 * Maps one T value to an R result.
 */
public interface Transformer<T, R> {
    R apply(T t);
}
