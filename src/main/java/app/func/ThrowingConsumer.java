package app.func;

/** A {@link java.util.function.Consumer} with {@link InterruptedException}. */
public interface ThrowingConsumer<T> {

	/**
	 * Accepts the given value.
	 *
	 * @throws InterruptedException if the execution is interrupted
	 */
	void accept(T t) throws InterruptedException;

}
