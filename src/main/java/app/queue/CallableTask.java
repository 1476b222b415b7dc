/*
 * Callable whose call declares no checked exception, unlike Callable.call itself.
 */
package app.queue;

import java.util.concurrent.Callable;

public interface CallableTask<T> extends Callable<T> {
  T call();
}
