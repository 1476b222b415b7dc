/*
 * Turns an upstream into a blocking read. The latch opens on completion or in a subclass's onNext
 * or onError, and blockingGet waits for it, then rethrows a stored error or returns the stored
 * value.
 */
package reactive;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import io.reactivex.internal.util.BlockingHelper;
import io.reactivex.internal.util.ExceptionHelper;

import java.util.concurrent.CountDownLatch;

/**
 * 阻塞等待上游结果的观察者
 *
 */
public abstract class BlockingObserver<T> extends CountDownLatch implements Observer<T>, Disposable {

    public Disposable upstream;

    public T value;
    public Throwable error;

    public volatile boolean disposed;

    public BlockingObserver() {
        super(1);
    }

    public final T blockingGet() {
        // Waits only while the latch is closed; on interrupt the upstream is disposed and the
        // interruption is rethrown wrapped. A stored error wins over any value, and completion
        // with no item returns null.
        if (getCount() != 0) {
            try {
                BlockingHelper.verifyNonBlocking();
                await();
            } catch (InterruptedException ex) {
                dispose();
                throw ExceptionHelper.wrapOrThrow(ex);
            }
        }
        Throwable e = error;
        if (e != null) {
            throw ExceptionHelper.wrapOrThrow(e);
        }
        return value;
    }

    //子类实现onNext,onError

    @Override
    public final void onComplete() {
        countDown();
    }

    @Override
    public final boolean isDisposed() {
        return disposed;
    }

    @Override
    public final void dispose() {
        disposed = true;
        Disposable d = upstream;
        if (d != null) {
            d.dispose();
        }
    }

    @Override
    public final void onSubscribe(Disposable d) {
        // Because disposed is volatile, a dispose made before subscription is seen here, and the
        // late upstream is cancelled at once.
        this.upstream = d;
        if (disposed) {
            d.dispose();
        }
    }

}
