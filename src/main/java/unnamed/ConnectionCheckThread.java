package unnamed;

import android.os.Handler;
import android.os.Message;

import com.talleza.utilities.Connection;
import com.talleza.utilities.Emails;

import mx.obbevo.activities.MainActivity;

public class ConnectionCheckThread extends Thread {
    public final Handler handler;
    public final MainActivity activity;

    public ConnectionCheckThread(MainActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        // When offline, the handler gets the same empty message as a rejected cadence.
        if (Connection.isConnected()) {
            try {
                DialogMessage inviteInfo = MovieApi.getSplashSettings();

                // An empty message (what 1, no object) is sent when its cadence is in [-1, 0), or is
                // below -1 and the user is not an admin. Otherwise the settings travel in msg.obj
                // under the same what.
                if ((inviteInfo.cadence < 0 && (inviteInfo.cadence >= -1 || !Emails.isAdminUser(null)))) {
                    handler.sendEmptyMessage(1);
                } else {

                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = inviteInfo;
                    handler.sendMessage(msg);
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                } catch (Exception e2) {

                    e2.printStackTrace();
                    handler.sendEmptyMessage(1);
                }
            }
        } else handler.sendEmptyMessage(1);
    }
}
