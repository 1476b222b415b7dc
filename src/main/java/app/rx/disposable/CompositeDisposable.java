package app.rx.disposable;

import b1.f_2;
import b1.h_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds disposables until cleared or disposed. Once disposed it stays disposed, and any later add
 * disposes the item at once.
 */
public final class CompositeDisposable implements Disposable, u0.a {
    public h_2<Disposable> disposables;
    public volatile boolean disposed;

    // removes the item without disposing it
    @Override
    public boolean a(Disposable d) {
        v0.b_2.d(d, "Disposable item is null");
        // The unlocked volatile read is the fast path; the check is repeated under the lock
        // because dispose may run in between.
        if (this.disposed) {
            return false;
        }
        synchronized (this) {
            if (this.disposed) {
                return false;
            }
            h_2<Disposable> set = this.disposables;
            if (set != null) {
                if (set.e(d)) {
                    return true;
                }
            }
            return false;
        }
    }

    // adds the item, or disposes it when this container is already disposed
    @Override
    public boolean b(Disposable disposable) {
        v0.b_2.d(disposable, "d is null");
        if (!this.disposed) {
            synchronized (this) {
                if (!this.disposed) {
                    h_2<Disposable> set = this.disposables;
                    if (set == null) {
                        set = new h_2<>();
                        this.disposables = set;
                    }
                    set.a(disposable);
                    return true;
                }
            }
        }
        // Reached only when already disposed, so a late item is not left running.
        disposable.dispose();
        return false;
    }

    // removes the item and disposes it
    @Override
    public boolean c(Disposable d) {
        // Disposes only an item that was actually removed; unknown items are left alone.
        if (a(d)) {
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
        h_2<Disposable> set;
        // The set is detached under the lock and disposed outside it, so item dispose calls never
        // run while this lock is held.
        if (!this.disposed) {
            synchronized (this) {
                if (!this.disposed) {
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
     * Like dispose, but the container stays usable and later adds start a fresh set.
     */
    public void clear() {
        h_2<Disposable> set;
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

    /**
     * Every item is disposed even when earlier ones throw; errors are collected and thrown after
     * the loop, with a single error handled differently from several.
     */
    public void disposeAll(h_2<Disposable> set) {
        if (set != null) {
            List<Throwable> errors = null;
            for (Object o : set.b()) {
                if (o instanceof Disposable) {
                    try {
                        ((Disposable) o).dispose();
                    } catch (Throwable ex) {
                        s0.b_2.b(ex);
                        if (errors == null) {
                            errors = new ArrayList<>();
                        }
                        errors.add(ex);
                    }
                }
            }
            if (errors != null) {
                if (errors.size() == 1) {
                    throw f_2.c(errors.get(0));
                }
                throw new s0.a(errors);
            }
        }
    }
}
