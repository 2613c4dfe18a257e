package unnamed;

public class AsyncRunner {
	/**
	 * Starts a new thread on every call and returns at once without waiting.
	 */
	public static void runAsync(String endPoint, boolean token, ConfigListener credentialHandler) {
		new Thread(new ConfigFetchTask(endPoint, token, credentialHandler)).start();
	}
}
