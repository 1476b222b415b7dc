package app.func;

/** A function with four arguments. */
public interface QuadFunction<T1, T2, T3, T4, R> {

	/** Applies the arguments. */
	R apply(T1 t1, T2 t2, T3 t3, T4 t4);

}
