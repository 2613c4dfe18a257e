/*
 * Background thread that fetches a splash message configuration and reports to the handler. It
 * sends what=1 with the message when the message is enabled. It sends an empty -1 message when the
 * message is missing, disabled, or the fetch throws.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.talleza.utilities.Logs;

public final class PlayMessageThread extends Thread {
    public final Handler handler;

    public PlayMessageThread(Handler handler) {
        this.handler = handler;
    }


    @Override
    public void run() {
        try {
            DialogMessage message = ApiClient2.getSplashAdConfig();
            if (message != null) {
                // A negative cadence marks the message as disabled; a cadence of zero still counts
                // as enabled.
                if (message.cadence >= 0) {
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = message;
                    handler.sendMessage(msg);
                } else {
                    Logs.verbose("play_message", "Desactivado mensaje");
                    handler.sendEmptyMessage(-1);
                }
            } else {
                Logs.verbose("play_message", "La cache es nula");
                handler.sendEmptyMessage(-1);
            }
        }catch (Exception e){
            // Any exception ends in the same -1 signal as a missing message, so the handler never
            // receives the exception itself.
            handler.sendEmptyMessage(-1);
        }
    }
}
