/*
 * Observer that wraps a downstream observer and runs one hook when the upstream subscribes and
 * another when it is disposed. Items pass straight through. The downstream receives this wrapper
 * as its Disposable, so a downstream dispose runs onDisposeAction before cancelling the upstream.
 */
package reactive;

import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import app.func.ThrowingConsumer;
import app.func.VoidAction;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.Observer;

/**
 * onSubscribe,onDispose的观察者
 * 1参数onSubscribe,onDispose
 * 2onSubscribe尽早接收订阅，onDispose尽早接收取消请求
 */
public final class ActionObserver<T> implements Observer<T>, Disposable {

    public final Observer<? super T> downstream;

    public Disposable upstream;

    public final ThrowingConsumer<? super Disposable> onSubscribeAction;

    public final VoidAction onDisposeAction;//当前的disposable被dispose时执行的回调

    public ActionObserver(Observer<? super T> downstream,
                          ThrowingConsumer<? super Disposable> onSubscribeAction,
                          VoidAction onDisposeAction) {
        this.downstream = downstream;
        this.onSubscribeAction = onSubscribeAction;
        this.onDisposeAction = onDisposeAction;
    }

    @Override
    public void onNext(T t) {
        downstream.onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        // upstream is DISPOSED only after onSubscribeAction failed; in that state the error goes
        // to RxJavaPlugins and completion is dropped, since the downstream has already received
        // the failure.
        if (upstream != DisposableHelper.DISPOSED) {
            downstream.onError(e);
        } else {
            RxJavaPlugins.onError(e);
        }
    }

    @Override
    public void onComplete() {
        //表示丢弃
        if (upstream != DisposableHelper.DISPOSED) {
            downstream.onComplete();
        }
    }

    @Override
    public boolean isDisposed() {
        return upstream.isDisposed();
    }

    @Override
    public void dispose() {
        // A failing dispose hook is reported to RxJavaPlugins rather than thrown, so the upstream
        // is still disposed afterwards.
        try {
            onDisposeAction.run();
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            RxJavaPlugins.onError(ex);
        }
        upstream.dispose();
    }


    @Override
    public void onSubscribe(Disposable d) {
        // The hook runs before the subscription is validated; if it throws, the upstream is
        // disposed and the downstream gets an empty Disposable followed by the error.
        try {
            onSubscribeAction.accept(d);
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            d.dispose();
            this.upstream = DisposableHelper.DISPOSED;
            EmptyDisposable.error(e, downstream);
            return;
        }

        if (DisposableHelper.validate(this.upstream, d)) {
            this.upstream = d;

            downstream.onSubscribe(this);
        }
    }
}
