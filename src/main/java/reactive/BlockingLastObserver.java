/*
 * Overwrites value with every item, so blockingGet returns the last one; an error discards it.
 */
package reactive;

public final class BlockingLastObserver<T> extends BlockingObserver<T> {


    @Override
    public void onNext(T value) {
        this.value = value;
    }

    @Override
    public void onError(Throwable error) {
        value = null;
        this.error = error;
        countDown();
    }

}
