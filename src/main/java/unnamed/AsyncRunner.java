/*
 * Runs a ConfigFetchTask on a new thread and returns without waiting.
 */
package unnamed;

public class AsyncRunner {
	public static void runAsync(String endpoint, boolean fromApi, ConfigListener listener) {
		new Thread(new ConfigFetchTask(endpoint, fromApi, listener)).start();
	}
}
