package app.callback;

import androidx.annotation.NonNull;

public abstract class BaseCallback<T> extends c1.a<T> {
    public abstract void handleError(@NonNull Throwable e);

    @Override
    public void b(@NonNull Throwable e) {
        // e() runs only while d() is false, and always before handleError receives the error.
        if (!d()) {
            e();
        }
        handleError(e);
    }

    @Override
    public void c() {
        if (!d()) {
            e();
        }
        onFinish();
    }

    public void onFinish() {
    }
}
