/*
 * Base for an observer that sits between an upstream and a downstream observer and presents itself
 * downstream as a fusable queue. onSubscribe accepts one upstream and keeps it as the queue when
 * it is a QueueDisposable. Subclasses can veto or follow the downstream subscription through
 * beforeDownstream and afterDownstream. The done flag passes a terminal event downstream at most
 * once, while onNext and poll are left to subclasses.
 */
package reactive;

import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.internal.fuseable.QueueFuseable;
import io.reactivex.internal.fuseable.QueueDisposable;
import io.reactivex.Observer;

public abstract class AbstractFuseableObserver<T, R> implements Observer<T>, QueueDisposable<R> {

    public final Observer<? super R> downstream;//下游
    public Disposable upstream;//上游
    public QueueDisposable<T> queue;
    public boolean done;
    public int sourceMode;

    public AbstractFuseableObserver(Observer<? super R> downstream) {
        this.downstream = downstream;
    }

    @Override
    public void onError(Throwable throwable) {
        // An error after termination goes to RxJavaPlugins, because the downstream has already
        // received its terminal event.
        if (done) {
            RxJavaPlugins.onError(throwable);
            return;
        }
        done = true;
        downstream.onError(throwable);
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        done = true;
        downstream.onComplete();
    }

    @Override
    public void clear() {
        // clear and isEmpty delegate to queue, which is set only when the upstream is a
        // QueueDisposable.
        queue.clear();
    }

    @Override
    public boolean isDisposed() {
        return upstream.isDisposed();
    }

    @Override
    public void dispose() {
        upstream.dispose();
    }

    @Override
    public final boolean offer(R value) {
        throw new UnsupportedOperationException("Should not be called!");
    }


    @Override
    public boolean isEmpty() {
        return queue.isEmpty();
    }

    public final void fail(Throwable e) {
        // Fatal errors are rethrown at once; otherwise the upstream is cancelled before the error
        // is signalled, so it stops emitting.
        Exceptions.throwIfFatal(e);
        upstream.dispose();
        onError(e);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onSubscribe(Disposable d) {
        if (DisposableHelper.validate(this.upstream, d)) {
            this.upstream = d;
            if (d instanceof QueueDisposable) {
                this.queue = (QueueDisposable<T>) d;
            }

            // If beforeDownstream returns false, the downstream is never subscribed and
            // afterDownstream does not run.
            if (beforeDownstream()) {
                downstream.onSubscribe(this);

                afterDownstream();
            }
        }
    }

    public boolean beforeDownstream() {
        return true;
    }

    public void afterDownstream() {

    }


    public final int requestFusion(int mode) {
        QueueFuseable<T> qs = queue;
        // Fusion requests go to the upstream queue unless there is no queue or the requested mode
        // has bit 4 set, and both of those cases answer 0; a nonzero grant is remembered in
        // sourceMode.
        if (qs != null && (mode & 4) == 0) {
            int m = qs.requestFusion(mode);
            if (m != 0) {
                this.sourceMode = m;
            }
            return m;
        }
        return 0;
    }

}
