/*
 * Holds either a loaded value or the exception that stopped loading; hasException tells which, and
 * setting one field never clears the other.
 */
package app.loaders;

public class LoaderResult<T> {

    public T value;

    public Exception exception;

    public boolean hasException() {
        return exception != null;
    }

    public T getValue() {
        return value;
    }

    public Exception getException() {
        return exception;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public void setException(Exception e) {
        this.exception = e;
    }

}
