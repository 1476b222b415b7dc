/*
 * Keeps only the first item, then cancels the upstream and releases blockingGet; an error counts
 * only when no item arrived first.
 */
package reactive;

public final class BlockingFirstObserver<T> extends BlockingObserver<T> {

    @Override
    public void onNext(T value) {
        if (this.value == null) {
            this.value = value;
            upstream.dispose();
            countDown();
        }
    }

    @Override
    public void onError(Throwable error) {
        if (value == null) {
            this.error = error;
        }
        countDown();
    }
}
