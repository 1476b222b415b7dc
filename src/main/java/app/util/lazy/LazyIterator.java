/*
 * Iterator that postpones calling iterable.iterator() until the first hasNext, next or remove.
 * After that, every call goes to that single underlying iterator.
 */
package app.util.lazy;

import java.util.Iterator;

public class LazyIterator<T> implements Iterator<T> {

    public final Iterable<? extends T> iterable;
    public Iterator<? extends T> iterator;

    public LazyIterator(Iterable<? extends T> iterable) {
        this.iterable = iterable;
    }

    /**
     * The underlying iterator is created at most once; later calls reuse it, so each LazyIterator
     * walks the iterable only a single time.
     */
    public final void ensureIterator() {
        if (iterator != null)
            return;

        iterator = iterable.iterator();
    }

    @Override
    public boolean hasNext() {
        ensureIterator();
        return iterator.hasNext();
    }

    @Override
    public T next() {
        ensureIterator();
        return iterator.next();
    }

    @Override
    public void remove() {
        ensureIterator();
        iterator.remove();
    }
}
