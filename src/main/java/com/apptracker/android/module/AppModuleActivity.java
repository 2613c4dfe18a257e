/*
 * Full-screen activity that hosts either a page module controller or a video module controller;
 * the controller is passed through static fields, and the Intent carries only the orientation.
 * Each startActivity overload stores one controller, clears the other and launches the activity.
 * onCreate locks the orientation, then asks the stored controller to display itself into this
 * activity. Pause, resume, back key, focus and orientation changes are forwarded to whichever
 * controller is set. callFinish ends the activity and clears both statics.
 */
package com.apptracker.android.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.apptracker.android.nativead.template.ATNativeAdViewAttributes;
import com.apptracker.android.util.ATUtils;
import com.apptracker.android.util.AppLog;

public class AppModuleActivity extends Activity {

    /**
     * Static so the controller set in startActivity reaches onCreate of the new instance; after
     * either startActivity overload, at most one of this field and videoModule is non-null.
     */
    public static AppModuleController moduleController;

    public static AppVideoModuleController videoModule;

    /**
     * Set when the window has lost focus.
     */
    public boolean focusLost = false;
    /**
     * The orientation to which this activity is forced, received from the
     * starting Intent.
     */
    public int reqOrientation = 0;

    /**
     * Returns false without launching if any argument is null; FLAG_ACTIVITY_NEW_TASK lets a
     * non-Activity context start the activity.
     */
    public static boolean startActivity(Context context, AppModuleController moduleController, AppAd ad) {
        if (context == null || ad == null || moduleController == null) {
            AppLog.e("", ATNativeAdViewAttributes.decodeString(""));
            return false;
        }

        AppModuleActivity.moduleController = moduleController;
        // Clearing the other controller keeps displayModule and the lifecycle handlers from
        // routing events to a previously stored video module.
        AppModuleActivity.videoModule = null;
        Intent i = new Intent(context, AppModuleActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The extra key matches the one read by getIntExtra in onCreate, where 1 selects
        // landscape, 2 portrait and anything else the sensor.
        i.putExtra("", ad.getOrientation());
        context.startActivity(i);
        return true;
    }

    public static boolean startActivity(Context context, AppVideoModuleController videoModule, AppAd ad) {
        if (context == null || ad == null || videoModule == null) {
            AppLog.e("", ATNativeAdViewAttributes.decodeString(""));
            return false;
        }

        AppModuleActivity.videoModule = videoModule;
        AppModuleActivity.moduleController = null;
        Intent i = new Intent(context, AppModuleActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("", ad.getOrientation());
        context.startActivity(i);

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        // Finishes at once when no controller is stored, for example after callFinish has cleared
        // both statics.
        if (i == null || (videoModule == null && moduleController == null)) {
            AppLog.e("", ATNativeAdViewAttributes.decodeString("") + i);
            finish();
            return;
        }

        // requestWindowFeature must run before any content is added, so it comes before
        // displayModule.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        reqOrientation = i.getIntExtra("",0);
        // With value 1 on API 9 or later, the sensor-landscape mode allows either landscape
        // direction; below API 9, where that constant does not exist, plain landscape is used
        // instead.
        switch (reqOrientation) {
            case 1:
                if (Build.VERSION.SDK_INT < 9){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                else{
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
                break;
            case 2:
                if (Build.VERSION.SDK_INT < 9){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                else{
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
                break;
            default:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
        }

        displayModule();
    }

    private void displayModule() {
        // Both controllers are checked, but startActivity leaves at most one of them set.
        if (videoModule != null) {
            videoModule.displayModuleInCurrentActity(this);
        }

        if (moduleController != null) {
            moduleController.displayModuleInCurrentActivity(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLog.d("", ATUtils.decodeString(""));
        // Only the video module is paused; the page controller gets no pause call.
        if (videoModule != null) {
            videoModule.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.d("", ATUtils.decodeString(""));
        // Resume is skipped while the window lacks focus; onWindowFocusChanged resumes the video
        // once focus returns.
        if (!focusLost) {
            if (videoModule != null) {
                videoModule.resume();
            }
        }
    }

    @Override
    public void onBackPressed() {
        AppLog.d("", ATUtils.decodeString(""));
        // The video is closed only when it has stopped, its ending interstitial is showing and its
        // close button is visible. Otherwise control goes to the page controller check, which does
        // nothing when only a video module is set. super.onBackPressed is never called, so the
        // back key never finishes the activity by itself.
        if (videoModule != null && !videoModule.isVideoPlaying()
                && videoModule.isEndingInterstitialDisplayed()) {
            if (videoModule.closeButtonShown) {
                videoModule.onCloseClick(null, true);
            }
        } else {
            if ((moduleController != null && moduleController.getAdLoaded())
                    && ((AppModuleControllerBase) moduleController).closeButtonShown) {
                moduleController.onCloseClick(null, true);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        AppLog.d("", ATUtils.decodeString("") + hasFocus);
        if (!hasFocus) {
            focusLost = true;
        }
        // Runs only on a lost-then-regained transition, because the flag is set solely when focus
        // is lost.
        if (focusLost && hasFocus) {
            focusLost = false;
            if (videoModule != null) {
                videoModule.resume();
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Other orientation values, such as undefined, are not forwarded.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (videoModule != null) {
                videoModule.updateLayout(newConfig.orientation);
            }
            if (moduleController != null) {
                moduleController.updateLayout(newConfig.orientation);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Both statics are cleared after finishing, so a later onCreate without a fresh startActivity
     * finishes at the null check.
     */
    public void callFinish() {
        super.finish();

        videoModule = null;
        moduleController = null;
    }
}
