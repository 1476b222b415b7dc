package app.func;

/**
 * A no-argument action that returns nothing and declares no checked exceptions.
 */
public interface VoidAction {

	/** Runs the action. */
	void run();

}
