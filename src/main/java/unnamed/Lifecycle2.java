package unnamed;

/**
 * Receives start and stop callbacks.
 */

public interface Lifecycle2
{
	/**
	 * Declares no checked exceptions, so implementations cannot throw them.
	 */
	void onStart();

	void onStop();
}
