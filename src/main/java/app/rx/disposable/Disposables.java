package app.rx.disposable;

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
        return u0.c_2.INSTANCE;
    }

    /**
     * Constructs a Disposable wrapping the given Runnable.
     * @param run the Runnable to wrap
     * @return the Disposable wrapper around the Runnable instance, never null
     */
    public static Disposable fromRunnable(Runnable run) {
        // Returns a new wrapper on each call.
        v0.b_2.d(run, "run is null");
        return new RunnableDisposable(run);
    }
}
