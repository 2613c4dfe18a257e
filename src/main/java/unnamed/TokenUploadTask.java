/*
 * One upload per thread started; the reply is ignored, and the app's language string goes with the
 * token.
 */
package unnamed;

import com.talleza.utilities.Application;

import mx.obbevo.R;

/**
 * Sends the device's FCM token to the user's account (users/gcm) off the main thread.
 */
public class TokenUploadTask extends Thread {
    public final String token;

    public TokenUploadTask(String token) {
        this.token = token;
    }

    @Override
    public void run() {
        ApiClient2.registerGcm(token, Application.getString(R.string.lang));
    }
}
