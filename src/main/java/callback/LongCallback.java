/*
 * Single-method callback that receives one primitive long value.
 */
package callback;

public interface LongCallback {
    void accept(long value);
}
