/*
 * Receives one ad network's outcome for an AdViewCard. On success it ends the card's loading
 * state, moves the built view into the card's ad container, shows the card and tells the card's
 * listener. On failure it ends loading, logs the message and asks the card to try its next
 * network. All access to the card goes through AdViewCard's static accessors.
 */
package unnamed;

import android.view.View;

import com.talleza.utilities.Logs;

import xin.adroller.views.AdViewCard;

/**
 * Hears each network that an AdViewCard tries: the ad view that one built goes in the card, which shows; a failure
 * hands on to the network of the next order.
 */
public class CardNetworkListener implements AdCallback {
    public final AdViewCard card;

    public CardNetworkListener(AdViewCard card) {
        this.card = card;
    }

    @Override
    public void onAdLoaded(View adView, String network) {
        AdViewCard.setLoading(card, false);
        // The view is detached from any earlier parent first, because addView throws for a view
        // that already has one.
        AdViewCard.removeFromParent(card, adView);
        // Clearing keeps a single ad in the container when a later network also succeeds.
        AdViewCard.getAdContainer(card).removeAllViews();
        AdViewCard.getAdContainer(card).addView(adView);
        card.setVisibility(View.VISIBLE);
        if (AdViewCard.getListener(card) != null) AdViewCard.getListener(card).onAdLoaded(network);
    }

    @Override
    public void onAdFailed(String network, String message) {
        AdViewCard.setLoading(card, false);
        Logs.warn(AdViewCard.getLogTag(card), network + ": " + message);
        // A failure never shows the card; only the next network's success does.
        AdViewCard.loadNextNetwork(card);
    }
}
