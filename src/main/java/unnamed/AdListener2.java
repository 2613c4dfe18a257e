/*
 * Base listener for ad events. Subclasses override only the events they need, as
 * BannerNetworkListener does for load, failure and click.
 */
package unnamed;

/**
 * Told how an ad of a network went; the argument names the network (or the ad unit). Each event does nothing
 * unless overridden.
 */
public abstract class AdListener2 {
    public void onAdLoaded(String network) {
    }

    public void onAdFailedToLoad(String network) {
    }

    public void onAdClicked(String network) {
    }

    public void onAdClosed(String network) {
    }

    public void onAdDisabled(String network) {
    }

    public void onRewarded(String network) {
    }

    public void onLeftApplication(String network) {
    }
}
