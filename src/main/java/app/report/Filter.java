/*
 * Callback contract that applies a filter to a single input of type T.
 */
package app.report;

public interface Filter<T> {

	public void filter(T input);
	
}
