package app.rx.disposable;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.ObjectHelper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * An abstract {@link Disposable} that manages a reference to a resource.
 */
public abstract class ReferenceDisposable<T> extends AtomicReference<T> implements Disposable {
    public ReferenceDisposable(T value) {
        super(ObjectHelper.requireNonNull(value, "value is null"));
    }

    /**
     * Executed with the wrapped resource when this is disposed.
     * @param value the value to dispose, never null
     */
    public abstract void onDisposed(T value);

    @Override
    public final boolean isDisposed() {
        // Null means disposed, so the wrapped value must not be null.
        return get() == null;
    }

    @Override
    public final void dispose() {
        // The plain read skips the swap once disposed; getAndSet makes onDisposed run at most once
        // across threads.
        T value = get();
        if (value != null) {
            value = getAndSet(null);
            if (value != null) {
                onDisposed(value);
            }
        }
    }
}
