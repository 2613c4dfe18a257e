/*
 * Outcome listener for a single ad card, keyed by network name.
 */
package unnamed;

/**
 * Told whether an AdViewCard showed an ad.
 */
public interface AdListener {
    void onAdLoaded(String network);

    void onAdFailed(String network, String message);
}
