/*
 * Holds a read-only snapshot of interstitial settings: custom analytics text, type, theme, screen
 * type and ad id are copied once, either from an InterstitialSettings or from another
 * InterstitialOptions with new analytics text, and are only read afterwards. The ad id is stored
 * exactly as given. getValidAdId runs validateAdId on each call, so a non-interstitial id is
 * dropped from the returned value but never from the field.
 */
package unnamed;

import android.util.Log;

import java.io.Serializable;

public final class InterstitialOptions implements Serializable {
    public final String customAnalytics;
    public final InterstitialSettings.Type type;
    public final InterstitialSettings.Theme theme;
    public final InterstitialSettings.ScreenType screenType;
    public final MediaId adId;

    public InterstitialOptions() {
        this(null);
    }

    public InterstitialOptions(InterstitialSettings options) {
        // A null argument falls back to a new InterstitialSettings, so the fields take whatever
        // that object's getters return.
        if (options == null) {
            options = new InterstitialSettings();
        }

        this.customAnalytics = options.getCustomAnalytics();
        this.type = options.getType();
        this.theme = options.getTheme();
        this.screenType = options.getScreenType();
        this.adId = options.getAdId();
    }

    public InterstitialOptions(InterstitialOptions o, String customAnalytics) {
        this.customAnalytics = customAnalytics;
        this.type = o.type;
        this.theme = o.theme;
        this.screenType = o.screenType;
        this.adId = o.adId;
    }

    public static MediaId validateAdId(MediaId adId) {
        // A null id passes through unchanged. Only a non-null id that fails isInterstitial is
        // logged at error level under the AppBrain tag and replaced by null.
        if (adId != null && !adId.isInterstitial()) {
            String msg = "Ad id '" + adId + "' is not an interstitial id. Using no ad id instead.";
            new IllegalStateException(msg);
            Log.println(Log.ERROR, "AppBrain", msg);
            adId = null;
        }
        return adId;
    }

    public final InterstitialSettings.Type getType() {
        return type;
    }

    public final InterstitialSettings.Theme getTheme() {
        return theme;
    }

    /**
     * True only when both type and theme are SMART; either one alone is not enough.
     */
    public final boolean isSmart() {
        return type == InterstitialSettings.Type.SMART && theme == InterstitialSettings.Theme.SMART;
    }

    public final String getCustomAnalytics() {
        return customAnalytics;
    }

    public final InterstitialSettings.ScreenType getScreenType() {
        return screenType;
    }

    public final MediaId getAdId() {
        return adId;
    }

    public final MediaId getValidAdId() {
        return validateAdId(adId);
    }

    @Override
    public final String toString() {
        return "InterstitialOptions{" +
                "customAnalytics='" + customAnalytics + '\'' +
                ", type=" + type +
                ", theme=" + theme +
                ", screenType=" + screenType +
                ", adId=" + adId +
                '}';
    }
}
