/*
 * Zip operator: subscribes to every source and buffers each source's items in its own queue.
 * Whenever every source has an item ready, it emits the zipper's result for that row. Sources come
 * from the array or, when that is null, from the iterable. ZipInner observers queue items and
 * terminal events and call ZipCoordinator.drain, which the coordinator's counter keeps to one
 * thread at a time, deciding termination per delayErrors.
 */
package reactive.operators;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import app.func.ThrowingFunction;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.queue.SpscLinkedArrayQueue;
import io.reactivex.exceptions.Exceptions;

/**
 * Repeatedly takes one item from all source Observables and emits the combined
 * item produced by a Function.
 *
 * @param <T> the input value type of the sources
 * @param <R> the zipped result type
 */
public final class ObservableZip<T, R> extends Observable<R> {
    public final ObservableSource[] sources;
    public final Iterable<? extends ObservableSource<? extends T>> iterable;
    public final ThrowingFunction<? super Object[], ? extends R> zipper;
    public final int bufferSize;
    public final boolean delayErrors;

    public ObservableZip(ObservableSource[] sources, Iterable<? extends ObservableSource<? extends T>> iterable,
                         ThrowingFunction<? super Object[], ? extends R> zipper, int bufferSize, boolean delayErrors) {
        this.sources = sources;
        this.iterable = iterable;
        this.zipper = zipper;
        this.bufferSize = bufferSize;
        this.delayErrors = delayErrors;
    }

    @Override
    public void subscribeActual(Observer<? super R> s) {
        // When no array was given, the iterable is copied into one that starts with 8 slots and
        // grows by a quarter: 8, then 10, 12, 15.
        ObservableSource[] sources = this.sources;

        int count = 0;
        if (sources == null) {
            sources = new ObservableSource[8];
            for (ObservableSource<? extends T> p : iterable) {
                if (count == sources.length) {
                    ObservableSource[] b = new ObservableSource[count + (count >> 2)];
                    System.arraycopy(sources, 0, b, 0, count);
                    sources = b;
                }
                sources[count++] = p;
            }
        } else {
            count = sources.length;
        }

        // With no sources there is nothing to zip, so the observer completes at once.
        if (count == 0) {
            EmptyDisposable.complete(s);
            return;
        }

        ZipCoordinator<T, R> coordinator = new ZipCoordinator<>(s, zipper, count, delayErrors);

        coordinator.subscribe(sources, bufferSize);
    }

    /** Manages the completion of all sources. */
    public static final class ZipCoordinator<T, R> extends AtomicInteger implements Disposable {

        public final Observer<? super R> downstream;
        public final ZipInner<T, R>[] observers;
        /**
         * Holds the current item from each source; a null slot means that source has not yet
         * supplied its item for this row.
         */
        public final T[] row;
        public final ThrowingFunction<? super Object[], ? extends R> zipper;
        public final boolean delayErrors;

        public volatile boolean cancelled;

        @SuppressWarnings("unchecked")
        public ZipCoordinator(Observer<? super R> actual,
                       ThrowingFunction<? super Object[], ? extends R> zipper, int count, boolean delayError) {
            this.downstream = actual;
            this.zipper = zipper;
            this.observers = new ZipInner[count];
            this.row = (T[])new Object[count];
            this.delayErrors = delayError;
        }

        public void subscribe(ObservableSource[] sources, int bufferSize) {
            ZipInner<T, R>[] a = observers;
            int len = a.length;
            for (int i = 0; i < len; i++) {
                a[i] = new ZipInner<>(this, bufferSize);
            }
            // this makes sure the contents of the observers array is visible
            lazySet(0);
            // Downstream gets the coordinator before any source is subscribed, so it can dispose
            // midway; the loop then stops at its next cancelled check.
            downstream.onSubscribe(this);
            for (int i = 0; i < len; i++) {
                if (cancelled) {
                    return;
                }
                sources[i].subscribe(a[i]);
            }
        }

        public void clearAndCancel() {
            clearAll();
            cancelAll();
        }

        public void cancelAll() {
            for (ZipInner<T, R> s : observers) {
                s.dispose();
            }
        }

        @Override
        public boolean isDisposed() {
            return cancelled;
        }

        /**
         * Only the first call acts. If no drain is running, getAndIncrement moves the counter from
         * 0 and the queues are cleared here; the counter then stays above zero, so later drain
         * calls return at once. Otherwise the running drain sees cancelled and clears.
         */
        @Override
        public void dispose() {
            if (!cancelled) {
                cancelled = true;
                cancelAll();

                if (getAndIncrement() == 0) {
                    clearAll();
                }
            }
        }

