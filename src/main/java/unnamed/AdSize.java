/*
 * Enum of ad formats; getAdSize returns the constant's name as spelled, for example
 * "HhybridInterstitial".
 */
package unnamed;

/**
 * The formats that an ad unit's ad_size names; each view or loader takes only its own.
 */
public enum AdSize {
    Banner, Native, Interstitial, RewardedVideo, HhybridInterstitial;

    public String getAdSize() {
        return name();
    }
}
