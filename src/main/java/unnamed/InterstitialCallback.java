package unnamed;

/**
 * Told how a HybridInterstitialAd went, with the network and the request id. Each event does nothing unless
 * overridden.
 */
public abstract class InterstitialCallback {
    public void onAdShown(String network, String requestId) {
    }

    public void onAdFailed(String network, String hint, String requestId) {
    }

    public void onAdClosed(String network, String requestId) {
    }

    public void onAdError(String reason, String requestId) {
    }

    public void onNetworkLoaded(String network, String requestId) {
    }

    public void onAdLoaded(String tag, String placement) {
    }

    public void onAdFailedToLoad(String tag, String message, String placement) {
    }
}
