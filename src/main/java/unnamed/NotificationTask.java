/*
 * Thread that downloads the notification's picture with Glide, sets it as both the large icon and
 * the expanded picture on the shared builder, and then signals the handler with what 0.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

import com.bumptech.glide.Glide;

/**
 * Fetches the cast notification's picture away from the main thread, puts it in the notification, and has the
 * handler post it (without the picture when it can't be had).
 */
public class NotificationTask extends Thread {
    public final Context context;
    public final String pictureUrl;
    public final NotificationCompat.Builder builder;
    public final NotificationHandler handler;

    public NotificationTask(Context context, String pictureUrl, NotificationCompat.Builder builder, NotificationHandler handler) {
        this.context = context;
        this.pictureUrl = pictureUrl;
        this.builder = builder;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            // submit().get() blocks until the bitmap is ready, which Glide does not allow on the
            // main thread; that is why this runs on its own thread.
            Bitmap picture = Glide.with(context).asBitmap().load(pictureUrl).submit().get();
            builder.setLargeIcon(picture).setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture));
        } catch (Exception e) {
            // shown without the picture
        }
        // The message is sent after the try in every case, so the builder is complete when the
        // handler receives it, with or without the picture.
        handler.sendEmptyMessage(0);
    }
}
