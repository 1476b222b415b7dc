/*
 * Queue that adds an indexOf method taking and returning an int.
 */
package app.queue;

public interface IndexedQueue<T> extends Queue<T> {

  public int indexOf(int index);
  
}
