/*
 * Base queue whose offer always throws, leaving every other queue and disposal method to
 * subclasses.
 */
package reactive;

import io.reactivex.internal.fuseable.QueueDisposable;

public abstract class AbstractOfferOnlyQueue<T> implements QueueDisposable<T> {

    @Override
    public final boolean offer(T element) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
