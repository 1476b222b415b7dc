/*
 * Wraps one iterator as a lazy, single-pass sequence. Factories build the iterator from an
 * Iterable through LazyIterator or from an array through ObjArray. filter and map return new
 * streams that wrap the same iterator in ObjFilter or ObjMap, so nothing runs until collect or
 * toList drains it. Because derived streams pull from the shared source, it can be consumed only
 * once.
 */
package stream;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.util.lazy.LazyIterator;

import functional.Filter;
import functional.Transformer;

import com.annimon.stream.Objects;
import com.annimon.stream.internal.Params;
import com.annimon.stream.operator.ObjArray;
import com.annimon.stream.operator.ObjFilter;
import com.annimon.stream.operator.ObjMap;

public class Stream<T> implements Closeable {
    public final Iterator<? extends T> iterator;
    public Params scheduler;

    //Creates an empty Stream.
    public static <T> Stream<T> empty() {
        return of(Collections.<T>emptyList());
    }

    //Creates a Stream from an Iterable source.
    public static <T> Stream<T> of(Iterable<? extends T> iterable) {
        Objects.requireNonNull(iterable);
        return new Stream<T>(iterable);
    }

    // Creates a Stream from varargs.
    public static <T> Stream<T> ofArray(T... array) {
        Objects.requireNonNull(array);
        return (array.length == 0) ? Stream.<T>empty() : new Stream<>(new ObjArray<T>(array));
    }

    /**
     * Calls supplier once, the accumulator for each remaining element, then the finisher. With
     * Collectors.joining(", ", "[", "]"), elements "a" and "b" give "[a, b]", and an empty stream
     * gives "[]".
     */
    public <R, A> R collect(final Collector<? super T, A, R> collector) {
        A accumulated = collector.supplier().get();
        while (this.iterator.hasNext()) {
            final T next = this.iterator.next();
            collector.accumulator().accept(accumulated, next);
        }

        if (collector.finisher() != null) {
            return collector.finisher().apply(accumulated);
        } else {
            // With no finisher, the container is returned as R through an unchecked cast, so a
            // mismatched type fails only where the caller uses the result.
            return Collectors.<A, R>identity().apply(accumulated);
        }
    }

    public Stream<T> filter(Filter<? super T> predicate) {
        // The new stream shares this iterator, so consuming either one advances both.
        return new Stream<T>(this.scheduler, new ObjFilter<T>(this.iterator, predicate));
    }

    public <R> Stream<R> map(Transformer<? super T, ? extends R> mapper) {
        return new Stream<R>(this.scheduler, new ObjMap<T, R>(this.iterator, mapper));
    }

    /**
     * Drains the iterator, so a second call on the same stream returns an empty list.
     */
    public List<T> toList() {
        List<T> list = new ArrayList<T>();
        while (this.iterator.hasNext()) {
            list.add(iterator.next());
        }
        return list;
    }

    public Stream(Iterator<? extends T> iterator) {
        this(null, iterator);
    }

    public Stream(Params scheduler, Iterator<? extends T> iterator) {
        this.iterator = iterator;
    }

    public Stream(Iterable<? extends T> iterable) {
        this(null, new LazyIterator<T>(iterable));
    }

    @Override
    public void close() {

    }
}
