/*
 * Base iterator in which subclasses supply hasNext and computeNext. next() checks hasNext first,
 * so it throws NoSuchElementException at the end, and remove is rejected.
 */
package app.util.lazy;

import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class AbstractLazyIterator<T> implements Iterator<T> {

    public AbstractLazyIterator() {
    }

    @Override
    public final T next() {
        if (!hasNext())
            throw new NoSuchElementException();
        return computeNext();
    }

    public abstract T computeNext();

    @Override
    public void remove() {
        throw new UnsupportedOperationException("remove not supported");
    }
}
