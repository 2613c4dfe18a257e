/*
 * When the seasons list's interstitial fails, onAdFailed asks AdAndCoinHelper for a movie-info
 * interstitial tagged "listado" and installs it on the screen through
 * SeriesSeasonsActivity.setAdController.
 */
package unnamed;

import mx.obbevo.activities.SeriesSeasonsActivity;

/**
 * The seasons list's interstitial: when it could not show, the screen gets the ad roller's
 * interstitial instead.
 */
public class SeasonsAdListener extends InterstitialCallback {
    public final SeriesSeasonsActivity activity;

    public SeasonsAdListener(SeriesSeasonsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailed(String network, String hint, String requestId) {
        SeriesSeasonsActivity.setAdController(activity, AdAndCoinHelper.createMovieInfoInterstitial(activity, "listado", null));
    }
}
