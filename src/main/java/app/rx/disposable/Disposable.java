package app.rx.disposable;

/**
 * Represents a disposable resource.
 */
public interface Disposable {
    /**
     * Returns {@code true} if this resource has been disposed.
     * @return {@code true} if this resource has been disposed
     */
    boolean isDisposed();

    /**
     * Dispose the resource.
     */
    void dispose();
}
