/*
 * Queue whose take declares no checked exceptions, so callers need not catch them.
 */
package app.queue;

public interface BlockingQueue2<T> extends Queue<T> {
  T take();
}
