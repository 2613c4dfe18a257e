/*
 * Runs on its own thread because both calls go to the server, and the result reaches the UI only
 * as the handler's message. refreshSplash runs first, so the message carries the newly fetched
 * settings rather than older ones.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import mx.obbevo.activities.RewActivity;

/**
 * Fetches the splash settings again from the server and hands their coins part (a DialogMessage: the explanation,
 * the coins a video gives, whether the system and the invites are active) to the handler.
 */
public class CoinsInfoThread extends Thread {
    public final RewActivity activity;
    public final Handler handler;

    public CoinsInfoThread(RewActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        MovieApi.refreshSplash();
        Message msg = handler.obtainMessage();
        // The message's obj is whatever getSplashSettings returns, even when the refresh failed.
        msg.obj = MovieApi.getSplashSettings();
        handler.sendMessage(msg);
    }
}
