/*
 * Background fetch of the cross-app list, handed back through a Handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import mx.obbevo.activities.CrossAppAdvertisingActivity;

/**
 * Fetches the other apps (api/content/crossapp) and hands the list to the handler; null when it could not be had.
 */
public class AppsLoadThread extends Thread {
    public final CrossAppAdvertisingActivity activity;
    public final Handler handler;

    public AppsLoadThread(CrossAppAdvertisingActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        // obtainMessage ties the message to this handler, so sendMessage delivers it on the
        // handler's thread with the list, or null, in obj.
        Message msg = handler.obtainMessage();
        msg.obj = MovieApi.getCrossappList();
        handler.sendMessage(msg);
    }
}
