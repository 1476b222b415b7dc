/*
 * Lets a component be told to reload its content.
 */
package app.base;

public interface Refreshable {

	void refresh();
}
