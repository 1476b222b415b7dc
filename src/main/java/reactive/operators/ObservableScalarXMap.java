package reactive.operators;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import app.func.ThrowingFunction;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.internal.fuseable.QueueDisposable;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.exceptions.Exceptions;

/**
 * Utility methods to work with Callable sources and mappers.
 */
public final class ObservableScalarXMap {

    /**
     * Maps a scalar value into an ObservableSource through the mapper and emits its items or terminates.
     * <p>
     * The value is constant, so there is no need to subscribe to a source, but applying the
     * value to the {@code mapper} function may produce different results on each subscription.
     * @param <T> the scalar value type
     * @param <R> the result type
     * @param value the input scalar instance
     * @param mapper the mapper function of the scalar's value
     * @return the new Observable instance
     */
    public static <T, R> Observable<R> scalarXMap(T value,
                                                   ThrowingFunction<? super T, ? extends ObservableSource<? extends R>> mapper) {
        // Nothing is evaluated here; the mapper runs once per subscription inside
        // ScalarObservable.subscribeActual.
        return RxJavaPlugins.onAssembly(new ScalarObservable<>(value, mapper));
    }

    /**
     * Tries to subscribe to the source if it is a Callable and maps its current value to
     * an Observable to subscribe then.
     * @param <T> the scalar's value type
     * @param <R> the result type
     * @param source the source Observable
     * @param s the subscriber
     * @param mapper the mapper converting the scalar value to the second ObservableSource
     * @return true if the source was a Callable and has been handled
     */
    @SuppressWarnings("unchecked")
    public static <T, R> boolean subscribeScalar(ObservableSource<T> source,
                                                           Observer<? super R> s,
                                                           ThrowingFunction<? super T, ? extends ObservableSource<? extends R>> mapper) {

        // Only Callable sources are handled. For any other source this returns false, and the
        // caller must subscribe normally. Exceptions from the Callable, the mapper or an inner
        // Callable go to s as onError, after fatal ones are rethrown.
        if (source instanceof Callable) {
            T t;

            try {
                t = ((Callable<T>)source).call();
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                EmptyDisposable.error(e, s);
                return true;
            }

            // A null value from the Callable is treated as an empty source, so s only gets
            // completion.
            if (t == null) {
                EmptyDisposable.complete(s);
                return true;
            }

            ObservableSource<? extends R> other;

            try {
                other = ObjectHelper.requireNonNull(mapper.apply(t), "The mapper returned a null ObservableSource");
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                EmptyDisposable.error(e, s);
                return true;
            }

            // A Callable result is read directly instead of subscribed to; null again means empty.
            if (other instanceof Callable) {
                R u;

                try {
                    u = ((Callable<R>)other).call();
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    EmptyDisposable.error(ex, s);
                    return true;
                }

                if (u == null) {
                    EmptyDisposable.complete(s);
                    return true;
                }

                ScalarDisposable<R> sd = new ScalarDisposable<>(s, u);
                // onSubscribe comes before run so the observer can dispose or request fusion
                // first. After fusion, run emits nothing and the value is left for poll.
                s.onSubscribe(sd);
                sd.run();
            } else {
                // Any other mapped source is subscribed with s directly, so its events reach s
                // unchanged.
                other.subscribe(s);
            }
            return true;
        }
        return false;
    }

    /**
     * An Observable that maps a scalar value to an ObservableSource on subscription.
     * @param <T> the input value type
     * @param <R> the output value type
     */
    public static final class ScalarObservable<T, R> extends Observable<R> {

        public final T value;
        public final ThrowingFunction<? super T, ? extends ObservableSource<? extends R>> mapper;

        public ScalarObservable(T value, ThrowingFunction<? super T, ? extends ObservableSource<? extends R>> mapper) {
            this.value = value;
            this.mapper = mapper;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void subscribeActual(Observer<? super R> s) {

            ObservableSource<? extends R> other;

            try {
                other = ObjectHelper.requireNonNull(mapper.apply(value), "The mapper returned a null ObservableSource");
            } catch (Throwable e) {
                EmptyDisposable.error(e, s);
                return;
            }

            // A Callable result is handled the same way as in subscribeScalar.
            if (other instanceof Callable) {
                R u;

                try {
                    u = ((Callable<R>)other).call();
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    EmptyDisposable.error(ex, s);
                    return;
                }

                if (u == null) {
                    EmptyDisposable.complete(s);
                    return;
                }

                ScalarDisposable<R> sd = new ScalarDisposable<>(s, u);
                s.onSubscribe(sd);
                sd.run();
            } else {
                other.subscribe(s);
            }
        }
    }

    /**
     * Represents a fuseable Disposable that emits a single constant value.
     *
     * @param <T> the value type
     */
    public static final class ScalarDisposable<T> extends AtomicInteger implements QueueDisposable<T>, Runnable {

        /**
         * The AtomicInteger value is the state: 0 not yet emitted, 1 fused with the value ready
         * for poll, 2 emitting through run, 3 done or disposed.
         */
        public final Observer<? super T> downstream;
        public final T value;

        public ScalarDisposable(Observer<? super T> downstream, T value) {
            this.downstream = downstream;
            this.value = value;
        }

        @Override
        public void dispose() {
            set(3);
        }

        @Override
        public boolean isDisposed() {
            return get() == 3;
        }

        @Override
        public void clear() {
            lazySet(3);
        }

        @Override
        public boolean offer(T value) {
            throw new UnsupportedOperationException("Should not be called!");
        }

        @Override
        public boolean isEmpty() {
            // Only state 1 holds a value; before fusion the value is delivered by run, not by
            // poll.
            return get() != 1;
        }

        @Override
        public T poll() {
            // Returns the value at most once; a second call finds state 3 and returns null.
            if (get() == 1) {
                lazySet(3);
                return value;
            }
            return null;
        }

        @Override
        public int requestFusion(int mode) {
            // 1 = synchronous fusion, 0 = no fusion
            if ((mode & 1) != 0) {
                lazySet(1);
                return 1;
            }
            return 0;
        }

        @Override
        public void run() {
            // The CAS from 0 to 2 lets only one caller emit. It does nothing once the disposable
            // is fused or disposed.
            if (get() == 0 && compareAndSet(0, 2)) {
                downstream.onNext(value);
                // If dispose ran during onNext the state is already 3, and onComplete is skipped.
                if (get() == 2) {
                    lazySet(3);
                    downstream.onComplete();
                }
            }
        }
    }
}
