/*
 * Interstitial listener for the detail screen that overrides only onAdFailed, putting a new
 * movie-info interstitial tagged "ficha" in place of the screen's hybrid ad; every other event
 * keeps the base behaviour.
 */
package unnamed;

import mx.obbevo.activities.MovieActivity;

/**
 * The detail screen's interstitial: when it could not show, the screen gets the ad roller's
 * interstitial instead.
 */
public class MovieInterstitialCallback extends InterstitialCallback {
    public final MovieActivity activity;

    public MovieInterstitialCallback(MovieActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailed(String network, String hint, String requestId) {
        MovieActivity.setHybridAd(activity, AdAndCoinHelper.createMovieInfoInterstitial(activity, "ficha", null));
    }
}
