/*
 * Waits for the first outcome of an interstitial ad on a movie screen and then asks MovieActivity
 * to request the link for the stored placement. Whether the ad loads, closes, fails or is
 * disabled, each callback first runs the parent handler and then calls requestLink, guarded by the
 * done flag.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.talleza.utilities.Logs;

import mx.obbevo.activities.MovieActivity;

public class InterstitialAdListener extends AdListener2 {
    public final MovieActivity activity;
    public final String placement;
    /**
     * Set by whichever of loaded, closed, failed or disabled comes first, so requestLink runs at most
     * once per listener.
     */
    public boolean done = false;

    public InterstitialAdListener(MovieActivity activity, String placement)
    {
        this.activity = activity;
        this.placement = placement;
    }

    @Override
    public void onAdClosed(String source ) {
        super.onAdClosed(source);
        Logs.verbose("Interstitial", "onAdClosed " + source);
        if (!done) {
            done = true;
            MovieActivity.requestLink(activity, placement);
        }
    }

    @Override
    public void onAdFailedToLoad( @NonNull String source ){
        super.onAdFailedToLoad( source );
        Logs.verbose("Interstitial", "onAdFailedToLoad");
        if (!done) {
            done = true;
            MovieActivity.requestLink(activity, placement);
        }
    }

    @Override
    public void onAdDisabled(String source) {
        super.onAdDisabled(source);
        if (!done) {
            done = true;
            MovieActivity.requestLink(activity, placement);
        }
    }

    @Override
    public void onAdLoaded( String source ) {
        // A successful load counts as an outcome too, so requestLink fires on load, and a later
        // close on the same listener does nothing.
        super.onAdLoaded(source);
        Logs.verbose("Interstitial", "onAdLoaded " + source);
        if (!done) {
            done = true;
            MovieActivity.requestLink(activity, placement);
        }
    }
}
