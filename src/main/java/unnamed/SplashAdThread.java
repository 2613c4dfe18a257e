/*
 * Makes one network read of the splash model and always posts exactly one message, with what 1, to
 * the handler; a failed read sends a null popup, so the handler must accept a null obj.
 */
package unnamed;

import android.os.Handler;

import mx.obbevo.activities.MainActivity;

/**
 * The main screen's start-up message: the server's popup (splash settings' currentUser), read off the
 * main thread and handed to the handler that shows it and goes on with the start-up.
 */
public class SplashAdThread extends Thread {
    public final MainActivity activity;
    public final Handler handler;

    public SplashAdThread(MainActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        DialogMessage popup = null;
        try {
            popup = MovieApi.getSplashModel().currentUser;
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.sendMessage(handler.obtainMessage(1, popup));
    }
}
