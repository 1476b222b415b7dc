package reactive;

import app.queue.PersistentQueue;

/**
 * offer always throws; subclasses supply the rest of the queue methods.
 */
public abstract class AbstractOfferOnlyQueue<T> implements PersistentQueue<T> {

    @Override
    public final boolean offer(T element) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
