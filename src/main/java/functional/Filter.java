package functional;

/**
 * Single-method test on one T value that returns a boolean.
 */
public interface Filter<T>{
    boolean test(T t);
}
