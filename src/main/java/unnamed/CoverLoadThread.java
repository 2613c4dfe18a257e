/*
 * Runs the request off the main thread and passes the result as the message's obj. A null response
 * and a response with null backgrounds both arrive as null, which CoversHandler treats as a
 * failure.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import mx.obbevo.activities.ChangeCoverActivity;

/**
 * Fetches the covers a user can choose (live/users/get_backgrounds) and hands their URLs to the handler; null when
 * they could not be had.
 */
public class CoverLoadThread extends Thread {
    public final ChangeCoverActivity activity;
    public final Handler handler;

    public CoverLoadThread(ChangeCoverActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        BackgroundsResponse response = MovieApi.getBackgrounds();
        Message msg = handler.obtainMessage();
        msg.obj = response == null ? null : response.backgrounds;
        handler.sendMessage(msg);
    }
}
