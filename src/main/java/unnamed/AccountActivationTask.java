/*
 * Sends the stored email to the users "activate" endpoint and parses the JSON reply as a
 * StatusResponse. It reports the outcome through the callback on the UI thread. Any exception
 * counts as an error, including a reply Gson cannot turn into an object with a status.
 */
package unnamed;

import android.net.Uri;

import com.google.gson.Gson;
import com.talleza.utilities.Threads;

public final class AccountActivationTask implements Runnable {
	public final ActivationCallback callback;
	public final String email;

	public AccountActivationTask(ActivationCallback callback, String email) {
		this.callback = callback;
		this.email = email;
	}

	private void notifyResult(final boolean error) {
		Threads.runOnUiThread(() -> this.callback.onResult(error));
	}

	@Override
	public void run() {
		try {

			String params = "email=" + Uri.encode(this.email);
			String jsonResponse = MovieApi.sendRequest("api", "users", "activate", params, "es");
			StatusResponse response = new Gson().fromJson(jsonResponse, StatusResponse.class);
			// Only a status exactly equal to "Error" reports an error. Any other status string
			// reports success.
			notifyResult(response.status.equals("Error"));
		} catch (Exception pe) {
			notifyResult(true);
		}
	}
}
