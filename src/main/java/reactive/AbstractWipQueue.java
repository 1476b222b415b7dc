/*
 * Offer-rejecting queue base that extends AtomicInteger, so subclasses can keep their state in one
 * atomic integer.
 */
package reactive;

import io.reactivex.internal.fuseable.QueueDisposable;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractWipQueue<T> extends AtomicInteger implements QueueDisposable<T> {

    @Override
    public final boolean offer(T element) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
