/*
 * Posts the held builder's notification whenever any message arrives, whatever the message's
 * contents.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

public final class NotificationHandler extends Handler {

    public final Context context;
    public final NotificationCompat.Builder builder;

    public NotificationHandler(Context context, NotificationCompat.Builder builder) {
        this.context = context;
        this.builder = builder;
    }

    @Override public void handleMessage(Message msg) {
        // The builder is built again on each message, so changes made to it show in the next post;
        // the fixed id makes each post replace the last.
        NotificationManagerCompat.from(context).notify(CastNotificationHelper.NOTIFICATION_ID, builder.build());
    }
}
