package presenter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.callback.BaseCallback;
import app.scheduling.SchedulerProvider;

import o0.c_2;
import app.rx.disposable.b_2;

/**
 * Holds at most one running request; execute goes through replaceSubscription, which cancels the
 * previous subscription before storing the new one.
 */
public abstract class BasePresenter<P, R> {
    @NonNull
    public SchedulerProvider schedulers;
    @Nullable
    public b_2 subscription;

    public BasePresenter(@NonNull SchedulerProvider schedulers) {
        this.schedulers = schedulers;
    }

    public abstract c_2<R> createRequest(@Nullable P params);

    public void replaceSubscription(@NonNull b_2 subscription) {
        cancel();
        this.subscription = subscription;
    }

    public void execute(@Nullable P params, @NonNull BaseCallback<R> callback) {
        replaceSubscription(createRequest(params)
                .J(schedulers.mainThread())
                .B(schedulers.io())
                .K(callback)
        );
    }

    public boolean isRunning() {
        // False when no subscription has been stored yet.
        return subscription != null && !subscription.d();
    }

    public void cancel() {
        if (subscription != null && !subscription.d()) {
            subscription.e();
        }
    }
}
