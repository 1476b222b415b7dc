package app.queue;

import app.rx.disposable.Disposable;

/**
 * Indexed queue that is also {@link Disposable}.
 */
public interface PersistentQueue<T> extends IndexedQueue<T>, Disposable {
  
}
