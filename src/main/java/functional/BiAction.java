/*
 * Two-argument callback that consumes both inputs and returns nothing.
 */
package functional;

public interface BiAction <T, U>{
    void accept(T t, U u);
}
