/*
 * Single-value emitter that doubles as a fusable queue for its downstream and keeps its lifecycle
 * in the inherited integer: 0 until fusion is requested or the value is sent, then one of the flag
 * constants. tryEmit delivers at most one value and then onComplete. It sends the value directly,
 * or when fused it stores the value and signals onNext(null) for the downstream to poll.
 */
package reactive;

import io.reactivex.Observer;

public class SingleValueQueue<T> extends AbstractWipQueue<T> {

    private static final int EMITTED = 2;
    private static final int CANCELLED = 4;
    private static final int FUSED_NO_VALUE = 8;
    private static final int FUSED_HAS_VALUE = 16;
    private static final int FUSED_CONSUMED = 32;

    /**
     * The value waiting to be polled in fused mode.
     */
    public T value;

    public final Observer<? super T> downstream;

    public SingleValueQueue(Observer<? super T> downstream) {
        this.downstream = downstream;
    }


    @Override
    public final void clear() {
        lazySet(FUSED_CONSUMED);
        value = null;
    }

    @Override
    public final boolean isDisposed() {
        return get() == CANCELLED;
    }

    @Override
    public void dispose() {
        set(CANCELLED);
        value = null;
    }

    @Override
    public final T poll() {
        if (get() == FUSED_HAS_VALUE) {
            T v = value;
            value = null;
            lazySet(FUSED_CONSUMED);
            return v;
        }
        return null;
    }

    @Override
    public final boolean isEmpty() {
        return get() != FUSED_HAS_VALUE;
    }

    @Override
    public final int requestFusion(int requestedMode) {
        // Only requests containing bit 2 are granted, which switches the state to FUSED_NO_VALUE;
        // any other mode returns 0 and keeps direct emission.
        if ((requestedMode & 2) != 0) {
            lazySet(FUSED_NO_VALUE);
            return 2;
        }
        return 0;
    }


    public final void tryEmit(T value) {
        int state = get();
        // Example: after requestFusion(2) the state is 8, so tryEmit("x") stores "x", sets 16 and
        // signals; poll then returns "x" and sets 32, and any later tryEmit stops here.
        if ((state & (FUSED_CONSUMED | FUSED_HAS_VALUE | CANCELLED | EMITTED)) != 0) {
            return;
        }
        Observer<? super T> observer = downstream;
        if (state == FUSED_NO_VALUE) {
            this.value = value;
            lazySet(FUSED_HAS_VALUE);
            observer.onNext(null);//融合模式下只发出信号，值由poll取走
        } else {
            lazySet(EMITTED);
            observer.onNext(value);
        }

        // onComplete is skipped if the downstream disposed this queue during onNext.
        if (get() != CANCELLED) {
            observer.onComplete();
        }
    }

}
