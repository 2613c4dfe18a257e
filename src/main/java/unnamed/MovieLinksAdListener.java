/*
 * Ties interstitial ad events for one MovieLink to MovieLinksActivity. Each of the four handlers
 * calls the superclass first, then checks and sets the shared adHandled flag before resolving.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.talleza.utilities.Logs;

import mx.obbevo.activities.MovieLinksActivity;

/**
 * Resolves the link exactly once, on the first of load, failure, close or ads being off.
 */
public class MovieLinksAdListener extends AdListener2 {

	public final MovieLinksActivity activity;
	public final MovieLink link;
	/**
	 * This flag is never reset, so an instance resolves its link at most once. A second event,
	 * such as a close after a load, does nothing.
	 */
	public boolean adHandled = false;

	public MovieLinksAdListener(MovieLinksActivity activity, MovieLink link){
		this.activity = activity;
		this.link = link;
	}

	@Override
	public void onAdClosed(String zoneId) {
		super.onAdClosed(zoneId);
		Logs.verbose("Interstitial", "onAdClosed "+zoneId);
		if(!adHandled){
			adHandled = true;
			activity.resolveLink(link);
		}
	}

	@Override
	public void onAdFailedToLoad(@NonNull String zoneId) {
		super.onAdFailedToLoad(zoneId);
		Logs.verbose("Interstitial", "onAdFailedToLoad");
		if(!adHandled){
			adHandled = true;
			activity.resolveLink(link);
		}
	}

	@Override
	public void onAdDisabled(String zoneId) {
		super.onAdDisabled(zoneId);
		if(!adHandled){
			adHandled = true;
			activity.resolveLink(link);
		}
	}

	@Override
	public void onAdLoaded(String zoneId) {
		super.onAdLoaded(zoneId);
		Logs.verbose("Interstitial", "onAdLoaded "+zoneId);
		if(!adHandled){
			adHandled = true;
			activity.resolveLink(link);
		}
	}
}
