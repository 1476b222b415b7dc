/*
 * Runs one RxJava request at a time for a subclass. createRequest builds the Observable, and
 * execute subscribes to it on the io scheduler and delivers results to the callback on the
 * main-thread scheduler. execute then stores the returned Disposable, cancelling whatever was
 * running before.
 */
package presenter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.callback.BaseCallback;
import app.scheduling.SchedulerProvider;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public abstract class BasePresenter<P, R> {
    @NonNull
    public SchedulerProvider schedulers;
    @Nullable
    public Disposable subscription;

    public BasePresenter(@NonNull SchedulerProvider schedulers) {
        this.schedulers = schedulers;
    }

    public abstract Observable<R> createRequest(@Nullable P params);

    public void replaceSubscription(@NonNull Disposable subscription) {
        // Disposing first keeps an earlier request from reaching its callback after the new one
        // has started.
        cancel();
        this.subscription = subscription;
    }

    public void execute(@Nullable P params, @NonNull BaseCallback<R> callback) {
        replaceSubscription(createRequest(params)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribeWith(callback)
        );
    }

    public boolean isRunning() {
        return subscription != null && !subscription.isDisposed();
    }

    public void cancel() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }
}
