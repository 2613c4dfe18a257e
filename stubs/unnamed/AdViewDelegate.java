// Stand-in for the AdMob SDK (ad network, not rebuilt): the engine behind an ad view (BaseAdView); every request answers "no fill".
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.doubleclick.AppEventListener;

public class AdViewDelegate {
    /** Told when the ad is clicked. */
    public interface AdClickListener {
        void onAdClicked();
    }

    public final ViewGroup view;
    public final int type;
    public final VideoController videoController = new VideoController();
    public AdSize[] adSizes;
    public String adUnitId;
    public AdListener adListener;
    public AdClickListener adClickListener;
    public AppEventListener appEventListener;
    public VideoOptions videoOptions;
    public boolean paused;
    public boolean destroyed;

    public AdViewDelegate(ViewGroup view, AttributeSet attrs, boolean unused, int type) {
        this(view, type);
    }

    public AdViewDelegate(ViewGroup view, int type) {
        this.view = view;
        this.type = type;
    }

    public void loadAd(AdRequest request) {
        AdListener listener = adListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
        }
    }

    public void destroy() {
        destroyed = true;
        view.removeAllViews();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void setAdSizes(AdSize[] adSizes) {
        this.adSizes = adSizes;
    }

    public AdSize getAdSize() {
        return adSizes == null ? null : adSizes[0];
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdClickListener(AdClickListener adClickListener) {
        this.adClickListener = adClickListener;
    }

    public void setAppEventListener(AppEventListener appEventListener) {
        this.appEventListener = appEventListener;
    }

    /** A request never stays pending: it is answered at once. */
    public boolean isLoading() {
        return false;
    }

    /** No ad filled, so no mediation adapter served one. */
    public String getMediationAdapterClassName() {
        return null;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public VideoOptions getVideoOptions() {
        return videoOptions;
    }

    public void setVideoOptions(VideoOptions videoOptions) {
        this.videoOptions = videoOptions;
    }
}
