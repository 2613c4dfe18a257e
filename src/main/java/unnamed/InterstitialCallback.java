/*
 * Base class for interstitial listeners in which every event method has a default body, so a
 * subclass overrides only the events it needs. Two events are forwarded to the load-style pair of
 * methods, so code written against onAdLoaded and onAdFailedToLoad still hears of them.
 */
package unnamed;

/**
 * Told how a HybridInterstitialAd went, with the network and the request id. A failure and a network's load are
 * handed on as onAdFailedToLoad and onAdLoaded (tag: the network, placement: the request id); the rest do nothing
 * unless overridden.
 */
public abstract class InterstitialCallback {
    public void onAdShown(String network, String requestId) {
    }

    /**
     * A subclass that overrides onAdFailed without calling super stops this forward, and its
     * onAdFailedToLoad is then no longer called.
     */
    public void onAdFailed(String network, String hint, String requestId) {
        onAdFailedToLoad(network, hint, requestId);
    }

    public void onAdClosed(String network, String requestId) {
    }

    public void onAdError(String reason, String requestId) {
    }

    public void onNetworkLoaded(String network, String requestId) {
        onAdLoaded(network, requestId);
    }

    public void onAdLoaded(String tag, String placement) {
    }

    public void onAdFailedToLoad(String tag, String message, String placement) {
    }
}
