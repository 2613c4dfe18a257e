/*
 * Interstitial listener tied to one link of the links screen. Closing the ad and an ad error both
 * resolve the link, while a failed ad hands the link to the screen's fallback ad instead.
 */
package unnamed;

import mx.obbevo.activities.MovieLinksActivity;

/**
 * The interstitial before a link plays: the link is resolved once the ad is closed, or at once
 * when ads are off; when the ad could not show, the ad roller's interstitial takes its place.
 */
public class InterstitialPlayCallback extends InterstitialCallback {
    public final MovieLinksActivity activity;
    public final MovieLink link;

    public InterstitialPlayCallback(MovieLinksActivity activity, MovieLink link) {
        this.activity = activity;
        this.link = link;
    }

    @Override
    public void onAdClosed(String network, String requestId) {
        activity.resolveLink(link);
    }

    @Override
    public void onAdFailed(String network, String hint, String requestId) {
        // Overriding onAdFailed drops the base forward to onAdFailedToLoad, and the link is not
        // resolved here; that is left to showAdFor.
        MovieLinksActivity.showAdFor(activity, link);
    }

    @Override
    public void onAdError(String reason, String requestId) {
        activity.resolveLink(link);
    }
}
