/*
 * Full-screen activity that shows one interstitial ad built from HTML passed in its launch Intent.
 * The activity is the MRAIDView's listener and turns view events into MRAIDBroadcastReceiver
 * broadcasts: expand sends show, close and back send hide, and opening a link sends click. Pause,
 * resume and destroy are forwarded to the view, and destroying also closes any WebViewPopup. Of
 * the native features, only opening a browser does anything here.
 */
package com.belbelix.sdk.mraid;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class MraidActivity extends Activity implements MRAIDNativeFeatureListener, MRAIDViewListener
{

    private static final String EXTRA_HTML = "html";

    @Nullable
    public MRAIDView view;

    @NonNull
    public static Intent buildIntent(@NonNull Context context, @NonNull String html)
    {
        // NEW_TASK lets callers start this activity from a non-activity context such as the
        // application context.
        return new Intent(context, MraidActivity.class)
                .putExtra(EXTRA_HTML, html)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        MRAIDBroadcastReceiver.sendHide(this);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // This must run before setContentView, which comes later in this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        final String html = getIntent().getStringExtra(EXTRA_HTML);
        // With no HTML there is nothing to show, but listeners still get a hide event before the
        // activity ends.
        if (html == null) {
            MRAIDBroadcastReceiver.sendHide(MraidActivity.this);
            finish();
            return;
        }

        view = new MRAIDView(this, null, html, this, this, true);
        setContentView(view);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (view != null) {
            view.destroy();
        }
        // The popup lives in a static field, so without this it would stay open after this
        // activity is gone.
        WebViewPopup.close();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (view != null) {
            view.onPause();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (view != null) {
            view.onResume();
        }
    }

    @Override
    public void mraidViewLoaded(MRAIDView mraidView)
    {
        //nothing to do here.
    }

    @Override
    public void mraidViewExpand(MRAIDView mraidView)
    {
        // Events from any view other than the one this activity created are ignored.
        if (mraidView != view) {
            return;
        }

        MRAIDBroadcastReceiver.sendShow(this);

    }

    @Override
    public void mraidViewClose(MRAIDView mraidView)
    {
        if (mraidView != view) {
            return;
        }

        MRAIDBroadcastReceiver.sendHide(this);

        finish();
    }

    @Override
    public boolean mraidViewResize(MRAIDView mraidView, int width, int height, int offsetX, int offsetY)
    {
        //do nothing. Our container is already full screen.
        return true;
    }

    @Override
    public void mraidNativeFeatureOpenBrowser(String url)
    {
        // Prepare browser open
        WebViewPopup.show(MraidActivity.this, url, null, new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                MraidActivity.this.finish();
            }
        });

        MRAIDBroadcastReceiver.sendClick(this);
    }

    @Override
    public void mraidNativeFeatureStorePicture(String url)
    {

    }

    @Override
    public void mraidNativeFeatureCallTel(String number)
    {

    }

    @Override
    public void mraidNativeFeatureCreateCalendarEvent(String text)
    {

    }

    @Override
    public void mraidNativeFeaturePlayVideo(String url)
    {

    }

    @Override
    public void mraidNativeFeatureSendSms(String url)
    {

    }
}
