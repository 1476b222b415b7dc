/*
 * Holds a set of RxJava disposables that can be disposed together, guarded by this object's
 * monitor and a volatile disposed flag. Add, delete, clear and dispose each read the flag without
 * locking first, then check it again inside synchronized before touching the set. The set is
 * created on the first add and detached by clear and dispose. After dispose, add disposes incoming
 * items at once and delete refuses them.
 */
package app.rx.disposable;

import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.disposables.DisposableContainer;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.util.ExceptionHelper;
import io.reactivex.internal.util.OpenHashSet;

import java.util.ArrayList;
import java.util.List;

public final class CompositeDisposable implements Disposable, DisposableContainer {
    /**
     * Null until the first add, and null again after clear or dispose; it is only read or replaced
     * while holding this object's lock.
     */
    public OpenHashSet<Disposable> disposables;
    /**
     * Volatile so the unlocked fast-path checks see a disposal made on another thread; once true,
     * nothing sets it back to false.
     */
    public volatile boolean disposed;

    // removes the item without disposing it
    @Override
    public boolean delete(Disposable d) {
        ObjectHelper.requireNonNull(d, "Disposable item is null");
        // Unlocked fast path; the check is repeated under the lock because dispose may run in
        // between.
        if (this.disposed) {
            return false;
        }
        synchronized (this) {
            if (this.disposed) {
                return false;
            }
            OpenHashSet<Disposable> set = this.disposables;
            // Also gives false when the item was never added or no set has been created yet.
            if (set != null) {
                if (set.remove(d)) {
                    return true;
                }
            }
            return false;
        }
    }

    // adds the item, or disposes it when this container is already disposed
    @Override
    public boolean add(Disposable disposable) {
        ObjectHelper.requireNonNull(disposable, "d is null");
        if (!this.disposed) {
            synchronized (this) {
                if (!this.disposed) {
                    OpenHashSet<Disposable> set = this.disposables;
                    if (set == null) {
                        set = new OpenHashSet<>();
                        this.disposables = set;
                    }
                    set.add(disposable);
                    return true;
                }
            }
        }
        // Reached when the container is already disposed: the caller's resource is disposed here
        // rather than kept, and false is returned.
        disposable.dispose();
        return false;
    }

    // removes the item and disposes it
    @Override
    public boolean remove(Disposable d) {
        // delete returns false when the container is disposed or the item is absent, and in that
        // case the item is left undisposed.
        if (delete(d)) {
            d.dispose();
            return true;
        }
        return false;
    }

    @Override
    public boolean isDisposed() {
        return this.disposed;
    }

    @Override
    public void dispose() {
        OpenHashSet<Disposable> set;
        if (!this.disposed) {
            synchronized (this) {
                if (!this.disposed) {
                    // Setting the flag and detaching the set happen together under the lock, so
                    // only one caller gets the set; disposeAll then runs outside the lock.
                    this.disposed = true;
                    set = this.disposables;
                    this.disposables = null;
                } else {
                    return;
                }
            }
            disposeAll(set);
        }
    }

    /**
     * Disposes every current item but, unlike dispose, leaves the container open, so later adds
     * are kept.
     */
    public void clear() {
        OpenHashSet<Disposable> set;
        if (!this.disposed) {
            synchronized (this) {
                if (!this.disposed) {
                    set = this.disposables;
                    this.disposables = null;
                } else {
                    return;
                }
            }
            disposeAll(set);
        }
    }

    public void disposeAll(OpenHashSet<Disposable> set) {
        if (set != null) {
            List<Throwable> errors = null;
            // The instanceof test also skips any null slot in the returned key array.
            for (Object o : set.keys()) {
                if (o instanceof Disposable) {
                    try {
                        ((Disposable) o).dispose();
                    } catch (Throwable ex) {
                        // Fatal errors are rethrown at once; other errors are collected, so one
                        // failing item does not stop the rest from being disposed.
                        Exceptions.throwIfFatal(ex);
                        if (errors == null) {
                            errors = new ArrayList<>();
                        }
                        errors.add(ex);
                    }
                }
            }
            if (errors != null) {
                // After every item has been tried, one error is rethrown through wrapOrThrow and
                // two or more are bundled into a CompositeException.
                if (errors.size() == 1) {
                    throw ExceptionHelper.wrapOrThrow(errors.get(0));
                }
                throw new CompositeException(errors);
            }
        }
    }
}
