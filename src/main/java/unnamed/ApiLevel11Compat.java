/*
 * Implements the PlatformCompat hooks using calls that need API level 11: a builder-made
 * notification, the window hardware-acceleration flag, a software layer on one view, and WebView
 * pause and resume. @TargetApi(11) only silences lint about these calls; nothing here checks the
 * device level at run time.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

@TargetApi(11)
public class ApiLevel11Compat extends PlatformCompat {

    @SuppressWarnings("deprecation")
    @Override
    public Notification buildNotification(Context context, String ticker, String title,
                          String description, PendingIntent intent) {
        // The builder is finished with getNotification, the deprecated form, which the suppression
        // above covers.
        return createNotificationBuilder(context, ticker).setContentTitle(title)
                .setContentText(description).setContentIntent(intent).getNotification();
    }

    @Override
    public final void enableHardwareAcceleration(Activity activity) {
        // WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        activity.getWindow().setFlags(16777216, 16777216);
    }

    @Override
    public final void setSoftwareLayer(View view) {
        // View.LAYER_TYPE_SOFTWARE
        view.setLayerType(1, null);
    }

    @Override
    public final void pauseWebView(WebView webView) {
        webView.onPause();
    }

    @Override
    public final void resumeWebView(WebView webView) {
        webView.onResume();
    }
}
