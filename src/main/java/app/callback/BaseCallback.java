package app.callback;

import io.reactivex.observers.DisposableObserver;

import androidx.annotation.NonNull;

public abstract class BaseCallback<T> extends DisposableObserver<T> {
    public abstract void handleError(@NonNull Throwable e);

    @Override
    public void onError(@NonNull Throwable e) {
        // dispose() runs only while isDisposed() is false, and always before handleError receives
        // the error.
        if (!isDisposed()) {
            dispose();
        }
        handleError(e);
    }

    @Override
    public void onComplete() {
        if (!isDisposed()) {
            dispose();
        }
        onFinish();
    }

    public void onFinish() {
    }
}