        /**
         * d is the source's done flag, read before the poll, and empty tells whether that poll
         * returned nothing. With delayErrors, the stream ends only once this source is done and
         * drained, with its error if any. Without it, a done source's error ends the stream at
         * once even with items queued, and a done, empty source completes it, since no further row
         * can be filled.
         */
        public boolean checkTerminated(boolean d, boolean empty, Observer<? super R> observer, boolean delayError, ZipInner<?, ?> source) {
            if (cancelled) {
                clearAndCancel();
                return true;
            }

            if (d) {
                if (delayError) {
                    if (empty) {
                        Throwable e = source.error;
                        clearAndCancel();

                        if (e != null) {
                            observer.onError(e);
                        } else {
                            observer.onComplete();
                        }
                        return true;
                    }
                } else {
                    Throwable e = source.error;
                    if (e != null) {
                        clearAndCancel();
                        observer.onError(e);
                        return true;
                    } else
                    if (empty) {
                        clearAndCancel();
                        observer.onComplete();
                        return true;
                    }
                }
            }

            return false;
        }

        @SuppressWarnings("unchecked")
        public void clearAll() {
            for (ZipInner<T, R> s : observers) {
                s.queue.clear();
            }
        }

        /**
         * The counter serializes draining: a caller that finds it above zero only bumps it and
         * leaves, and the running drain loops again for the missed calls. Each pass fills empty
         * row slots from the queues. If any slot stays empty, the pass subtracts the missed count
         * and exits at zero; otherwise it emits one zipped row and starts over.
         */
        public void drain() {
            if (getAndIncrement() != 0) {
                return;
            }

            ZipInner<T, R>[] ss = observers;
            Observer<? super R> observer = downstream;
            T[] os = row;
            boolean delayError = delayErrors;

            for (int missed = 1; ; ) {

                int i = 0;
                int emptyCount = 0;
                for (ZipInner<T, R> s : ss) {
                    if (os[i] == null) {
                        // done is read before polling: if it was true and the poll is empty, the
                        // source cannot add more, whereas reading it afterwards could miss an item
                        // offered in between.
                        boolean d = s.done;
                        T v = s.queue.poll();
                        boolean empty = v == null;

                        if (checkTerminated(d, empty, observer, delayError, s)) {
                            return;
                        }

                        if (!empty) {
                            os[i] = v;
                        } else {
                            emptyCount++;
                        }
                    } else
                    if (s.done) {
                        if (!delayError) {
                            Throwable e = s.error;
                            if (e != null) {
                                clearAndCancel();
                                observer.onError(e);
                                return;
                            }
                        }
                    }

                    i++;
                }

                if (emptyCount != 0) {
                    missed = addAndGet(-missed);
                    if (missed == 0) {
                        return;
                    }
                } else {

                    R v;

                    try {
                        // The zipper gets a copy because the row is reused: with two sources
                        // emitting 1 and "x", it receives [1, "x"], and then both slots are reset
                        // to null.
                        v = ObjectHelper.requireNonNull(zipper.apply(os.clone()), "The zipper returned a null value");
                    } catch (Throwable ex) {
                        Exceptions.throwIfFatal(ex);
                        clearAndCancel();
                        observer.onError(ex);
                        return;
                    }

                    observer.onNext(v);

                    Arrays.fill(os, null);
                }
            }
        }
    }

    /** Observes a source and dispatches events through the given SpscLinkedArrayQueue. */
    public static final class ZipInner<T, R> implements Observer<T> {

        public final AtomicReference<Disposable> disposable = new AtomicReference<>();

        /**
         * Single-producer single-consumer queue: the source's onNext offers, and the coordinator's
         * drain polls.
         */
        public final SpscLinkedArrayQueue<T> queue;
        public final ZipCoordinator<T, R> parent;

        public volatile boolean done;
        public Throwable error;

        public ZipInner(ZipCoordinator<T, R> parent, int bufferSize) {
            this.parent = parent;
            this.queue = new SpscLinkedArrayQueue<>(bufferSize);
        }

        public void dispose() {
            DisposableHelper.dispose(disposable);
        }

        @Override
        public void onSubscribe(Disposable d) {
            DisposableHelper.set(disposable, d);
        }

        @Override
        public void onNext(T t) {
            queue.offer(t);
            parent.drain();
        }

        @Override
        public void onError(Throwable t) {
            // error is written before the volatile done flag, so a drain that sees done also sees
            // the error.
            error = t;
            done = true;
            parent.drain();
        }

        @Override
        public void onComplete() {
            done = true;
            parent.drain();
        }
    }
}
