/*
 * Zero-argument source that returns a value of T on each call.
 */
package functional;

public interface Supplier <T>{
    T get();
}
