/*
 * Handler that receives the fetched app list on its looper and fills the cross-app screen with it.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.startapp.android.publish.ads.nativead.NativeAdPreferences;

import java.util.ArrayList;

import mx.obbevo.R;
import mx.obbevo.activities.CrossAppAdvertisingActivity;

/**
 * Shows the apps that AppsLoadThread fetched in the screen's list, then asks StartApp for native ads, which the
 * screen appends to the list as they come (not for a YouPass user).
 */
public class AppsLoadTask extends Handler {
    public final CrossAppAdvertisingActivity activity;

    public AppsLoadTask(CrossAppAdvertisingActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        // The screen may be closing by the time the fetch ends; in that case nothing is touched.
        if (activity.isFinishing()) {
            return;
        }
        // null means the fetch failed: a short error toast is shown, and the list is left unset.
        if (msg.obj == null) {
            Toast.makeText(activity, activity.getString(R.string.api_error), Toast.LENGTH_SHORT).show();
            return;
        }
        // The unchecked cast relies on the sender putting an ArrayList of AppConfig2 in obj.
        activity.apps = (ArrayList<AppConfig2>) msg.obj;
        activity.nativeAdapter = new NativeAdsAdapter(activity, activity.apps);
        activity.listView.setAdapter(activity.nativeAdapter);
        activity.listView.setOnItemClickListener(activity);
        if (!ReferralCodeProvider.isYouPass()) {
            // Asks for three ads without automatic bitmap download; the activity is the listener
            // that receives them.
            activity.startAppAd.loadAd(new NativeAdPreferences().setAdsNumber(3).setAutoBitmapDownload(false), activity);
        }
    }
}
