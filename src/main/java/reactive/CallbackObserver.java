/*
 * Observer that forwards each signal to its own callback and keeps the upstream inside the
 * AtomicReference it extends. It is itself the Disposable passed to the subscribe callback. A
 * terminal signal first marks the reference DISPOSED, so later signals are ignored or, for errors,
 * sent to RxJavaPlugins. Exceptions from callbacks never escape: an onNext failure cancels the
 * upstream and becomes an onError, and failures in the error or complete callbacks are reported to
 * RxJavaPlugins.
 */
package reactive;

import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import app.func.ThrowingConsumer;
import app.func.VoidAction;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.Observer;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 接入回调的观察者
 * onNext,onError,onComplete和onSubscribe各对应一个回调
 *
 */
public final class CallbackObserver<T>
        extends AtomicReference<Disposable>
        implements Observer<T>, Disposable {

    //onError的时候当有auto-unsubscribe时，如果lambda里面出现了异常！记录并报告到RxJavaPlugins中
    public final ThrowingConsumer<? super T> onNextAction;
    public final ThrowingConsumer<? super Throwable> onErrorAction;
    public final VoidAction onCompleteAction;
    public final ThrowingConsumer<? super Disposable> onSubscribeAction;

    public CallbackObserver(
            ThrowingConsumer<? super T> onNextAction,
            ThrowingConsumer<? super Throwable> onErrorAction,
            VoidAction onCompleteAction,
            ThrowingConsumer<? super Disposable> onSubscribeAction) {
        this.onNextAction = onNextAction;
        this.onErrorAction = onErrorAction;
        this.onCompleteAction = onCompleteAction;
        this.onSubscribeAction = onSubscribeAction;
    }


    @Override
    public void onError(Throwable ex) {
        if (!isDisposed()) {
            //自动取消订阅
            lazySet(DisposableHelper.DISPOSED);
            // Marking DISPOSED before the callback runs makes any signal it triggers take the
            // disposed branch; if the callback throws, both errors are reported together as a
            // CompositeException.
            try {
                onErrorAction.accept(ex);
            } catch (Throwable ex2) {
                Exceptions.throwIfFatal(ex2);
                RxJavaPlugins.onError(new CompositeException(ex, ex2));
            }
        } else {
            //已取消订阅，异常交给RxJavaPlugins
            RxJavaPlugins.onError(ex);
        }

    }


    @Override
    public void onComplete() {
        if (!isDisposed()) {
            //自动取消订阅
            lazySet(DisposableHelper.DISPOSED);
            try {
                onCompleteAction.run();

            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                RxJavaPlugins.onError(ex);
            }
        }
    }


    @Override
    public void onNext(T t) {
        if (!isDisposed()) {
            try {
                //接收上游发来的数据
                onNextAction.accept(t);

            } catch (Throwable ex) {
                // After the fatal check, the stored upstream is cancelled so it stops emitting,
                // and the failure goes through onError as if it came from upstream.
                Exceptions.throwIfFatal(ex);
                get().dispose();
                onError(ex);
            }
        }
    }

    @Override
    public void onSubscribe(Disposable s) {
        // The subscribe callback runs only when DisposableHelper.set stores s. It receives this
        // observer, so it can dispose the subscription, and if it throws, s is cancelled and the
        // error goes through onError.
        if (DisposableHelper.set(this, s)) {
            try {
                onSubscribeAction.accept(this);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                s.dispose();//取消上游
                onError(ex);
            }
        }
    }

    @Override
    public boolean isDisposed() {
        return get() == DisposableHelper.DISPOSED;
    }

    @Override
    public void dispose() {
        // Swaps in DISPOSED and disposes whichever upstream was stored.
        DisposableHelper.dispose(this);
    }
}
