package app.rx.disposable;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.functions.ObjectHelper;

/**
 * Utility class to help create disposables from different sources.
 */
public final class Disposables {
    /**
     * Returns the shared empty Disposable instance.
     * @return the empty Disposable instance
     */
    public static Disposable empty() {
        // Returns the same instance on every call, so it can be compared by identity.
        return EmptyDisposable.INSTANCE;
    }

    /**
     * Constructs a Disposable wrapping the given Runnable.
     * @param run the Runnable to wrap
     * @return the Disposable wrapper around the Runnable instance, never null
     */
    public static Disposable fromRunnable(Runnable run) {
        // Returns a new wrapper on each call.
        ObjectHelper.requireNonNull(run, "run is null");
        return new RunnableDisposable(run);
    }
}
